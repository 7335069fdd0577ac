/*
 * Shows a request's technical sheet in the parent's web-view screen, reading the request id from
 * the launching intent and building the page address from the API base URL.
 */
package br.com.caltetor.taxi.drivermachine.taxista;

import android.os.Bundle;

import br.com.caltetor.taxi.drivermachine.util.Util;

public class FichaTecnicaActivity extends SobreTaxistaActivity {

    /**
     * Key under which callers must put the request id as a string extra.
     */
    public static String INTENT_SOLICITACAO_ID = "INTENT_SOLICITACAO_ID";

    private String solicitacao_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void carregarExtras() {
        if (!getIntent().hasExtra(INTENT_SOLICITACAO_ID)) {
            finish();
        }
        solicitacao_id = getIntent().getStringExtra(INTENT_SOLICITACAO_ID);
    }

    @Override
    protected void inicializarView() {
        super.inicializarView();
        txtHeader.setText("Ficha técnica");
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public String getWebViewUrl() {
        // A missing or empty id yields an empty address instead of a page request.
        if (Util.ehVazio(solicitacao_id)) {
            return "";
        }
        // Drops the api path segment so the page loads from the site root, e.g. a base ending
        // ".com.br/api/" with id 42 gives ".com.br/solicitacao/fichaTecnica?solicitacao_id=42".
        return Util.getURL(this).replace(".com.br/api/", ".com.br/") + "solicitacao/fichaTecnica?solicitacao_id=" + solicitacao_id;
    }

}
