/*
 * Tests BrPhoneNumberFormatterTextWatcher by typing digits into a fresh EditText that has the
 * watcher attached, then reading the text back. Eleven digits split as a two-digit area code and a
 * 5-4 number, and a leading dialing zero stays inside the area-code parentheses.
 */
package br.com.caltetor.taxi.drivermachine.textwatchers;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;

@RunWith(RobolectricTestRunner.class)
public class BrPhoneNumberFormatterTextWatcherTest {

    /**
     * setText fires the attached watcher, so the returned string is the text after formatting.
     */
    private String digitar(String texto) {
        EditText campo = new EditText(RuntimeEnvironment.getApplication());
        campo.addTextChangedListener(new BrPhoneNumberFormatterTextWatcher(new WeakReference<>(campo)));
        campo.setText(texto);
        return campo.getText().toString();
    }

    @Test
    public void celularGanhaODigitoExtraNoBlocoDoMeio() {
        assertEquals("(21) 98765-4321", digitar("21987654321"));
    }

    @Test
    public void fixoComZeroDeDiscagemMantemOZeroNoDdd() {
        assertEquals("(021) 3456-7890", digitar("02134567890"));
    }
}
