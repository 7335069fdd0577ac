/*
 * Factory that builds a watcher for a given weakly referenced EditText.
 */
package br.com.caltetor.taxi.drivermachine.textwatchers;

import android.widget.EditText;

import java.lang.ref.WeakReference;

public interface WeakEditTextWatcherInstantiator {

    WeakEditTextReferenceTextWatcher instantiate(WeakReference<EditText> weakReference);
}
