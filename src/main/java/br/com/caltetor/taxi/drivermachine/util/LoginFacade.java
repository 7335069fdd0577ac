/*
 * Runs driver login and session-token renewal as chains of asynchronous service calls, handing
 * each chain's final result to every caller queued while it ran. doLogin authenticates through
 * AutenticarTaxistaService. If the static identityLogin is set, it then gets a flow id from
 * ShadowLoginFlowService and sends identity, flow id and password to ShadowLoginService, saving
 * the returned token in TaxiSetupObj. renovarSessionToken repeats that flow-then-login pair with
 * the identity and password saved in TaxiSetupObj, and it keeps its own callback list and running
 * flag. Each service field is nulled in its own callback, so the next round builds a fresh
 * service.
 */
package br.com.caltetor.taxi.drivermachine.util;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.AutenticarTaxistaObj;
import br.com.caltetor.taxi.drivermachine.obj.json.ShadowLoginFlowObj;
import br.com.caltetor.taxi.drivermachine.obj.json.ShadowLoginObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.servico.AutenticarTaxistaService;
import br.com.caltetor.taxi.drivermachine.servico.ShadowLoginFlowService;
import br.com.caltetor.taxi.drivermachine.servico.ShadowLoginService;
import br.com.caltetor.taxi.drivermachine.servico.ShadowLogoutService;
import br.com.caltetor.taxi.drivermachine.servico.core.BaseCallback;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;

import java.io.Serializable;
import java.util.ArrayList;

public class LoginFacade {
    public static final String MCH_IDENTITY_LOGIN = "Mch-Identity-Login";
    public static final int ERROR_CODE_UNAUTHORIZED = 401;
    private static LoginFacade instance;
    /**
     * Static and set only through setIdentityLogin. Its value when authentication succeeds decides
     * whether the session-token steps run at all.
     */
    private static String identityLogin;
    /**
     * Holds what enviar returned in doLogin and is reset in finalizarLoginFacade. It keeps a new
     * doLogin from starting a second chain.
     */
    private boolean isRunning;
    private AutenticarTaxistaService serviceLogin;
    private AutenticarTaxistaObj credenciaisLogin;
    private ArrayList<ICallback> callbackLoginList;

    /**
     * Kept so that, after the shadow-login steps succeed, queued callers receive the
     * authentication response rather than the shadow-login response.
     */
    private AutenticarTaxistaObj respostaMachine;
    private ShadowLoginFlowService slFlowLoginService;
    private ShadowLoginService slLoginService;

    /**
     * True from the moment a renewal chain starts until finalizarRenovacao. Only this flag and the
     * services' own isRunning decide whether renovarSessionToken starts a chain or just queues.
     */
    private boolean isRunningRenovacao;
    private ShadowLoginFlowService shadowLoginFlowService;
    private ShadowLoginService shadowLoginService;
    private ArrayList<ILoginCallback> callbackList;

    private LoginFacade() {
    }

    public static LoginFacade getInstance() {
        if (instance == null) {
            instance = new LoginFacade();
            instance.callbackList = new ArrayList<>();
            instance.callbackLoginList = new ArrayList<>();
        }
        return instance;
    }

    /**
     * The callback is queued and the credentials replaced before the running check. A second call
     * made while a chain runs is notified with the first chain's result, and its password is the
     * one used in the shadow-login step.
     */
    public void doLogin(final Context ctx, AutenticarTaxistaObj loginObj, ICallback onCompleted) {
        callbackLoginList.add(onCompleted);
        credenciaisLogin = loginObj;

        if (servicesRunning())
            return;

        if (serviceLogin == null) {
            serviceLogin = new AutenticarTaxistaService(ctx,
                    (msgErro, resposta) -> {
                        // Nulling the field lets a later doLogin build a new service, and
                        // servicesRunning stops counting this one.
                        serviceLogin = null;
                        callbackAutenticarTaxistaService(ctx, msgErro, resposta);
                    });
        }
        isRunning = serviceLogin.enviar(loginObj);
    }

    /**
     * Any one of the three login-chain services still running, or the isRunning flag, is enough to
     * block a new chain.
     */
    private boolean servicesRunning() {
        return (serviceLogin != null && serviceLogin.isRunning())
                || (slFlowLoginService != null && slFlowLoginService.isRunning())
                || (slLoginService != null && slLoginService.isRunning())
                || isRunning;
    }


    private void callbackAutenticarTaxistaService(final Context ctx, String msgErro, Serializable resposta) {
        // Failure, or a null response, skips every token step and passes the error and response
        // straight to the queued callers.
        if (resposta != null && ((AutenticarTaxistaObj) resposta).isSuccess()) {
            respostaMachine = (AutenticarTaxistaObj) resposta;

            TaxiSetupObj taxiObj = TaxiSetupObj.carregar(ctx);
            // With no identity login, token security is switched off in the saved setup and login
            // ends with the authentication response alone.
            if (Util.ehVazio(identityLogin)) {
                // Segue sem segurança de token
                taxiObj.setEnableSessionToken(false);
                taxiObj.salvar(ctx);
                finalizarLoginFacade(null, resposta);
            } else {
                taxiObj.setEnableSessionToken(true);
                taxiObj.setIdentityLogin(identityLogin);
                taxiObj.salvar(ctx);

                // Iniciando processo de login para capturar session_token
                if (slFlowLoginService == null) {
                    slFlowLoginService = new ShadowLoginFlowService(ctx, (msgSLFErro, respostaSLF) -> {
                        slFlowLoginService = null;
                        callbackShadowLoginFlow(ctx, msgSLFErro, respostaSLF);
                    });
                }
                // The flow request sends an empty DefaultObj; only its response id is used, as the
                // flow id for the next step.
                slFlowLoginService.enviar(new DefaultObj());
            }
        } else {
            finalizarLoginFacade(msgErro, resposta);
        }
    }

    /**
     * Calls every queued callback with the same error and response, in the order they were added,
     * then clears the list and the running flag so the next doLogin starts a fresh chain.
     */
    private void finalizarLoginFacade(String msgErro, Serializable resposta) {
        for (int contador = 0; contador < callbackLoginList.size(); contador++) {
            callbackLoginList.get(contador).callback(msgErro, resposta);
        }
        callbackLoginList.clear();
        isRunning = false;
    }

    private void callbackShadowLoginFlow(final Context ctx, String msgErro, Serializable resposta) {
        if (msgErro == null && resposta != null) {
            ShadowLoginFlowObj cacForm = (ShadowLoginFlowObj) resposta;
            String loginFlowId = cacForm.getId();

            // Passou do login flow, fazendo o login do token
            if (slLoginService == null) {
                slLoginService = new ShadowLoginService(ctx, (msgSLLErro, respostaSLL) -> {
                    slLoginService = null;
                    callbackShadowLogin(ctx, msgSLLErro, respostaSLL);
                });
            }
            ShadowLoginObj slObj = new ShadowLoginObj();
            slObj.setIdentifier(identityLogin);
            slObj.setFlowId(loginFlowId);
            // The password comes from the most recent doLogin call, not from the saved setup.
            slObj.setPassword(credenciaisLogin.getSenha());
            slLoginService.enviar(slObj);
        } else {
            // "Erro na request shadowLoginFlow"
            CrashUtil.logException(new Exception("SegurancaLogin: Erro na request de shadowLoginFlow - msgErro: " + msgErro + " resposta: " + resposta));
            finalizarLoginFacade(msgErro, resposta);
        }
    }

    private void callbackShadowLogin(final Context ctx, String msgErro, Serializable resposta) {
        if (msgErro == null && resposta != null) {
            ShadowLoginObj slObj = (ShadowLoginObj) resposta;
            TaxiSetupObj taxiObj = TaxiSetupObj.carregar(ctx);
            taxiObj.setSessionToken(slObj.getSessionToken());
            // The expiry is saved even when empty; an empty value is only reported through
            // CrashUtil.
            taxiObj.setSessionTokenExpiresAt(slObj.getSession().getExpiresAt());

            if (Util.ehVazio(slObj.getSession().getExpiresAt()))
                CrashUtil.logException(new Exception("SegurancaLogin: Data de expiração vazia"));

            taxiObj.salvar(ctx);

            // On success the callers get respostaMachine, the earlier authentication result, with
            // no error.
            finalizarLoginFacade(null, respostaMachine);
        } else {
            // "Erro na request shadowLogin"
            CrashUtil.logException(new Exception("SegurancaLogin: Erro na request de shadowLogin - msgErro: " + msgErro + " resposta: " + resposta));
            finalizarLoginFacade(msgErro, resposta);
        }
    }

    /**
     * Synchronized, but the chain it starts finishes later in service callbacks. When the user is
     * not logged in, it returns before queuing, so that callback is never called.
     */
    public synchronized void renovarSessionToken(final Context ctx, final ILoginCallback callbackRenovacaoToken) {
        TaxiSetupObj taxiObj = TaxiSetupObj.carregar(ctx);
        if (!taxiObj.getLogado()) {
            // "Usuário não logado ao tentar renovar o token. Service não executado: "
            CrashUtil.logException(new Exception("SegurancaLogin: Usuário não logado ao tentar renovar o token. Service não executado: " + callbackRenovacaoToken.getClass().getName()));
            // Quebra execução
            return;
        }

        if (shadowLoginFlowService == null) {
            // The callback captures the TaxiSetupObj loaded by the call that created the service.
            // Later calls made while the service exists reuse it.
            shadowLoginFlowService = new ShadowLoginFlowService(ctx,
                    // Catch callback
                    (msgErro, resposta) -> {
                        shadowLoginFlowService = null;

                        // A response with a non-empty id moves on to the shadow login. A response
                        // without an id switches token security off. A null response is only
                        // logged. Both failure paths finish the renewal.
                        if (resposta != null && !Util.ehVazio(((ShadowLoginFlowObj) resposta).getId())) {
                            String loginFlowId = ((ShadowLoginFlowObj) resposta).getId();
                            efetuarShadowLogin(ctx, loginFlowId);
                        } else {
                            // Service shadowloginflow - Erro de renovação
                            if (resposta != null) {
                                // "Desativando a segurança - Renovacao shadowloginflow"
                                taxiObj.setEnableSessionToken(false);
                                taxiObj.salvar(ctx);
                                CrashUtil.logException(new Exception("SegurancaLogin: Seguranca desligada - Renovacao shadowloginflow - msgErro: " + msgErro + " - resposta: " + resposta));
                            } else {
                                // "Usuário não conseguiu renovar session token"
                                CrashUtil.logException(new Exception("SegurancaLogin: Usuário não conseguiu renovar session token - msgErro: " + msgErro));
                            }
                            finalizarRenovacao(msgErro, resposta);
                        }
                    });
        }

        // Registra a callback, chamada ao fim da renovação
        callbackList.add(callbackRenovacaoToken);

        // O service está em execução ?
        if (isRunningRenovacao || shadowLoginFlowService.isRunning() || (shadowLoginService != null && shadowLoginService.isRunning())) {
            // Aguarde os serviços de callbacks serem executados
        } else {
            isRunningRenovacao = true;
            // Efetua o shadow login flow; caso ocorra corretamente, o callback acima chama o shadow login
            // para obter o novo token
            shadowLoginFlowService.enviar(new DefaultObj());
        }
    }

    /**
     * The second renewal step takes identity and password from the saved TaxiSetupObj, not from
     * the fields filled by doLogin.
     */
    private void efetuarShadowLogin(final Context ctx, final String loginFlowId) {
        TaxiSetupObj taxiObj = TaxiSetupObj.carregar(ctx);
        if (shadowLoginService == null) {
            shadowLoginService = new ShadowLoginService(ctx, (msgErro, resposta1) -> {
                shadowLoginService = null;

                if (resposta1 != null) {
                    ShadowLoginObj cacForm = (ShadowLoginObj) resposta1;

                    // Either a success flag or a non-empty token counts as renewed, so a response
                    // carrying only a token still saves it.
                    if (cacForm.isSuccess() || !Util.ehVazio(cacForm.getSessionToken())) {
                        taxiObj.setSessionToken(cacForm.getSessionToken());
                        taxiObj.setSessionTokenExpiresAt(cacForm.getSession().getExpiresAt());

                        if (Util.ehVazio(cacForm.getSession().getExpiresAt()))
                            CrashUtil.logException(new Exception("SegurancaLogin: Data de expiração vazia"));

                        taxiObj.salvar(ctx);
                    } else {
                        // Service shadowlogin - Erro de renovação
                        // "Desativando a segurança - Renovacao shadowlogin"
                        taxiObj.setEnableSessionToken(false);
                        taxiObj.salvar(ctx);
                        CrashUtil.logException(new Exception("SegurancaLogin: Seguranca desligada - Renovacao shadowlogin - msgErro: " + msgErro + " - resposta: " + resposta1));
                    }
                } else {
                    // "Usuário não conseguiu renovar session token"
                    CrashUtil.logException(new Exception("SegurancaLogin: Usuário não conseguiu renovar session token - msgErro: " + msgErro));
                }
                // Every outcome of this step, success or failure, reaches the queued callers
                // through this call.
                finalizarRenovacao(msgErro, resposta1);
            });
        }

        // Segundo passo: Efetua o shadow login
        ShadowLoginObj slObj = new ShadowLoginObj();
        slObj.setIdentifier(taxiObj.getIdentityLogin());
        slObj.setFlowId(loginFlowId);
        slObj.setPassword(taxiObj.getSenha());

        shadowLoginService.enviar(slObj);
    }

    /**
     * Callbacks run before the flag is cleared. A renovarSessionToken call made from inside a
     * callback therefore only queues, and that new entry is then cleared by executeCallbacks
     * without being called.
     */
    private synchronized void finalizarRenovacao(String msgErro, Serializable resposta) {
        this.executeCallbacks(msgErro, resposta);
        isRunningRenovacao = false;
    }

    private synchronized void executeCallbacks(String msgErro, Serializable resposta) {
        for (int contador = 0; contador < callbackList.size(); contador++) {
            callbackList.get(contador).callback(msgErro, resposta);
        }
        callbackList.clear();
    }

    public static void setIdentityLogin(String identityLogin) {
        LoginFacade.identityLogin = identityLogin;
    }

    /**
     * Independent of the facade's state: each call builds a new ShadowLogoutService for the given
     * token and sends an empty DefaultObj.
     */
    public static void expirarSessionToken(Context ctx, String sessionToken, BaseCallback callback) {
        new ShadowLogoutService(ctx, sessionToken, callback).enviar(new DefaultObj());
    }

    public interface ILoginCallback extends BaseCallback {
        void callback(final String msgErro, Serializable resposta);
    }
}
