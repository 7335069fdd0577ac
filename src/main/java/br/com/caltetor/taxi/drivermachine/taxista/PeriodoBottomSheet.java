/*
 * Builds a cancelable bottom sheet dialog whose RecyclerView shows the caller's SelecaoAdapter as
 * a vertical list; the caller shows the returned dialog.
 */
package br.com.caltetor.taxi.drivermachine.taxista;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.taxista.adapters.SelecaoAdapter;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class PeriodoBottomSheet {
    public static BottomSheetDialog create(Context context, SelecaoAdapter periodoAdapter) {
        BottomSheetDialog d = new BottomSheetDialog(context, R.style.BottomSheetDialog);

        d.setContentView(R.layout.periodo_bottom_sheet);

        // The list is looked up only after setContentView, because before that the dialog has no
        // content view to search.
        RecyclerView rvPeriodos = d.findViewById(R.id.rvPeriodos);
        rvPeriodos.setLayoutManager(new LinearLayoutManager(context));
        rvPeriodos.setAdapter(periodoAdapter);

        d.setCancelable(true);
        d.setCanceledOnTouchOutside(true);

        return d;
    }
}
