/*
 * Shows a configurable web panel for the current taxista inside a WebView. onCreate records which
 * taxista ID owns the stored browser session and keeps the panel settings. inicializarView then
 * builds the header, progress bar and WebView, and calls prepararAcessoPainel to load the panel's
 * access URL. The panel field must be set before the view setup reads its name and URL.
 */
package br.com.caltetor.taxi.drivermachine.taxista;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.caltetor.taxi.drivermachine.BaseFragmentActivity;
import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.json.ConfiguracaoObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.util.ManagerUtil;

public class PainelPersonalizadoActivity extends BaseFragmentActivity {

    private WebView webView;
    private ProgressBar progressBar;
    private ConfiguracaoObj.PainelPersonalizado painelPersonalizado;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_painel_integracao);

        if (!configTaxistaObj.temPainelPersonalizado()) {
            finish();
        }

        SharedPreferences sharedPreferences = getSharedPreferences("SHARED_PREFS_PAINEL_PERSONALIZADO", MODE_PRIVATE);
        String taxistaId = sharedPreferences.getString("PainelPersonalizado_sessao_taxista_id", null);

        // On first use the stored ID is null, so the current ID is only recorded. A different
        // stored ID also triggers limparDadosNavegador before the new ID replaces it.
        if (taxistaId == null || !taxistaId.equals(taxiObj.getTaxistaID())) {

            if (taxistaId != null) { // Diferente de null quer dizer que tem taxistaId diferente do taxistaId atual
                ManagerUtil.limparDadosNavegador(this);
            }

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("PainelPersonalizado_sessao_taxista_id", taxiObj.getTaxistaID());
            // apply writes to disk asynchronously, but the new value is visible at once to later
            // reads of these preferences.
            editor.apply();
        }

        taxiObj = TaxiSetupObj.carregar(this);
        painelPersonalizado = configTaxistaObj.getPainelPersonalizado();
    }

    @Override
    protected void inicializarView() {
        super.inicializarView();

        findViewById(R.id.btnBackHeader).setOnClickListener(view -> onBackPressed());

        ((TextView)findViewById(R.id.txtHeader)).setText(painelPersonalizado.getNome());

        progressBar = findViewById(R.id.progressBar);
        webView = findViewById(R.id.webview);

        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                progressBar.setProgress(progress);
                // Progress runs from 0 to 100. The bar is hidden once a load reaches 100, and
                // nothing here shows it again for later loads.
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
            public boolean onConsoleMessage(ConsoleMessage cm) {
                return super.onConsoleMessage(cm);
            }
        });

        // Both settings are turned on before prepararAcessoPainel loads the URL, so the panel's
        // scripts and DOM storage are available from the first page.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        prepararAcessoPainel();
    }

    private void prepararAcessoPainel() {
        String url = painelPersonalizado.getUrlAcesso();
        webView.loadUrl(url);
        // Both overrides only call the default behaviour, so navigation inside the panel stays in
        // this WebView.
        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
    }
}
