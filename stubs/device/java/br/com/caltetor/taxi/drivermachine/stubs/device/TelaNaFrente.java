package br.com.caltetor.taxi.drivermachine.stubs.device;

import android.app.Activity;
import android.content.Intent;

import android.app.Instrumentation;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Shadows;

/**
 * Stand-in for Android handing an intent to a screen already open in front (launchMode singleTop,
 * FLAG_ACTIVITY_REORDER_TO_FRONT): the screen is paused, gets the intent in onNewIntent and is resumed,
 * instead of a new screen being created (what Aparelho.seguir does).
 */
public final class TelaNaFrente {

    private TelaNaFrente() {
    }

    /** Hands the screen the intent the app started last for its class; false if the app started none. */
    public static boolean entregar(Activity tela) {
        Intent intent = Shadows.shadowOf(Aparelho.app()).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null || !intent.getComponent().getClassName().equals(tela.getClass().getName())) {
            return false;
        }
        Instrumentation android = InstrumentationRegistry.getInstrumentation();
        android.callActivityOnPause(tela);
        android.callActivityOnNewIntent(tela, intent);
        android.callActivityOnResume(tela);
        return true;
    }
}
