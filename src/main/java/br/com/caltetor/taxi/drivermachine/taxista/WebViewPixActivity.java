/*
 * Opens the PIX top-up page in a WebView and returns to MainTaxistaActivity when the page
 * navigates to its close marker or when a push notification carries the hash the page was opened
 * with. onCreate registers with MessageController, builds that hash from the app key, driver ID
 * and current time, and passes it as hash_app. Same-origin GET requests are fetched again with
 * OkHttp so they carry the JWT from the intent.
 */
package br.com.caltetor.taxi.drivermachine.taxista;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import br.com.caltetor.taxi.drivermachine.BaseFragmentActivity;
import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.GCM.ISolicitacaoReceiver;
import br.com.caltetor.taxi.drivermachine.obj.GCM.MessageController;
import br.com.caltetor.taxi.drivermachine.obj.GCM.PushPayloadObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class WebViewPixActivity extends BaseFragmentActivity implements ISolicitacaoReceiver {
    private static final String URL_PIX = "recarga/pix";
    /**
     * Matched with contains, so any URL that includes this text anywhere triggers the return to
     * the main screen.
     */
    private static final String URL_FECHAR_WEBVIEW = "machine:recarga_pix_close";
    private ProgressBar progressBar;
    /**
     * URL-encoded hash sent as hash_app; notificationCallback compares payloads against this
     * encoded form. It stays null if hashing throws.
     */
    private String hashEncoded;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_pix);

        progressBar = findViewById(R.id.progressBar);

        MessageController messageController = MessageController.getInstance(this);
        TaxiSetupObj taxiObj = TaxiSetupObj.carregar(this);

        final String jwt = (String) getIntent().getSerializableExtra("GESTAO_CREDITOS_ACTIVITY_JWT");
        String urlBase = Util.getURL(this);
        // A null base URL leaves uriBase null; mesmaOrigem then rejects every request, so none
        // gets the JWT header.
        final Uri uriBase = urlBase != null ? Uri.parse(urlBase) : null;

        messageController.addClientReceiver(this);

        WebView webView = findViewById(R.id.webview);
        WebChromeClient webChromeClient = new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        };

        webView.setWebChromeClient(webChromeClient);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        try {
            // The time is appended as Date text, down to the second, so the hash changes with the
            // moment of opening.
            hashEncoded = URLEncoder.encode( Util.sha256( Util.getAppKey(this) + taxiObj.getTaxistaID() + Calendar.getInstance().getTime()), "UTF-8" );
        } catch (UnsupportedEncodingException | NullPointerException e) {
            CrashUtil.logException(e);
        }

        // Drops the api segment from the base URL, so x.com.br/api/ becomes
        // x.com.br/recarga/pix?hash_app=...; nothing loads when ehVazio reports no hash.
        if( !Util.ehVazio(hashEncoded) )
            webView.loadUrl( Util.getURL(this).replace(".com.br/api/", ".com.br/") + URL_PIX + "?hash_app=" + hashEncoded);

        //Mandatory for Activity to be notified when the URL changes
        webView.setWebViewClient(new WebViewClient() {

            @SuppressWarnings("deprecation")
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

                if (!mesmaOrigem(request.getUrl()) || !"GET".equalsIgnoreCase(request.getMethod())) {
                    return null;
                }

                return getNewResponse(request.getUrl().toString());
            }

            private boolean mesmaOrigem(Uri uri) {
                if (uriBase == null || uri == null) {
                    return false;
                }
                String host = uri.getHost();
                String hostBase = uriBase.getHost();
                String scheme = uri.getScheme();
                String schemeBase = uriBase.getScheme();
                return host != null && hostBase != null && host.equalsIgnoreCase(hostBase)
                        && scheme != null && schemeBase != null && scheme.equalsIgnoreCase(schemeBase)
                        && uri.getPort() == uriBase.getPort();
            }

            private WebResourceResponse getNewResponse(String url) {

                try {
                    OkHttpClient httpClient = new OkHttpClient();

                    Request request =
                            new Request.Builder().
                                    url(url.trim()).
                                    addHeader("Authorization", "Bearer " + jwt).
                                    build();

                    Response response = httpClient.newCall(request).execute();

                    // The MIME type is left null, the encoding argument is the content-encoding
                    // header or "utf-8" when it is absent, and the body is streamed straight back.
                    return new WebResourceResponse(
                            null,
                            response.header("content-encoding", "utf-8"),
                            response.body().byteStream()
                    );

                } catch (Exception e) {
                    return null; //Return null if we could not handle the request
                }
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();

                if (url.contains(URL_FECHAR_WEBVIEW)){
                    CrashUtil.log("Abrindo a MainTaxistaActivity pela classe WebViewPixActivity::shouldOverrideUrlLoading()");
                    Intent intent = new Intent(WebViewPixActivity.this, MainTaxistaActivity.class);
                    // CLEAR_TOP closes the activities above a MainTaxistaActivity already in the
                    // task, this one included, instead of stacking a new screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }

                // The super call returns false either way, so the WebView still loads the close
                // URL after the main screen is started.
                return super.shouldOverrideUrlLoading(view, request);

            }
        });
    }

    @Override
    public boolean notificationCallback(Object obj) {
        if (obj instanceof PushPayloadObj) {
            PushPayloadObj objNotification = (PushPayloadObj) obj;

            // Compared with the encoded value exactly as it was sent in hash_app.
            if( !Util.ehVazio(hashEncoded) && objNotification.getHashApp().equals( hashEncoded ) ){
                CrashUtil.log("Abrindo a MainTaxistaActivity pela classe WebViewPixActivity::notificationCallback()");
                Intent intent = new Intent(this, MainTaxistaActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            else{
                if(Util.ehVazio(hashEncoded))
                    CrashUtil.log( "hash pix vazio ou nulo");
                else
                    CrashUtil.log("hash pix: " + hashEncoded);

                CrashUtil.logException( new Exception("PIX: hash é diferente" ) );
            }
        }

        // Returns false in every case, whether or not the notification was acted on.
        return false;
    }

}
