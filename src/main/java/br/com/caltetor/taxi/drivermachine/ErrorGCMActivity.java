/*
 * Activity that reads an error message from its launching intent and either shows it through
 * Util.showAbortMessage or closes at once.
 */
package br.com.caltetor.taxi.drivermachine;

import android.content.Intent;
import android.os.Bundle;

import br.com.caltetor.taxi.drivermachine.util.Util;

public class ErrorGCMActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mensagem de erro recebida pela intent
        String mensagem = getIntent().getStringExtra(Intent.EXTRA_INTENT);

        // When Util.ehVazio reports the message empty, the activity finishes without showing
        // anything.
        if (Util.ehVazio(mensagem)) {
            finish();
        } else {
            Util.showAbortMessage(this, mensagem);
        }
    }
}
