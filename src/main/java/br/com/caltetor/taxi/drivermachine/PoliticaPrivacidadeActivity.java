/*
 * Reuses the inherited terms screen to show the privacy policy: it swaps in policy titles, hides
 * the item list and the read-the-policy notice, and renders the policy HTML into the terms text
 * view.
 */
package br.com.caltetor.taxi.drivermachine;

import android.os.Bundle;
import android.view.View;

import br.com.caltetor.taxi.drivermachine.obj.json.ObterTermoAtualObj;
import br.com.caltetor.taxi.drivermachine.util.Util;

public class PoliticaPrivacidadeActivity extends TermosUsoPrivacidadeActivity {
    public static final String POLITICA_PRIVACIDADE_TEXTO = "POLITICA_PRIVACIDADE_TEXTO";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inicializarView();
    }

    private void inicializarView() {
        layModalTitle.setText(R.string.termos_politica_privacidade_titulo);
        txtDescricao.setText(R.string.politica_privacidade_aceite);
        txtAceitoTermos.setText(R.string.termos_de_uso_aceito_politica_privacidade);
        layItemList.setVisibility(View.GONE);
        txtImportanteLerPoliticaPrivacidade.setVisibility(View.GONE);

        // The intent extra, keyed by the same string as POLITICA_PRIVACIDADE_TEXTO, wins; only
        // without it is the text taken from obterTermoAtualJson, after which null is passed to
        // setInstance.
        String textoPolitica = getIntent().getStringExtra("POLITICA_PRIVACIDADE_TEXTO");
        if (textoPolitica == null && obterTermoAtualJson != null) {
            textoPolitica = obterTermoAtualJson.getPolitica_privacidade();
            ObterTermoAtualObj.ObterTermoAtualJson.setInstance(null);
        }

        CharSequence spannableString = Util.getSpannedStringFromHtml(textoPolitica);
        // A null spanned result, as when neither source gave any text, is shown as empty text.
        txtTermosDeUso.setText(spannableString == null ? "" : spannableString);
    }
}
