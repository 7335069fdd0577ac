/*
 * Sends one request to the server and hands the reply to a response handler; subclasses supply the
 * parameters through prepareToSend and the parsing through prepareToReceive. A call to enviar()
 * checks the running flag and the network, then startComm creates the handler and callService
 * builds the parameter map and sends it as a GET with query parameters or as a multipart POST. The
 * base URL and the default HTTP client are static, so every instance shares them, and the base URL
 * is loaded by the first constructor that finds it empty. The setters take effect only if called
 * before enviar(), and a second enviar() is refused while a request is still running.
 */
package br.com.caltetor.taxi.drivermachine.servico.core;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.ManagerUtil;
import br.com.caltetor.taxi.drivermachine.util.Util;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.entity.mime.HttpMultipartMode;
import cz.msebera.android.httpclient.entity.mime.MultipartEntityBuilder;
import cz.msebera.android.httpclient.entity.mime.content.ByteArrayBody;
import cz.msebera.android.httpclient.params.BasicHttpParams;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class CoreCommJ {
    private static final String TAXISTA_ID = "taxista_id";
    private static final String VERSAO = "versao";
    /**
     * Joins a validation error's field and message in verificarErros, so field "nome" with message
     * "required" gives "nome - required".
     */
    public static String SEPARATOR_STRING = " - ";
    /**
     * One lock for every instance, so each show or hide of a progress dialog runs whole before
     * another instance's does.
     */
    private static final Object syncObj = new Object();
    /**
     * Empty means not loaded yet; the constructor fills it from Util.getURL, and limparUrl empties
     * it so the next instance loads it again.
     */
    protected static String URL = "";
    /**
     * Passed to setTimeout on both the shared client and the instance's own client.
     */
    private static final int TIMEOUT = 20000;
    /**
     * Built by the first constructor that finds it null; buildClient replaces it for every
     * instance.
     */
    protected static AsyncHttpClient client;
    protected final Context ctx;
    protected final BaseCallback callback;
    /**
     * The default of 3 is overwritten in the constructor by Util.getMaxCommRetries, and
     * setNoRetries sets it to 0.
     */
    private int maxRetries = 3;
    protected boolean getProtocol;
    protected ProgressDialog pd;
    /**
     * Set by startComm and cast to BaseAsyncHttpResponseHandler by getRetryCounter.
     */
    protected AsyncHttpResponseHandler responseHandler = null;
    /**
     * Filled by callService and read by doPost and getRequestParams, so it holds the parameters of
     * the latest send.
     */
    protected Map<String, Object> parametrosEntrada;
    protected AsyncHttpClient ownClient;
    private boolean show_progress;
    private boolean showErrorMessage = true;
    /**
     * True from startComm until it is reset, and while true enviar() refuses to start another
     * request.
     */
    protected boolean running = false;
    private boolean cancelable = false;
    /**
     * Path appended to the static base URL for this request.
     */
    protected String url_service = null;
    /**
     * Value for the Email-Key header; if unset it is filled from the saved login the first time a
     * request is built.
     */
    protected String email = null;
    private boolean useOwnClient = false;
    private boolean forceRetry = false;
    private String mensagemFalha = "";

    /**
     * Instantiates a new base comm and prepare the client to send the message
     */
    public CoreCommJ(final Context ctx, final BaseCallback callback) {
        this.ctx = ctx;
        BugFixerSSLPriorAndroid6.doFix(ctx.getApplicationContext());
        // Only an empty URL is reloaded, so the first instance fixes the base URL for all later
        // ones until limparUrl runs.
        if (Util.ehVazio(URL)) {
            URL = Util.getURL(ctx.getApplicationContext());
        }

        this.callback = callback;
        url_service = "";
        getProtocol = true;
        maxRetries = Util.getMaxCommRetries(ctx.getApplicationContext());
        if (client == null) {
            buildClient();
        }
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    public void setShowProgress(boolean show_progress) {
        this.show_progress = show_progress;
    }

    public void setProgressCancelable(boolean sim) {
        this.cancelable = sim;
    }

    public void setNoRetries() {
        this.maxRetries = 0;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public abstract boolean enviar(final DefaultObj chamadoObj);

    /**
     * Clears the cached base URL so it is reloaded on the next instance
     */
    public static void limparUrl() {
        URL = "";
    }

    /**
     * Builds the shared client
     */
    public static void buildClient() {
        client = new AsyncHttpClient();
        client.setTimeout(TIMEOUT);
    }

    /**
     * Gets the retry counter.
     *
     * @return the retry counter
     */
    protected int getRetryCounter() {
        // Stays 0 until startComm has created a handler, so the first dialog shows the plain
        // waiting message.
        int retry = 0;
        if (responseHandler != null) {
            retry = ((BaseAsyncHttpResponseHandler) responseHandler).getRetryCounter();
        }
        return retry;
    }

    /**
     * May return null; callService then sends an empty map plus the version.
     */
    protected abstract Map<String, Object> prepareToSend();

    protected abstract Serializable prepareToReceive(final String json);

    /**
     * Passing false for getProtocol makes callService use doPost instead of doGet.
     */
    public CoreCommJ(final Context ctx, final BaseCallback callback, final String url_service,
                     final boolean getProtocol) {
        this(ctx, callback);
        this.url_service = url_service;
        this.getProtocol = getProtocol;
    }

    protected boolean enviar() {
        // The own client is created on the first send that asks for it and reused by later sends
        // of this instance.
        if (useOwnClient && (ownClient == null)) {
            ownClient = new AsyncHttpClient();
            ownClient.setTimeout(TIMEOUT);
        }
        // Cleared so that after this call the message describes only this attempt.
        mensagemFalha = "";
        try {
            // Blocks a second send while a request started here is still running.
            if (running == false) {
                if (ManagerUtil.isDeviceOnline(ctx)) {
                    startComm();
                    return true;
                } else {
                    Util.dlog("Disparo de serviço com -------- DISPOSITIVO OFFLINE --------");

                    if (showErrorMessage) {
                        // A thread without a Looper cannot show a Toast, so the Toast is posted to
                        // the main thread.
                        if (Looper.myLooper() == null) {
                            Handler threadHandler = new Handler(Looper.getMainLooper());
                            threadHandler.post(() -> Toast.makeText(ctx, R.string.deviceNotOnline, Toast.LENGTH_SHORT).show());
                        } else {
                            Toast.makeText(ctx, R.string.deviceNotOnline, Toast.LENGTH_SHORT).show();
                        }
                    }

                    return false;
                }
            } else {
                Util.dlog(this.getClass().getCanonicalName() + "\n-------- SERVIÇO JÁ RODANDO, NÃO SERÁ ACIONADO NOVAMENTE  --------");
                mensagemFalha = "Serviço já rodado, não será acionado novamente";
                return false;
            }
        } catch (final Exception e) {
            // Any exception from the send is recorded with a timestamp and reported, and running
            // is reset so enviar() can be called again; the method then returns false.
            mensagemFalha = "Exception(" + System.currentTimeMillis() + "): " + e.toString();
            CrashUtil.setString("Exception", mensagemFalha);
            CrashUtil.logException(e);
            running = false;
        }
        return false;
    }

    protected void progress() {
        if (show_progress) {
            synchronized (syncObj) {
                // The old dialog is dismissed first, so each instance shows at most one dialog.
                hideProgress();
                String title = ctx.getResources().getString(R.string.tituloEnviando);
                String string;
                // With a retry count of 1 and a progress message of "Sending", the text is
                // "Sending" plus a new line and the bad connection string; with no retries and no
                // message it is the waiting string.
                if (getRetryCounter() > 0) {
                    if (getProgressMessage() != null) {
                        string = getProgressMessage() + "\n" + ctx.getResources().getString(R.string.internetRuim);
                    } else {
                        string = ctx.getResources().getString(R.string.internetRuim);
                    }
                } else if (getProgressMessage() == null) {
                    string = ctx.getResources().getString(R.string.mensagemAguarde);
                } else {
                    string = getProgressMessage();
                }
                try {
                    pd = new ProgressDialog(ctx, ProgressDialog.THEME_TRADITIONAL);
                    pd.setTitle(title);
                    pd.setMessage(string);
                    pd.setIndeterminate(true);
                    pd.setCancelable(cancelable);
                    pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    pd.show();
                } catch (Throwable e) {
                }
            }
        }
    }

    /**
     * Subclasses override this to give their own dialog text; null selects the default texts.
     */
    protected String getProgressMessage() {
        return null;
    }

    public void hideProgress() {
        // Does nothing unless progress was enabled, mirroring the check in progress().
        if (show_progress) {
            synchronized (syncObj) {
                if (pd != null) {
                    try {
                        pd.dismiss();
                    } catch (final Exception e) {
                    }
                    pd = null;
                }
            }
        }
    }

    protected String verificarErros(final Serializable resultado) {
        // Returns null only for a DefaultObj with both error arrays null; any other value, null
        // included, yields an error text.
        if (resultado != null && resultado instanceof DefaultObj) {
            final DefaultObj retorno = (DefaultObj) resultado;
            if (retorno.getValidationErrors() != null || retorno.getErros() != null) {
                // Validation errors win over plain errors, and only the first entry of either is
                // used.
                if (retorno.getValidationErrors() != null && retorno.getValidationErrors().length > 0) {
                    return retorno.getValidationErrors()[0].getField() + SEPARATOR_STRING + retorno.getValidationErrors()[0].getMessage();
                }
                if (retorno.getErros() != null && retorno.getErros().length > 0) {
                    return retorno.getErros()[0];
                }
                // Reached when an array exists but is empty, so an empty validation array and a
                // null error array give the generic failure string.
                return ctx.getResources().getString(R.string.internetNOK);
            }
            return null;
        }
        return ctx.getResources().getString(R.string.internetNOK);
    }

    protected void setGetProtocol(boolean getProtocol) {
        this.getProtocol = getProtocol;
    }

    protected void addParam(final Map<String, Object> params, final String nome, final Object objeto) {
        // Strings are added only when Util.ehVazio rejects them as empty; other values only when
        // not null.
        if (objeto instanceof String) {
            if (!Util.ehVazio((String) objeto)) {
                params.put(nome, objeto);
            }
        } else {
            if (objeto != null) {
                params.put(nome, objeto);
            }
        }
    }

    /**
     * Creates the response handler used for this request
     **/
    protected AsyncHttpResponseHandler getAsyncHttpResponseHandler() {
        final BaseAsyncHttpResponseHandler response = new BaseAsyncHttpResponseHandler(this);
        // The flag is copied when the handler is built, so setForceRetry after startComm does not
        // change the running request.
        response.setForceRetry(forceRetry);
        return response;
    }

    protected void startComm() {
        running = true;
        responseHandler = getAsyncHttpResponseHandler();
        callService();
    }

    protected void callService() {
        // The subclass builds its parameters at send time, not when the object is created.
        Map<String, Object> temp = prepareToSend();
        if (temp != null) {
            parametrosEntrada = temp;
        } else {
            parametrosEntrada = new HashMap<>();
        }

        // Added after the subclass's map, so it replaces any "versao" entry the subclass put
        // there.
        parametrosEntrada.put(VERSAO, ManagerUtil.getAppVersion(ctx));

        if (getProtocol) {
            doGet();
        } else {
            doPost();
        }
    }

    /**
     * Do the http post method
     **/
    protected void doPost() {
        // Used only to collect headers and parameters; the target URL is passed again in the
        // client's post call.
        HttpPost httpPost = new HttpPost(URL + url_service);

        httpPost.addHeader("Accept-Language", "pt-BR,pt;q=0.8,en-US;q=0.6,en;q=0.4");
        httpPost.addHeader("App-Key", Util.getAppKey(ctx.getApplicationContext()));
        httpPost.addHeader("App-Version", ManagerUtil.getAppVersion(ctx));
        httpPost.addHeader("App-Type", "M");
        httpPost.addHeader("App-Flags", "D");

        // Only the app key that matches the lite key sends Email-Key; if no email was set and the
        // saved setup is not logged in, the header gets a null value.
        if (Util.getAppKey(ctx).equalsIgnoreCase(ctx.getString(R.string.app_key_lite))) {
            if (email == null) {
                TaxiSetupObj taxiSetup = TaxiSetupObj.carregar(ctx);
                if (taxiSetup.getLogado()) {
                    email = taxiSetup.getLogin();
                }
            }
            httpPost.addHeader("Email-Key", email);
        }

        httpPost.setParams(setHTTPParameters());

        MultipartEntityBuilder multipartEntity = MultipartEntityBuilder.create();
        multipartEntity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE).setCharset(Charset.forName("UTF-8"));

        // The "foto" entry must hold a byte array and is sent as a file named imagem.jpg; every
        // other value is sent as its toString in UTF-8.
        Set<String> keyset = parametrosEntrada.keySet();
        for (String aKeyset : keyset) {
            if (aKeyset.equals("foto")) {
                multipartEntity.addPart(aKeyset, new ByteArrayBody((byte[]) parametrosEntrada.get(aKeyset), "imagem.jpg"));
            } else {
                try {
                    multipartEntity.addBinaryBody(aKeyset, parametrosEntrada.get(aKeyset).toString().getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                }
            }
        }

        (useOwnClient ? ownClient : client).post(ctx, URL + url_service,
                httpPost.getAllHeaders(),
                multipartEntity.build(),
                null,
                responseHandler);
    }

    /**
     * Each value becomes its toString; encoding to UTF-8 and decoding back gives the same text.
     */
    protected RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        if (parametrosEntrada != null) {
            Set<String> keyset = parametrosEntrada.keySet();
            for (String aKeyset : keyset) {
                try {
                    byte[] bytes = parametrosEntrada.get(aKeyset).toString().getBytes("UTF-8");
                    params.put(aKeyset, new String(bytes, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                }
            }
        }

        return params;
    }

    /**
     * Do the http get method
     **/
    protected void doGet() {
        // The HttpGet only collects the headers; the URL and query parameters go straight to the
        // client's get call.
        RequestParams params = getRequestParams();

        HttpGet httpGet = new HttpGet();

        httpGet.addHeader("Accept-Language", "pt-BR,pt;q=0.8,en-US;q=0.6,en;q=0.4");
        httpGet.addHeader("App-Key", Util.getAppKey(ctx));
        httpGet.addHeader("App-Version", ManagerUtil.getAppVersion(ctx));
        httpGet.addHeader("App-Type", "M");
        httpGet.addHeader("App-Flags", "D");

        if (Util.getAppKey(ctx).equalsIgnoreCase(ctx.getString(R.string.app_key_lite))) {
            if (email == null) {
                TaxiSetupObj taxiSetup = TaxiSetupObj.carregar(ctx);
                if (taxiSetup.getLogado()) {
                    email = taxiSetup.getLogin();
                }
            }
            httpGet.addHeader("Email-Key", email);
        }

        Util.dlog("GET --- " + getClass().getCanonicalName());

        (useOwnClient ? ownClient : client).get(ctx, URL + url_service,
                httpGet.getAllHeaders(),
                params,
                responseHandler);
    }

    /**
     * Returns empty parameters; subclasses can override this to set options on the POST.
     */
    protected BasicHttpParams setHTTPParameters() {
        BasicHttpParams httpParameters = new BasicHttpParams();
        return httpParameters;
    }

    public boolean canShowErrorMessage() {
        return showErrorMessage;
    }

    public void setShowErrorMessage(boolean showErrorMessage) {
        this.showErrorMessage = showErrorMessage;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public void setForceRetry(boolean forceRetry) {
        this.forceRetry = forceRetry;
    }

    public String getMensagemFalha() {
        return mensagemFalha;
    }

    public void setMensagemFalha(String mensagemFalha) {
        this.mensagemFalha = mensagemFalha;
    }

    public boolean isUseOwnClient() {
        return useOwnClient;
    }

    /**
     * Must be set before enviar(), because that is where the own client is created.
     */
    public void setUseOwnClient(boolean useOwnClient) {
        this.useOwnClient = useOwnClient;
    }
}
