/*
 * Callback for a click on an AdapterView item, given the clicked view and its position.
 */
package br.com.caltetor.taxi.drivermachine.util;

import android.view.View;
import android.widget.AdapterView;

public interface OnItemClickListener {
    void onItemClick(AdapterView<?> adapterView, View view, int position);
}
