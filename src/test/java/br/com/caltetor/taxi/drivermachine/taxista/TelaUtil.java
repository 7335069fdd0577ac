/*
 * Finds dialogs and views in the Robolectric UI by the text they show, so a test can touch what
 * the user would see.
 */
package br.com.caltetor.taxi.drivermachine.taxista;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Test helper: the user touches the visible view showing a text. */
final class TelaUtil {

    private TelaUtil() {
    }

    /** The dialog on screen showing this text, or null. */
    static android.app.Dialog dialogoCom(String texto) {
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            // Matches a substring of the joined text list, so the text may be part of a longer
            // message.
            if (d.isShowing() && br.com.caltetor.taxi.drivermachine.stubs.device.Aparelho.textos(d.getWindow().getDecorView()).toString().contains(texto)) {
                return d;
            }
        }
        return null;
    }

    /**
     * False when nothing matches or when the view has no click listener to run.
     */
    static boolean clicarTexto(View raiz, String texto) {
        View v = acharTexto(raiz, texto);
        return v != null && v.performClick();
    }

    static View acharTexto(View view, String texto) {
        // Depth-first, first match in child order. A view that is not VISIBLE hides its whole
        // subtree. A TextView matches only on its whole trimmed text, ignoring case.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && texto.equalsIgnoreCase(String.valueOf(((TextView) view).getText()).trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View achada = acharTexto(((ViewGroup) view).getChildAt(i), texto);
                if (achada != null) {
                    return achada;
                }
            }
        }
        return null;
    }
}
