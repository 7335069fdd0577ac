package br.com.caltetor.taxi.drivermachine.taxista;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import br.com.caltetor.taxi.drivermachine.BaseFragmentActivity;
import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.UltimaPosicaoSetupObj;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.Dialog;
import br.com.caltetor.taxi.drivermachine.util.Util;

import java.util.HashMap;
import java.util.Map;

public class SobreTaxistaActivity extends BaseFragmentActivity
{
    /**
     * Key of the boolean extra read by carregarExtras; when the launching intent omits it,
     * doLogout is set to true.
     */
    public static String INTENT_CHECK_USER_LOGIN = "INTENT_CHECK_USER_LOGIN";
    protected TextView txtHeader, txtVersion, txtUltimaTentativa, txtUltimaTentativaOk;
    private WebView wvSobre;
    private Button btnBackHeader;
    private UltimaPosicaoSetupObj objSetup;
    private Map<String, String> headerMap;
    /**
     * Shared by every link handler below, so a missing-app alert is only created when none is
     * already showing; tapping several failing links in a row leaves a single alert on screen.
     */
    private AlertDialog dialog;
    private ProgressBar pbLoadingUrl;

    public boolean requerTaxistaLogado()
    {
        return false;
    }

    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.sobre_taxista);

        carregarExtras();
        inicializarView();
    }

    protected void carregarExtras() {
        Intent intent = getIntent();

        // The default of true applies when the extra is absent; doLogout is not declared in this
        // class.
        doLogout = intent.getBooleanExtra (INTENT_CHECK_USER_LOGIN, true);
    }

    protected void inicializarView() {
        txtHeader = (TextView) findViewById(R.id.txtHeader);
        txtHeader.setText(R.string.faleConosco);

        pbLoadingUrl = findViewById(R.id.pbLoadingUrl);
        // Made visible before the load starts and hidden only in onPageFinished, so it covers the
        // first page and is never shown again for later links.
        pbLoadingUrl.setVisibility(View.VISIBLE);
        wvSobre = (WebView) findViewById(R.id.wvSobre);
        wvSobre.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {

                pbLoadingUrl.setVisibility(View.GONE);
            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (url.startsWith("mailto:")) {
                    try {
                        Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        if(dialog == null || !dialog.isShowing())
                        {
                            dialog = Dialog.message(SobreTaxistaActivity.this,R.string.app_email_nao_encontrado).create();
                            dialog.show();
                        }
                    }
                } else if (url.startsWith("tel:")) {
                    try {
                        Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        if(dialog == null || !dialog.isShowing())
                        {
                            dialog = Dialog.message(SobreTaxistaActivity.this,R.string.app_telefone_nao_encontrado).create();
                            dialog.show();
                        }
                    }
                } else if (url.startsWith("whatsapp://")) {
                    view.stopLoading();
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(SobreTaxistaActivity.this, R.string.whatsapp_nao_encontrado, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    view.loadUrl(url);
                }

                return true;
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                Uri url = request.getUrl();

                if (url.toString().startsWith("mailto:")) {
                    view.stopLoading();

                    try {
                        Intent intent = new Intent(Intent.ACTION_SENDTO, url);
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        if(dialog == null || !dialog.isShowing())
                        {
                            dialog = Dialog.message(SobreTaxistaActivity.this,R.string.app_email_nao_encontrado).create();
                            dialog.show();
                        }
                    }
                } else if (url.toString().startsWith("tel:")) {
                    view.stopLoading();

                    try {
                        Intent intent = new Intent(Intent.ACTION_DIAL, url);
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        if(dialog == null || !dialog.isShowing())
                        {
                            dialog = Dialog.message(SobreTaxistaActivity.this,R.string.app_telefone_nao_encontrado).create();
                            dialog.show();
                        }
                    }
                } else if (url.toString().startsWith("whatsapp://")) {
                    view.stopLoading();

                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, url);
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        if(dialog == null || !dialog.isShowing())
                        {
                            dialog = Dialog.message(SobreTaxistaActivity.this, R.string.whatsapp_nao_encontrado).create();
                            dialog.show();
                        }
                    }
                } else {
                    view.loadUrl(url.toString());
                }

                return true;
            }
        });

        headerMap = new HashMap<>();
        // Passed only to the first loadUrl call; links followed later go through the handlers
        // above, which load with no extra headers.
        headerMap.put("App-Key", Util.getAppKey(this));

        wvSobre.getSettings().setJavaScriptEnabled(true);
        wvSobre.getSettings().setBuiltInZoomControls(true);
        wvSobre.getSettings().setDisplayZoomControls(false);

        // getWebViewUrl rereads the saved configuration on each call, so the URL is read twice
        // here.
        if(!Util.ehVazio(getWebViewUrl()))
        {
            wvSobre.loadUrl(getWebViewUrl(), headerMap);
        }
        else
        {
            CrashUtil.logException(new Exception(getClass().getSimpleName() + ": URL vazia"));
            // finish() only schedules the close; the rest of this method still runs and wires up
            // the header buttons.
            finish();
        }

        Button btnContinueHeader = (Button) findViewById(R.id.btnContinueHeader);
        btnContinueHeader.setVisibility(View.GONE);

        btnBackHeader = (Button) findViewById(R.id.btnBackHeader);
        btnBackHeader.setText(R.string.voltar);
        btnBackHeader.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void onResume()
    {
        super.onResume();

    }

    public void onPause() {
        super.onPause();

    }

    /**
     * Reads the URL from ConfiguracaoTaxistaSetupObj on every call; a result that Util.ehVazio
     * treats as empty makes inicializarView log an exception and finish.
     */
    public String getWebViewUrl()
    {
        return ConfiguracaoTaxistaSetupObj.carregar(this).getUrlSobre();
    }
}
