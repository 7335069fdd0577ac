/*
 * Runs a callback once the user pauses typing in a focused field. Every text change cancels the
 * pending Timer, and afterTextChanged schedules a new one for delay milliseconds, so only the last
 * edit in a burst fires. The Timer thread then posts the action to a main-looper handler, handing
 * it the field's text as it is at that moment.
 */
package br.com.caltetor.taxi.drivermachine.textwatchers;

import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.widget.EditText;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class DoActionAfterStopTypingTextWatcher extends WeakEditTextReferenceTextWatcher {

    private long delay; // 1000 1 sec
    private Timer timer;
    private OnRunAction action;

    private Handler handler = new Handler(Looper.getMainLooper());

    public DoActionAfterStopTypingTextWatcher(WeakReference<EditText> weakReference, long delay, OnRunAction action) {
        super(weakReference);
        this.delay = delay;
        this.action = action;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void afterTextChanged(final Editable editable) {
        // Edits made while the field lacks focus schedule nothing.
        if (getWeakReference().get().hasFocus()) {
            timer = new Timer();

            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(() -> DoActionAfterStopTypingTextWatcher.this.action.run(editable.toString()));
                }
            }, delay);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public interface OnRunAction {
        void run(String text);
    }
}
