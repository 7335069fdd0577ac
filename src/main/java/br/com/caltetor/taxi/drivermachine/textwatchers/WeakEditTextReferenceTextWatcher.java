/*
 * Base TextWatcher holding its EditText only weakly, so the watcher does not keep the view
 * reachable; subclasses reach it through getWeakReference().get(), which is null once the view is
 * collected.
 */
package br.com.caltetor.taxi.drivermachine.textwatchers;

import android.text.TextWatcher;
import android.widget.EditText;

import java.lang.ref.WeakReference;

public abstract class WeakEditTextReferenceTextWatcher implements TextWatcher {

    private final WeakReference<EditText> weakReference;

    public WeakEditTextReferenceTextWatcher(WeakReference<EditText> weakReference) {
        this.weakReference = weakReference;
    }

    public WeakReference<EditText> getWeakReference() {
        return weakReference;
    }
}
