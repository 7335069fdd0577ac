/*
 * Turns each OkHttp result for the request held in corecomm into a call on that request's
 * callback, always posted to the main thread. onResponse reads the body and passes it to
 * decodeResult on success, or a bare IOException on a non-success status. onFailure goes through
 * processarFalha, which first sends connection and TLS errors to an ICallbackIncompletePost
 * callback, and sends 401 errors either to decodeResult or to token renewal and retry.
 * decodeResult parses the body, splits off an error code, maps the exception type to an alert, may
 * show a dialog, and forwards the message and object to ICallback or ICallback2.
 */
package br.com.caltetor.taxi.drivermachine.servico.core;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import br.com.caltetor.taxi.drivermachine.CustomApplication;
import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.exceptions.RestNetworkExceptions.BadGateway;
import br.com.caltetor.taxi.drivermachine.exceptions.RestNetworkExceptions.Forbidden;
import br.com.caltetor.taxi.drivermachine.exceptions.RestNetworkExceptions.InternalServerError;
import br.com.caltetor.taxi.drivermachine.exceptions.RestNetworkExceptions.NotFound;
import br.com.caltetor.taxi.drivermachine.exceptions.RestNetworkExceptions.RestNetworkException;
import br.com.caltetor.taxi.drivermachine.exceptions.RestNetworkExceptions.ServiceUnavailable;
import br.com.caltetor.taxi.drivermachine.exceptions.RestNetworkExceptions.TimeoutException;
import br.com.caltetor.taxi.drivermachine.exceptions.RestNetworkExceptions.TooManyRequestsException;
import br.com.caltetor.taxi.drivermachine.exceptions.RestNetworkExceptions.Unauthorized;
import br.com.caltetor.taxi.drivermachine.obj.GCM.MessageController;
import br.com.caltetor.taxi.drivermachine.obj.json.ShadowLoginObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.servico.AutenticarTaxistaService;
import br.com.caltetor.taxi.drivermachine.taxista.LoginTaxistaActivity;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.EnvironmentUtil;
import br.com.caltetor.taxi.drivermachine.util.LoginFacade;
import br.com.caltetor.taxi.drivermachine.util.Util;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.Serializable;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLProtocolException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class BaseOkHttpCallback implements Callback {

    /**
     * The request being served; this class reads its ctx, callback and url_service, calls back
     * into it for retries, and clears its running flag when a result has been handled.
     */
    protected CoreCommOkHttp corecomm;
    /**
     * Starts empty and is set only when a TLS failure is not handed to an ICallbackIncompletePost
     * callback.
     */
    private String sslMessage = "";
    /**
     * Bound to the main looper, so dialogs and callbacks run on the UI thread even though OkHttp
     * calls this class on its own threads.
     */
    private Handler handler;

    public BaseOkHttpCallback(CoreCommOkHttp corecomm) {
        this.corecomm = corecomm;
        this.handler = new Handler(Looper.getMainLooper());
    }

    public String getSSLMessage() {
        return sslMessage;
    }

    /**
     * Either argument may be absent: json is parsed only if non-empty, and e is handled only if
     * the body gave no error message, so a server message takes precedence over the exception
     * text.
     */
    private void decodeResult(String json, Throwable e) {
        Serializable ob = null;
        String sCodigoErro = null;
        String sMsgErro = null;
        boolean bTemErro = false;
        // Parse failures are only logged; ob stays null if prepareToReceive throws, but keeps its
        // value if only verificarErros throws.
        if (!Util.ehVazio(json)) {
            try {
                ob = this.corecomm.prepareToReceive(json);
                sMsgErro = corecomm.verificarErros(ob);
                // a mensagem de erro pode vir no formato <codigo><separador><mensagem>
                if (!Util.ehVazio(sMsgErro)) {
                    // With a message of the form "versao" + SEPARATOR_STRING + "text", the code
                    // becomes "versao" and the message "text"; a separator at index 0 or no
                    // separator leaves the message whole and the code null.
                    int indexSeparador = sMsgErro.indexOf(CoreCommOkHttp.SEPARATOR_STRING);
                    if (indexSeparador > 0) {
                        sCodigoErro = sMsgErro.substring(0, indexSeparador);
                        sMsgErro = sMsgErro.substring(indexSeparador + CoreCommOkHttp.SEPARATOR_STRING.length());
                    }
                }
            } catch (JsonSyntaxException e2) {
                CrashUtil.log("ERROR RESPONSE: " + json);
            } catch (Exception e4) {
                if (this.corecomm != null) {
                    CrashUtil.log("SERVICE: " + CoreCommOkHttp.URL + corecomm.url_service);
                }
                CrashUtil.log("ERROR RESPONSE: " + json);
            }
        }
        // Status 460 clears both the exception and any message parsed from the body, so the rest
        // of the method treats the result as a success and forwards ob.
        if (e instanceof RestNetworkException && ERROR_CODE_IGNORE == ((RestNetworkException) e).getStatusCode()) {
            CrashUtil.logException(new Exception("Status code 460 ignorado"));
            sMsgErro = null;
            e = null;
        }

        String alertaErro = null;
        ConfiguracaoTaxistaSetupObj setup = ConfiguracaoTaxistaSetupObj.carregar(corecomm.ctx);
        // bTemErro is set only in this branch, so a body error message alone never marks the
        // result as an error for ICallback2.
        if (e != null && Util.ehVazio(sMsgErro)) {
            if (e instanceof RestNetworkException) {
                RestNetworkException rne = (RestNetworkException) e;
                int statusCode = rne.getStatusCode();
                // For example, a 404 whose exception message is M becomes "M (404)", and the
                // NotFound alert is chosen below.
                sMsgErro = e.getMessage() + " (" + statusCode + ")";
                if (e instanceof NotFound) {
                    alertaErro = corecomm.ctx.getString(R.string.erroConexaoTenteNovamente);
                } else if (e instanceof BadGateway) {
                    alertaErro = corecomm.ctx.getString(R.string.erroConexaoTenteNovamente);
                } else if (e instanceof InternalServerError) {
                    alertaErro = corecomm.ctx.getString(R.string.mensagemErroInesperado);
                } else if (e instanceof ServiceUnavailable) {
                    alertaErro = corecomm.ctx.getString(R.string.servicoIndisponivel);
                } else if (e instanceof TooManyRequestsException) {
                    alertaErro = corecomm.ctx.getString(R.string.erroMuitasSolicitacoes);
                    corecomm.logCallsToCrashlytics();
                    CrashUtil.logException(e);
                } else if (e instanceof Forbidden) {
                    alertaErro = corecomm.ctx.getString(R.string.erroAcessoBloqueado);
                } else if (e instanceof TimeoutException) {
                    alertaErro = corecomm.ctx.getString(R.string.erroTimeout);
                } else if (e instanceof Unauthorized && statusCode == 401){ // unauthorized
                    if (!setup.isRenovarTokenAposDesautorizado()) {
                        TaxiSetupObj taxiSetup = TaxiSetupObj.carregar(corecomm.ctx);
                        taxiSetup.setEnableSessionToken(true);
                        taxiSetup.salvar(corecomm.ctx);
                        if (taxiSetup.getLogado()) {
                            taxiSetup.doLogout(corecomm.ctx);
                            CrashUtil.logException(new Exception("SegurancaLogin: UnauthorizedException"));
                            Intent loginTaxista = new Intent(corecomm.ctx, LoginTaxistaActivity.class);
                            loginTaxista.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                            corecomm.ctx.startActivity(loginTaxista);
                        }
                    }
                }
            } else if (e instanceof UnknownHostException) {
                sMsgErro = corecomm.ctx.getString(R.string.erroConexaoTenteNovamente);
            } else {
                sMsgErro = e.getLocalizedMessage();
            }
            bTemErro = true;
        }

        // A literal "null" text, whatever its case, is treated as no message.
        if ("null".equalsIgnoreCase(sMsgErro)) {
            sMsgErro = null;
        }
        try {
            if (corecomm.callback != null) {
                if (corecomm.callback instanceof ICallback) {
                    // A "versao" code skips the dialog, so that message reaches the ICallback
                    // unchanged.
                    if (corecomm.canShowErrorMessage() && (sCodigoErro == null || !"versao".equalsIgnoreCase(sCodigoErro))) {
                        if (bTemErro) {
                            boolean showTagAmbiente = false;
                            // With no type-specific alert, the authentication service gets the
                            // retry text and other services get the internetNOK text; the
                            // technical message is added below only when the environment can be
                            // switched and a backend tag is set.
                            if (alertaErro == null) {
                                alertaErro = (corecomm instanceof AutenticarTaxistaService)
                                    ? corecomm.ctx.getString(R.string.erroConexaoTenteNovamente)
                                    : corecomm.ctx.getResources().getString(R.string.internetNOK);
                                showTagAmbiente = EnvironmentUtil.permiteAlterarAmbiente(corecomm.ctx)
                                        && EnvironmentUtil.getBackendTag(corecomm.ctx) != null;
                            }
                            // Copies into effectively final locals so the posted lambda can
                            // capture them.
                            String copyErrorMessage = sMsgErro;
                            boolean copyShowTagAmbiente = showTagAmbiente;
                            final String copyAlertaErro = alertaErro;
                            handler.post(() -> Util.showMessageAviso(corecomm.ctx, copyAlertaErro + (Util.ehVazio(copyErrorMessage) || !copyShowTagAmbiente ? "" : "\n\n" + copyErrorMessage)));
                            if (!Util.ehVazio(sMsgErro)) {
                                CrashUtil.log(sMsgErro);
                            }
                        } else if (!Util.ehVazio(sMsgErro)) {
                            final String copyErrorMessage = sMsgErro;
                            handler.post(() -> Util.showMessageAviso(corecomm.ctx, copyErrorMessage));
                        }
                        // a mensagem ja foi tratada aqui; o callback nao a recebe
                        sMsgErro = null;
                    }
                    String copyMsgErro = sMsgErro;
                    Serializable copyOb = ob;
                    // ICallback is called for errors too; after a dialog its message is null, so
                    // it must check ob and not the message alone.
                    handler.post(() -> ((ICallback) corecomm.callback).callback(copyMsgErro, copyOb));
                } else {
                    // Any callback that is not an ICallback is cast to ICallback2, which gets the
                    // error flag and is never shown a dialog here.
                    ICallback2 callback2 = (ICallback2) corecomm.callback;
                    String copyMsgErro = sMsgErro;
                    Serializable copyOb = ob;
                    boolean copyTemErro = bTemErro;
                    handler.post(() -> callback2.callback(copyMsgErro, copyOb, copyTemErro));
                }
            }
        } catch (Exception e5) {
            // If anything above throws, only an ICallback2 is still notified, with a null message;
            // an ICallback receives nothing.
            CrashUtil.logException(e5);
            if (corecomm != null && corecomm.callback != null
                    && ICallback2.class.isAssignableFrom(corecomm.callback.getClass())) {
                ICallback2 callback2 = (ICallback2) corecomm.callback;
                Serializable copyOb = ob;
                boolean copyTemErro = bTemErro;
                handler.post(() -> callback2.callback(null, copyOb, copyTemErro));
                Util.dlog("----------ERRO PROCESSAMENTO RETORNO DECODERESULT [1]------------");
            } else {
                Util.dlog("----------ERRO PROCESSAMENTO RETORNO DECODERESULT [2]------------");
            }
            e5.printStackTrace();
            if (this.corecomm != null) {
                CrashUtil.log("SERVICE: " + CoreCommOkHttp.URL + corecomm.url_service);
            }
            CrashUtil.log("ERROR RESPONSE: " + json);
            CrashUtil.logException(e5);
        }
    }

    /**
     * The order matters: connection errors are checked first, then TLS errors, then 401. The first
     * two return early only for an ICallbackIncompletePost callback and otherwise fall through to
     * decodeResult.
     */
    public void processarFalha(Throwable e, String json) {
        if (isConnectionException(e)) { // Connection exception
            if (corecomm.callback != null
                    && corecomm.callback instanceof ICallbackIncompletePost) {
                try {
                    Util.dlog("Servi\u00e7o: "+corecomm.getClass().getName());
                    Util.dlog("------ INCOMPLETE POST CONNECTION ERROR -------");
                } catch (Exception f) {}
                ICallbackIncompletePost callback = (ICallbackIncompletePost) corecomm.callback;
                handler.post(() -> callback.onIncompletePost(e));
                return;
            }
        } else if (isTLSException(e)) { // TLS Exception
            // Called for every TLS failure, before the callback type is checked.
            installOrEnableTLS12();
            if (corecomm.callback != null
                    && corecomm.callback instanceof ICallbackIncompletePost) {
                try {
                    Util.dlog("Servi\u00e7o: "+corecomm.getClass().getName());
                    Util.dlog("------ SSLProtocolException -------");
                } catch (Exception f) {}
                ICallbackIncompletePost callback = (ICallbackIncompletePost) corecomm.callback;
                handler.post(() -> callback.onIncompletePost(e));
                return;
            }
            // Read through getSSLMessage; decodeResult still runs after it is set.
            this.sslMessage = "Exce\u00e7\u00e3o na Seguran\u00e7a de Comunica\u00e7\u00e3o. Este dispositivo n\u00e3o atende \u00e0 exig\u00eancia m\u00ednima para a comunica\u00e7\u00e3o com um servidor seguro.";
        } else if (isUnauthorizedException(e)) {
            // A 401 skips the failure logs below: it is decoded with the login-screen handling
            // when renewal is off, or renewed and retried when it is on.
            ConfiguracaoTaxistaSetupObj setup = ConfiguracaoTaxistaSetupObj.carregar(corecomm.ctx);
            if (!setup.isRenovarTokenAposDesautorizado()) {
                decodeResult(json, e);
                return;
            } else {
                tratarUnauthorized();
                return;
            }
        }
        // Each log is wrapped on its own so that a failure building the log text cannot stop
        // decodeResult from running.
        try{
            Util.dlog("CORECOMMJ ONFAILURE --- " + corecomm.getClass().getCanonicalName() + "\n" + json + "\n");
        } catch (Exception f) {}
        try {
            Util.dlog("CORECOMMJ ONFAILURE --- " + corecomm.getClass().getCanonicalName() + "\n" + e.getLocalizedMessage() + "\n");
        } catch (Exception f) {}

        decodeResult(json, e);
    }

    /**
     * Looks only at the direct cause when there is one, so an IOException wrapping a
     * SocketTimeoutException matches, while a SocketException whose cause is some other type does
     * not.
     */
    private boolean isConnectionException(Throwable e) {
        if (e == null) {
            return false;
        }
        if (e.getCause() != null) {
            e = e.getCause();
        }
        return e != null
                && (e instanceof UnknownHostException
                || e instanceof SocketException
                || e instanceof SocketTimeoutException);
    }

    private boolean isTLSException(Throwable e) {
        if (e == null) {
            return false;
        }
        if (e.getCause() != null) {
            e = e.getCause();
        }
        return e != null
                && (e instanceof SSLProtocolException
                || e instanceof SSLHandshakeException);
    }

    /**
     * Uses the same one-level unwrap as the other checks, so an Unauthorized nested two levels
     * deep is not detected.
     */
    private boolean isUnauthorizedException(Throwable e) {
        if (e == null) {
            return false;
        }
        if (e.getCause() != null) {
            e = e.getCause();
        }
        return e != null
                && (e instanceof Unauthorized);
    }

    /**
     * Does nothing, and calls no callback, when the user is not logged in. If the stored token
     * differs from the one this request sent, the token was already renewed elsewhere and the
     * request is repeated at once; otherwise the token is renewed first.
     */
    private void tratarUnauthorized() {
        TaxiSetupObj taxiSetup = TaxiSetupObj.carregar(corecomm.ctx);
        taxiSetup.setEnableSessionToken(true);
        taxiSetup.salvar(corecomm.ctx);
        if (taxiSetup.getLogado()) {
            if (!taxiSetup.getSessionToken().equals(corecomm.getSessionTokenEnviado())) {
                corecomm.incrementarAppSecRetryCounter();
                corecomm.callService();
            } else {
                // Captured before the asynchronous renewal so the callback can tell whether
                // another request was made in the meantime.
                final long ultimaTentativa = this.corecomm.getUltimaRequisicao();
                LoginFacade.getInstance().renovarSessionToken(corecomm.ctx, new LoginFacade.ILoginCallback() {
                    @Override
                    public void callback(String reason, Serializable result) {
                        if (result instanceof ShadowLoginObj) {
                            if (!Util.ehVazio(((ShadowLoginObj) result).getSessionToken())) {
                                BaseOkHttpCallback.this.corecomm.incrementarAppSecRetryCounter();
                                // If the value was T before renewal and another request changed it
                                // to T2, the retry is skipped, but the retry counter is still
                                // incremented.
                                long novaRequisicao = BaseOkHttpCallback.this.corecomm.getUltimaRequisicao();
                                if (novaRequisicao == ultimaTentativa) {
                                    BaseOkHttpCallback.this.corecomm.callService();
                                }
                            } else {
                                CrashUtil.logException(new Exception("SegurancaLogin: Resposta do kratos n\u00e3o trouxe sessionToken"));
                                logoutUser();
                            }
                        } else if (result == null) {
                            CrashUtil.logException(new Exception("SegurancaLogin: Resposta null ao renovar o token"));
                            logoutUser();
                        } else {
                            CrashUtil.logException(new Exception("SegurancaLogin: Resposta do kratos n\u00e3o \u00e9 ShadowLoginObj"));
                            logoutUser();
                        }
                    }
                });
            }
        }
    }

    /**
     * Clears the stored login and then calls sairApp(false); the order is kept so the stored state
     * is cleared first.
     */
    private void logoutUser() {
        TaxiSetupObj setup = TaxiSetupObj.carregar(corecomm.ctx);
        setup.doLogout(corecomm.ctx);
        MessageController.getInstance(corecomm.ctx).sairApp(false);
    }

    private void installOrEnableTLS12() {
        // Uses the application context, not the request's ctx.
        BugFixerSSLPriorAndroid6.doFix(CustomApplication.getAppContext());
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Runs before any processing, so the progress indicator is hidden even if handling below
        // throws.
        corecomm.hideProgress();
        try {
            CrashUtil.log(corecomm.getClass().getSimpleName() + " - URL: " + call.request().url());
        } catch (Exception ex) {}
        CrashUtil.log(corecomm.getClass().getSimpleName() + " - ERROR: " + e.toString());
        // Only a RestNetworkException carries a response body; other IO errors pass an empty
        // string, so decodeResult skips parsing and uses the exception alone.
        if (e instanceof RestNetworkException) {
            String originalContent = ((RestNetworkException) e).getResponseBody();
            CrashUtil.log(corecomm.getClass().getSimpleName() + " - ERROR BODY: " + originalContent);
            processarFalha(e, originalContent);
        } else {
            processarFalha(e, "");
        }
        // Set after processarFalha returns; the callback itself has only been queued on the main
        // thread by then.
        corecomm.running = false;
    }

    /**
     * A non-success status discards the body and sends a plain IOException, whose localized
     * message is null; decodeResult then shows the default alert and passes a null message with
     * the error flag set.
     */
    @Override
    public void onResponse(Call call, Response response) throws IOException {
        corecomm.hideProgress();
        ResponseBody buff = response.body();
        // Matches the exact class only, not subclasses. A missing identity header disables the
        // session token, and the header value is stored even when it is empty.
        if (AutenticarTaxistaService.class.equals(corecomm.getClass())) {
            String identityToken = response.header("Mch-Identity-Login");
            if (Util.ehVazio(identityToken)) {
                TaxiSetupObj taxiSetup = TaxiSetupObj.carregar(corecomm.ctx);
                taxiSetup.setEnableSessionToken(false);
                taxiSetup.salvar(corecomm.ctx);
            }
            LoginFacade.setIdentityLogin(identityToken);
        }
        String corpo = null;
        if (buff != null) {
            // string() reads the whole body once and closes it, so corpo is the only copy used
            // afterwards.
            corpo = buff.string();
        }
        try {
            CrashUtil.log(corecomm.getClass().getSimpleName() + " - URL: " + call.request().url());
        } catch (Throwable e) {
            CrashUtil.log("Erro ao logar url");
        }
        try {
            if (!Util.ehVazio(corpo)) {
                CrashUtil.log(corecomm.getClass().getSimpleName() + " - BODY: " + corpo);
            }
        } catch (Throwable e) {
            CrashUtil.log("Erro ao logar body");
        }
        if (response.isSuccessful()) {
            decodeResult(corpo, null);
        } else {
            decodeResult(null, new IOException());
        }
        corecomm.running = false;
    }

    /**
     * Status code that decodeResult treats as no error at all.
     */
    private static final int ERROR_CODE_IGNORE = 460;
}
