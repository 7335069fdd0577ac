/*
 * Runs one backend call per instance over OkHttp. A subclass supplies parameters through
 * prepareToSend or prepareToSendWithFiles, and enviar() gates the call on a per-instance running
 * flag and on connectivity before calling startComm. startComm may renew the session token first,
 * then callService gathers the parameters, adds the app version and dispatches to doGet or doPost.
 * Both build the URL with timestamp and retry-counter query parameters plus fixed headers, and
 * hand the request to doRequest, which picks a shared client and enqueues it asynchronously. The
 * base URL and both OkHttpClients are static, so every instance shares them, and the progress
 * dialog is always driven through a main-looper Handler.
 */
package br.com.caltetor.taxi.drivermachine.servico.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Toast;

import br.com.caltetor.taxi.drivermachine.BaseActivity;
import br.com.caltetor.taxi.drivermachine.BaseFragmentActivity;
import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.servico.RegistrarErroService;
import br.com.caltetor.taxi.drivermachine.servico.SalvarFotoService;
import br.com.caltetor.taxi.drivermachine.servico.TaxiPosicaoService;
import br.com.caltetor.taxi.drivermachine.servico.TratarCadastrarTaxistaService;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.LoginFacade;
import br.com.caltetor.taxi.drivermachine.util.ManagerUtil;
import br.com.caltetor.taxi.drivermachine.util.Util;

import com.google.gson.Gson;

import java.io.Serializable;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public abstract class CoreCommOkHttp {
    /**
     * Joins the field name and the message when verificarErros reports a validation error.
     */
    public static String SEPARATOR_STRING = " - ";
    private static final int TIMEOUT_SECONDS = 30;
    private static final int TWO_MINUTES_TIMEOUT_SECONDS = 120;
    /**
     * Shared base URL for every instance, loaded lazily in the constructor while empty; limparUrl
     * empties it so the next construction reloads it.
     */
    protected static String URL = "";
    /**
     * Query parameter names appended to every URL: the build time in millis, a retry count built
     * as "0", and appSecRetryCounter.
     */
    private static final String HORARIO_REQUISICAO = "t";
    private static final String TENTATIVAS_REQUISICAO = "rc";
    private static final String TENTATIVAS_REQUISICAO_APOS_RENOVAR_TOKEN = "asrc";
    private static final String VERSAO = "versao";
    /**
     * Built once by the first constructor and reused by all later instances; retryOnPostClient is
     * derived from client.
     */
    protected static OkHttpClient client;
    protected static OkHttpClient retryOnPostClient;
    /**
     * 90000 ms, i.e. 90 s, the longest the position service may stay marked running before enviar
     * clears the flag.
     */
    private static final int TIME_TO_FORCE_POSITION = 90000;
    /**
     * Static, so it holds the elapsedRealtime of the most recent position-service dispatch from
     * any instance; 0 means none yet.
     */
    private static long lastPositionRunning = 0;
    private boolean show_progress;
    protected ProgressDialog pd;
    protected final BaseCallback callback;
    private Handler handler;

    /**
     * Replaced on every startComm, so each send gets its own handler.
     */
    protected BaseOkHttpCallback responseHandler = null;
    protected final Context ctx;
    protected boolean getProtocol;
    /**
     * Filled by callService; doGet turns it into query parameters, and doPost turns it into a
     * multipart or JSON body.
     */
    protected Map<String, Object> parametrosEntrada;
    private boolean showErrorMessage = true;
    protected boolean running = false;

    private boolean cancelable = false;
    private boolean useMultipart = true;

    /**
     * Per-instance base URL; while empty, tratarUrl copies the shared URL into it.
     */
    protected String instanceUrl = "";
    protected String url_service = null;
    protected String email = null;
    private boolean sendSessionToken = true;
    private boolean forceRetry = false;
    private String mensagemFalha = "";
    private boolean disableRetry = false;
    /**
     * Token last attached as X-Session-Token by doGet or doPost, exposed through
     * getSessionTokenEnviado.
     */
    private String sessionTokenEnviado;
    /**
     * Sent as the asrc query parameter; reset each time enviar proceeds and raised only through
     * incrementarAppSecRetryCounter.
     */
    private int appSecRetryCounter;
    private TaxiSetupObj taxiObj;
    /**
     * Wall-clock millis of the latest startComm, or 0 before any call.
     */
    private long ultimaRequisicao;

    public CoreCommOkHttp(Context ctx, BaseCallback callback) {
        this.ctx = ctx;
        // Snapshot loaded once; its session token, enable flag and expiry feed the headers and the
        // expiry check for the life of this instance.
        taxiObj = TaxiSetupObj.carregar(ctx);

        // Runs before any client is built, so the fix is in place for the first connection.
        BugFixerSSLPriorAndroid6.doFix(ctx.getApplicationContext());
        
        // Only loads when empty, so a URL set by an earlier instance is kept.
        if (Util.ehVazio(URL))
        {
            URL = Util.getURL(ctx.getApplicationContext());
        }

        this.callback = callback;
        this.url_service = "";
        this.getProtocol = true;
        // Clients are built by whichever instance is constructed first, using that instance's
        // context for the retry limit.
        if (client == null) {
            buildClients();
        }
        running = false;
        // Bound to the main looper so progress and hideProgress can touch the dialog on the UI
        // thread from any caller thread.
        handler = new Handler(Looper.getMainLooper());
    }

    public CoreCommOkHttp(Context ctx, BaseCallback callback, String url_service, boolean getProtocol) {
        // url_service is the path appended to the base URL; getProtocol true means GET, false
        // means POST.
        this(ctx, callback);
        this.url_service = url_service;
        this.getProtocol = getProtocol;
    }

    public boolean isRunning() {
        return running;
    }

    public void setShowProgress(boolean show_progress) {
        this.show_progress = show_progress;
    }

    public void setProgressCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setUseMultipart(boolean useMultipart) {
        this.useMultipart = useMultipart;
    }

    public void setNoRetries() {
        // doRequest then strips the retry interceptors and connection-failure retry for this
        // instance only.
        this.disableRetry = true;
    }

    public static void limparUrl() {
        // Instances that already copied the URL into instanceUrl keep it; only later constructions
        // reload it.
        URL = "";
    }

    public void buildClients() {
        // One limit is shared by both retry interceptors.
        int maxCommRetries = Util.getMaxCommRetries(ctx.getApplicationContext());

        // Interceptors run in the order added: queue timeout, then REST error handling, then retry
        // with its flag set to false.
        client = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .callTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .addInterceptor(new TimeoutQueuedRequestsInterceptor())
                .addInterceptor(new RestErrorInterceptor())
                .addInterceptor(new RetryOnFailureInterceptor(false, maxCommRetries))
                .retryOnConnectionFailure(true)
                .build();

        // newBuilder keeps client's interceptors and adds a second retry interceptor with the flag
        // true; the derived client shares client's dispatcher and connection pool.
        retryOnPostClient = client.newBuilder()
                .addInterceptor(new RetryOnFailureInterceptor(true, maxCommRetries)).build();
    }

    protected boolean enviar() {
        // Cleared on every attempt so getMensagemFalha reflects only this call.
        mensagemFalha = "";
        // Libera o servico de posicao quando ele ficou marcado como rodando por tempo demais.
        if ((this.getClass().equals(TaxiPosicaoService.class)) &&
                (lastPositionRunning != 0) &&
                (running) &&
                (SystemClock.elapsedRealtime() - lastPositionRunning > TIME_TO_FORCE_POSITION)) {
            // running is per instance while lastPositionRunning is static, so this applies only
            // when the same position-service instance is reused. Example: last dispatch at
            // 1,000,000 ms and now 1,095,000 ms gives 95,000 > 90,000, so the calls are logged and
            // the flag is cleared.
            logCallsToCrashlytics();
            RegistrarErroService.registrar(ctx, "Posicao", "Desbloqueando o servi\u00e7o de posi\u00e7\u00e3o.");
            CrashUtil.log(this.getClass().getSimpleName() + ": Desbloqueando o servi\u00e7o de posi\u00e7\u00e3o.");
            CrashUtil.logException(new Exception("CoreCommOkHttp: Desbloqueando o servi\u00e7o de posi\u00e7\u00e3o."));
            running = false;
        }

        try {
            if (!running) {
                // A fresh send restarts the asrc counter at 0.
                resetarAppSecRetryCounter();

                // Offline returns false without setting mensagemFalha, so the failure message
                // stays empty.
                if (!ManagerUtil.isDeviceOnline(ctx)) 
                {
                    Util.dlog("Disparo de servi\u00e7o com -------- DISPOSITIVO OFFLINE --------");
                    if (showErrorMessage) {
                        // enviar may run off the UI thread, so the toast is posted to the main
                        // looper.
                        Handler r = new Handler(Looper.getMainLooper());
                        r.post(() -> Toast.makeText(ctx, R.string.deviceNotOnline, Toast.LENGTH_SHORT).show());
                    }

                    return false;
                }

                // Guarda o tempo do disparo do servico de posicao.
                if ((this.getClass().equals(TaxiPosicaoService.class))) {
                    lastPositionRunning = SystemClock.elapsedRealtime();
                }

                // Returning true only means the request was started; its outcome arrives through
                // responseHandler.
                startComm();

                return true;

            } else {

                Util.dlog(this.getClass().getCanonicalName() +
                        "\n-------- SERVI\u00c7O J\u00c1 RODANDO, N\u00c3O SER\u00c1 ACIONADO NOVAMENTE  --------");

                // A second enviar on an instance whose running flag is set is rejected here.
                mensagemFalha = ctx.getString(R.string.erroServicoEmExecucao);

                return false;
            }
        } catch (Exception e) {
            // The message carries the current millis so repeated failures can be told apart in the
            // crash log.
            mensagemFalha = "Exception(" + System.currentTimeMillis() + "): " + e.toString();

            CrashUtil.setString("Exception", mensagemFalha);
            CrashUtil.logException(e);
            CrashUtil.log(this.getClass().getSimpleName() + ": EXCEPTION: " + mensagemFalha);

            // Clearing the flag lets the same instance be sent again after a failure while
            // building the request.
            running = false;
            return false;
        } catch (Error e) {
            mensagemFalha = "Error(" + System.currentTimeMillis() + "): " + e.toString();

            CrashUtil.setString("Error", mensagemFalha);
            CrashUtil.logException(e);
            CrashUtil.log(this.getClass().getSimpleName() + ": ERROR: " + mensagemFalha);

            running = false;
            return false;
        }
    }

    /**
     * Does nothing unless setShowProgress(true) was called and ctx is an Activity.
     */
    protected void progress() {
        if (!show_progress) {
            return;
        }

        if (!(ctx instanceof Activity))
        {
            // Se nao for uma activity nao tem como criar uma progress.
            return;
        }

        // Locking on the shared context orders the posts made by instances sharing one activity;
        // the dialog work itself runs later on the main thread.
        synchronized (ctx) {
            // Both posts go to the same main-looper queue, so the old dialog's dismiss runs before
            // the new one is created.
            hideProgress();
            final String titulo = ctx.getResources().getString(R.string.tituloEnviando);
            // Subclasses override getProgressMessage; null falls back to the default text.
            final String mensagem = null != getProgressMessage() ?
                    getProgressMessage()
                    :
                    ctx.getResources().getString(R.string.mensagemAguarde);

            this.handler.post(() -> {
                try {
                    boolean isDestroyed = false;
                    if (ctx instanceof BaseFragmentActivity) {
                        isDestroyed = ((BaseFragmentActivity) ctx).isDestroyed();
                    } else if (ctx instanceof BaseActivity) {
                        isDestroyed = ((BaseActivity) ctx).isDestroyed();
                    }

                    // Skips creating a dialog on an activity that is finishing or destroyed.
                    if (((Activity) ctx).isFinishing() || isDestroyed) return;

                    pd = Util.createProgressDialog(ctx, titulo, mensagem);

                    pd.show();

                } catch (Throwable t) {
                    CrashUtil.logException(t);
                }
            });
        }
    }

    /**
     * Mirrors the guards of progress, so it is a no-op when progress never ran.
     */
    public void hideProgress() {
        if (!show_progress) {
            return;
        }

        if (!(ctx instanceof Activity))
        {
            // Se nao for uma activity nao ha progress para esconder.
            return;
        }

        synchronized (ctx) {
            this.handler.post(() -> {
                try {
                    boolean isDestroyed = false;
                    if (ctx instanceof BaseFragmentActivity) {
                        isDestroyed = ((BaseFragmentActivity) ctx).isDestroyed();
                    } else if (ctx instanceof BaseActivity) {
                        isDestroyed = ((BaseActivity) ctx).isDestroyed();
                    }

                    if (((Activity) ctx).isFinishing() || isDestroyed) return;

                    // Nulling pd makes repeated hides harmless.
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                        pd = null;
                    }
                } catch (Throwable t) {
                    CrashUtil.logException(t);
                }
            });
        }
    }

    /**
     * Validation errors win over generic errors, and only the first of each is used. Example: a
     * validation error with field "email" and message "invalid" returns "email - invalid". Null or
     * a non-DefaultObj returns null.
     */
    protected String verificarErros(Serializable resposta) {

        if (resposta == null || !(resposta instanceof DefaultObj))
            return null;

        DefaultObj d = (DefaultObj) resposta;

        if (d.getValidationErrors() == null && d.getErros() == null)
            return null;

        if (d.getValidationErrors() != null
                && d.getValidationErrors().length > 0) {
            return d.getValidationErrors()[0].getField() + SEPARATOR_STRING
                    + d.getValidationErrors()[0].getMessage();
        } else if (d.getErros() != null && d.getErros().length > 0) {
            return d.getErros()[0];
        }

        return null;
    }

    protected void setGetProtocol(boolean getProtocol) {
        this.getProtocol = getProtocol;
    }

    /**
     * Skips null values and strings Util.ehVazio rejects; other values, including 0 and false, are
     * stored, and a repeated name overwrites the earlier value.
     */
    protected void addParam(Map<String, Object> params, String name,
                            Object value) {

        if (value instanceof String) {
            if (!Util.ehVazio((String) value))
                params.put(name, value);
        } else {
            if (value != null)
                params.put(name, value);
        }
    }

    /**
     * Retorna o callback base para ser usado no okhttp.
     * Caso alguma classe filha queria fazer algum tratamento especifico, basta sobrescrever esse metodo.
     */
    protected BaseOkHttpCallback getBaseOkHttpCallback() {
        // Called once per startComm.
        return new BaseOkHttpCallback(this);
    }

    protected void startComm() {
        // Set before dispatch, so a second enviar during the request or the token renewal is
        // rejected.
        running = true;
        ultimaRequisicao = System.currentTimeMillis();
        responseHandler = getBaseOkHttpCallback();

        // Goes straight to the service when the configuration flag is on or the token is not
        // expired; otherwise it renews first.
        if (ConfiguracaoTaxistaSetupObj.carregar(ctx).isRenovarTokenAposDesautorizado() || !isSessionTokenExpirado()) {
            callService();
        } else {
            LoginFacade.getInstance().renovarSessionToken(ctx, new LoginFacade.ILoginCallback() {
                @Override
                public void callback(String erro, Serializable resposta) {
                    // The renewal error and response are ignored, so the request is sent whatever
                    // the renewal outcome.
                    callService();
                }
            });
        }
    }

    protected void callService() {
        // Tentar montar uma request multipart com arquivos.
        // Caso nao possuir arquivos, sera feita uma request normal.
        parametrosEntrada = prepareToSendWithFiles();

        // Files force multipart even after setUseMultipart(false), because a JSON body cannot
        // carry them.
        if (null != parametrosEntrada) {
            // Ha arquivos no mapa de parametros.
            this.useMultipart = true;
        } else {
            parametrosEntrada = prepareToSend();
        }

        // With neither hook returning a map, an empty one still carries the version.
        if (null == parametrosEntrada) {
            parametrosEntrada = new HashMap<>();
        }

        String versao = ManagerUtil.getAppVersion(ctx);
        // Removes one dot-letters-dot segment. Example: "3.5.beta.2" becomes "3.5.2". The
        // App-Version header still sends the unchanged value.
        versao = versao.replaceAll("\\.([a-zA-Z])+\\.", ".");

        // Overwrites any versao value a subclass supplied.
        parametrosEntrada.put(VERSAO, versao);

        handleRequestByProtocol();
    }

    protected void handleRequestByProtocol() {
        if (getProtocol) {
            doGet();
        } else {
            doPost();
        }
    }

    protected void doPost() {
        tratarUrl();

        // Base and path are joined as raw strings, so any separator between them must already be
        // in one of them.
        HttpUrl url = HttpUrl.parse(instanceUrl + this.url_service);
        // The body parameters do not go into the POST URL, but the timestamp and counters do.
        url = treatParameters(url);
        Request.Builder requestBuilder = new Request.Builder().url(url);

        requestBuilder.header("Accept-Language", "pt-BR,pt;q=0.8,en-US;q=0.6,en;q=0.4");
        requestBuilder.header("App-Key", Util.getAppKey(ctx.getApplicationContext()));
        requestBuilder.header("App-Version", ManagerUtil.getAppVersion(ctx));
        requestBuilder.header("App-Type", "M");
        requestBuilder.header("App-Flags", "D");
        requestBuilder.header("App-Sec", "S");

        // The token is sent only if allowed for this instance and non-empty, and the sent value is
        // recorded for getSessionTokenEnviado.
        if (sendSessionToken && !Util.ehVazio(taxiObj.getSessionToken())) {
            requestBuilder.header("X-Session-Token", taxiObj.getSessionToken());
            sessionTokenEnviado = taxiObj.getSessionToken();
        }

        // For the lite app key, Email-Key comes from setEmail or, failing that, from the stored
        // login when logged in; it is cached in email for later calls.
        if (Util.getAppKey(ctx).equalsIgnoreCase(ctx.getString(R.string.app_key_lite))) {
            if (this.email == null) {
                TaxiSetupObj taxiSetup = TaxiSetupObj.carregar(ctx);
                if (taxiSetup.getLogado())
                    this.email = taxiSetup.getLogin();
            }
            if (this.email != null) {
                requestBuilder.header("Email-Key", this.email);
            }
        }

        RequestBody body;

        // Envia como multipart ou como json, conforme useMultipart.
        if (useMultipart) {
            // Parametros para POST (Multipart para suportar arquivos)
            MultipartBody.Builder builder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM);

            // Percorre todos os parametros e coloca no requestBody
            for (String key : parametrosEntrada.keySet()) {
                // O parametro foto e enviado como arquivo jpg.
                if (key.equals("foto")) {
                    // The value under foto must be a byte[]; it goes out as a file part named
                    // imagem.jpg.
                    builder.addFormDataPart(key, "imagem.jpg",
                            RequestBody
                                    .create((byte[]) parametrosEntrada
                                            .get(key)));
                } else {
                    // A null value throws inside this try, so only that key is dropped and logged
                    // while the rest are still sent.
                    try {
                        // O valor pode ser qualquer coisa que tenha toString implementado.
                        String valor = parametrosEntrada.get(key).toString();

                        builder.addFormDataPart(key, valor);
                    } catch (Throwable t) {
                        CrashUtil.logException(t);
                    }

                }
            }

            body = builder.build();
        } else {
            // Gson serialises the whole map, the version included.
            String json = new Gson().toJson(this.parametrosEntrada);
            body = RequestBody.create(json, MediaType.parse("application/json"));
        }

        requestBuilder.post(body);

        doRequest(requestBuilder.build());
    }

    /**
     * Adiciona parametros a url como query
     */
    protected HttpUrl treatParameters(HttpUrl url) {
        HttpUrl.Builder urlBuilder = new HttpUrl.Builder();
        urlBuilder.scheme(url.scheme());
        urlBuilder.host(url.host());
        urlBuilder.port(url.port());

        for (String segment : url.pathSegments()) {
            urlBuilder.addPathSegment(segment);
        }

        // Envia o token FCM e o taxista para as chamadas que dependem deles.
        if ((this instanceof SalvarFotoService) ||
                (this instanceof TratarCadastrarTaxistaService)) {
            // Shadows the field with a fresh load, so this taxista id reflects the current stored
            // state.
            TaxiSetupObj taxiObj = TaxiSetupObj.carregar(ctx);

            FcmConfigObj fcmConfig = FcmConfigObj.carregar(ctx);
            String loginToken = fcmConfig.getToken();
            // Keeps only the last 10 characters. Example: a 150-character token sends its final
            // 10; null or shorter tokens go out unchanged.
            if (null != loginToken &&
                    loginToken.length() > 10) {
                loginToken = loginToken.substring(loginToken.length() - 10);
            }

            urlBuilder.addQueryParameter("user_id", loginToken);
            urlBuilder.addQueryParameter("taxista_id", taxiObj.getTaxistaID());
        }

        // Adiciona o horario da requisicao no final da url
        urlBuilder.addQueryParameter(HORARIO_REQUISICAO, String.valueOf(System.currentTimeMillis()));

        // rc is always written as "0" here; asrc carries the current appSecRetryCounter.
        urlBuilder.addQueryParameter(TENTATIVAS_REQUISICAO, "0");
        urlBuilder.addQueryParameter(TENTATIVAS_REQUISICAO_APOS_RENOVAR_TOKEN, String.valueOf(appSecRetryCounter));

        url = urlBuilder.build();
        return url;
    }

    protected void doRequest(Request request) {
        progress();

        // The default client runs only the retry interceptor built with false; forceRetry switches
        // to the client that adds the one built with true.
        OkHttpClient retrofitClient = client;

        if (forceRetry) {
            retrofitClient = retryOnPostClient;
        }

        // Builds a one-off client without any RetryOnFailureInterceptor and without
        // connection-failure retry, keeping the other interceptors. It shares the source client's
        // dispatcher and pool.
        if (disableRetry) {
            OkHttpClient.Builder builder = retrofitClient.newBuilder();

            // Disable retries
            Iterator<Interceptor> iterator = builder.interceptors().iterator();
            while (iterator.hasNext()) {
                if (iterator.next() instanceof RetryOnFailureInterceptor) {
                    iterator.remove();
                }
            }

            builder.retryOnConnectionFailure(false);
            retrofitClient = builder.build();
        }

        // Asynchronous: this returns at once and the result reaches responseHandler on an OkHttp
        // thread.
        retrofitClient.newCall(request).enqueue(responseHandler);
    }

    protected void doGet() {
        //Antes de iniciar o Request, trata a url.
        tratarUrl();

        // Same raw concatenation as doPost; unlike POST, the user_id and taxista_id parameters are
        // never added here.
        HttpUrl url = HttpUrl.parse(instanceUrl + this.url_service);

        HttpUrl.Builder urlBuilder = new HttpUrl.Builder();
        urlBuilder.scheme(url.scheme());
        urlBuilder.host(url.host());
        urlBuilder.port(url.port());

        for (String segment : url.pathSegments()) {
            urlBuilder.addPathSegment(segment);
        }

        if (null != parametrosEntrada) {
            for (String key : parametrosEntrada.keySet()) {
                // Every value must be non-null, since toString is called with no guard; addParam
                // keeps nulls out of the map.
                urlBuilder.addQueryParameter(key, parametrosEntrada.get(key).toString());
            }
        }

        // Adiciona o horario da requisicao no final da url
        urlBuilder.addQueryParameter(HORARIO_REQUISICAO, String.valueOf(System.currentTimeMillis()));
        urlBuilder.addQueryParameter(TENTATIVAS_REQUISICAO, "0");
        urlBuilder.addQueryParameter(TENTATIVAS_REQUISICAO_APOS_RENOVAR_TOKEN, String.valueOf(appSecRetryCounter));

        url = urlBuilder.build();

        Request.Builder requestBuilder = new Request.Builder().url(url);

        requestBuilder.addHeader("Accept-Language", "pt-BR,pt;q=0.8,en-US;q=0.6,en;q=0.4");
        requestBuilder.addHeader("App-Key", Util.getAppKey(ctx));
        requestBuilder.addHeader("App-Version", ManagerUtil.getAppVersion(ctx));
        requestBuilder.addHeader("App-Type", "M");
        requestBuilder.addHeader("App-Flags", "D");
        requestBuilder.addHeader("App-Sec", "S");

        if (sendSessionToken && !Util.ehVazio(taxiObj.getSessionToken())) {
            requestBuilder.header("X-Session-Token", taxiObj.getSessionToken());
            sessionTokenEnviado = taxiObj.getSessionToken();
        }

        // The build time is stored as the request tag, readable by any code holding this Request.
        requestBuilder.tag(System.currentTimeMillis());
        if (Util.getAppKey(ctx).equalsIgnoreCase(ctx.getString(R.string.app_key_lite))) {
            if (this.email == null) {
                TaxiSetupObj taxiSetup = TaxiSetupObj.carregar(ctx);
                if (taxiSetup.getLogado())
                    this.email = taxiSetup.getLogin();
            }
            if (this.email != null) {
                requestBuilder.addHeader("Email-Key", this.email);
            }
        }

        // Log de debug da chamada GET.
        Util.dlog("GET --- " + this.getClass().getCanonicalName());

        doRequest(requestBuilder.build());
    }

    /**
     * Copies the shared URL once; after that, this instance keeps its own value even if limparUrl
     * runs.
     */
    protected void tratarUrl() {
        if (Util.ehVazio(instanceUrl)) {
            instanceUrl = URL;
        }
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
        return this.email;
    }

    /**
     * False also makes isSessionTokenExpirado return false, so token renewal is skipped too.
     */
    protected void setSendSessionToken(boolean enviar) {
        this.sendSessionToken = enviar;
    }

    public void setForceRetry(boolean forceRetry) {
        // True makes doRequest use retryOnPostClient instead of client.
        this.forceRetry = forceRetry;
    }

    public String getMensagemFalha() {
        return mensagemFalha;
    }

    public void setMensagemFalha(String mensagemFalha) {
        this.mensagemFalha = mensagemFalha;
    }

    /**
     * Null selects the default progress message.
     */
    protected String getProgressMessage() {
        return null;
    }

    /**
     * Hook for plain parameters; it is used only when prepareToSendWithFiles returns null.
     */
    protected Map<String, Object> prepareToSend() {
        return null;
    }

    /**
     * Os webservices que foram feitos para receberem arquivos precisam
     * de outro tratamento. Esse metodo faz esse tratamento.
     */
    protected Map<String, Object> prepareToSendWithFiles() {
        // A non-null map here forces a multipart POST body.
        return null;
    }

    /**
     * Subclass hook that turns response JSON into a result object; nothing in this class calls it.
     */
    protected abstract Serializable prepareToReceive(String json);

    public abstract boolean enviar(DefaultObj defaultObj);

    /**
     * Lists the URLs of running and queued calls from each client's dispatcher; enviar calls it
     * before unlocking a stuck position service.
     */
    public void logCallsToCrashlytics() {
        StringBuilder sb = new StringBuilder();
        sb.append("Client:").append("\n");
        sb.append("Running:").append("\n");
        List<Call> list = client.dispatcher().runningCalls();
        for (Call call : list) {
            sb.append(call.request().url());
            sb.append("\n");
        }
        List<Call> queued;
        queued = client.dispatcher().queuedCalls();
        sb.append("Queue:").append("\n");
        for (Call call : queued) {
            sb.append(call.request().url());
            sb.append("\n");
        }
        CrashUtil.log(sb.toString());

        sb = new StringBuilder();
        sb.append("RetryOnPostClient:").append("\n");
        sb.append("Running:").append("\n");
        list = retryOnPostClient.dispatcher().runningCalls();
        for (Call call : list) {
            sb.append(call.request().url());
            sb.append("\n");
        }
        queued = retryOnPostClient.dispatcher().queuedCalls();
        sb.append("Queue:").append("\n");
        for (Call call : queued) {
            sb.append(call.request().url());
            sb.append("\n");
        }
        CrashUtil.log(sb.toString());
    }

    /**
     * Counts as expired only while the token is enabled and being sent. A missing expiry counts as
     * expired, so it forces a renewal.
     */
    private boolean isSessionTokenExpirado() {
        boolean isExpirado = false;

        if (taxiObj.getEnableSessionToken() && sendSessionToken) {
            // Sem data de expiracao o token e considerado expirado e sera solicitado novamente.
            if (Util.ehVazio(taxiObj.getSessionTokenExpiresAt())) {
                CrashUtil.logException(new Exception("SegurancaLogin: Data de expirac\u00e3o do token est\u00e1 nula"));
                return true;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Instant dataAtual = Instant.now();
                // Instant.parse needs an ISO-8601 instant ending in Z; any other format throws to
                // the caller.
                Instant dataExpiracao = Instant.parse(taxiObj.getSessionTokenExpiresAt());

                LocalDate dataAtualLocalDate = dataAtual.atZone(ZoneId.of("UTC")).toLocalDate();
                LocalDate dataExpiracaoLocalDate = dataExpiracao.atZone(ZoneId.of("UTC")).toLocalDate();

                // Whole UTC days are compared, so the token counts as expired for the whole of its
                // expiry day. Example: an expiry late on day D is already treated as expired at
                // the first minute of D.
                if (dataAtualLocalDate.isEqual(dataExpiracaoLocalDate) || dataAtualLocalDate.isAfter(dataExpiracaoLocalDate)) {
                    isExpirado = true;
                }

                if (isExpirado) {
                    CrashUtil.log("Data atual: " + dataAtualLocalDate + " - Data de expira\u00e7\u00e3o: " + dataExpiracaoLocalDate);
                    CrashUtil.logException(new Exception("SegurancaLogin: Token considerado expirado"));
                }
            } else {
                // Pre-Android-O path: both values are parsed with the date-only pattern, giving
                // the same day-level comparison.
                Date dataAtual = Util.getDateFromString(Util.getCurrentTimeISO(), "yyyy-MM-dd");
                Date dataExpiracao = Util.getDateFromString(taxiObj.getSessionTokenExpiresAt(), "yyyy-MM-dd");

                if (dataAtual.equals(dataExpiracao) || dataAtual.after(dataExpiracao)) {
                    isExpirado = true;
                }

                if (isExpirado) {
                    CrashUtil.log("Data atual: " + dataAtual + " - Data de expira\u00e7\u00e3o: " + dataExpiracao);
                    CrashUtil.logException(new Exception("SegurancaLogin: Token considerado expirado"));
                }
            }
        }

        return isExpirado;
    }

    public String getSessionTokenEnviado() {
        return sessionTokenEnviado;
    }

    public void incrementarAppSecRetryCounter() {
        // Raised only by outside callers; the next URL build sends the new value as asrc.
        this.appSecRetryCounter++;
    }

    public void resetarAppSecRetryCounter() {
        this.appSecRetryCounter = 0;
    }

    public long getUltimaRequisicao() {
        // Wall-clock millis, unlike lastPositionRunning, which uses elapsedRealtime.
        return ultimaRequisicao;
    }
}
