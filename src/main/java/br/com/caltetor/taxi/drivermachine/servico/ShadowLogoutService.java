/*
 * Sends a logout request for one session token as an HTTP DELETE with a JSON body. The constructor
 * stores the token and turns off the base class's session-token and multipart options.
 * prepareToSend puts the token under "session_token", and handleRequestByProtocol routes the call
 * to doDelete. doDelete rewrites the base URL, adds the app headers and an optional e-mail header,
 * and passes the built request to doRequest. enviar ignores its argument, so the token given at
 * construction is the only per-request input.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.servico.core.BaseCallback;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.util.ManagerUtil;
import br.com.caltetor.taxi.drivermachine.util.Util;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class ShadowLogoutService extends CoreCommOkHttp {
    private static final String URL_LOGIN = "self-service/logout/api";
    private static final String SESSION_TOKEN = "session_token";

    /**
     * Fixed at construction, so every request from this instance carries this same token.
     */
    private final String sessionToken;

    public ShadowLogoutService(Context ctx, String sessionToken, BaseCallback callback) {
        super(ctx, callback, URL_LOGIN, false);
        super.setSendSessionToken(false);
        super.setUseMultipart(false);
        this.sessionToken = sessionToken;
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        Map<String, Object> params = new HashMap<>();

        addParam(params, SESSION_TOKEN, this.sessionToken);

        return params;
    }

    @Override
    protected Serializable prepareToReceive(String saida) {
        // The reply body is not parsed; null is returned whatever the output is.
        return null;
    }

    @Override
    public void tratarUrl() {
        // String.replace removes every "api/" in the inherited URL, not only a trailing one, so a
        // base ending in ".../api/" becomes ".../" before doDelete appends the service path.
        instanceUrl = URL.replace("api/", "");
    }

    @Override
    public boolean enviar(DefaultObj obj) {
        // The argument is discarded, so callers may pass any DefaultObj or null.
        return super.enviar();
    }

    @Override
    protected void handleRequestByProtocol() {
        doDelete();
    }

    private void doDelete() {

        // Definir a url
        tratarUrl();

        // instanceUrl must already be set by tratarUrl above, or the concatenation would use a
        // stale or null base.
        HttpUrl parsedUrl = HttpUrl.parse(instanceUrl + url_service);
        HttpUrl httpUrl = treatParameters(parsedUrl);
        Request.Builder natigvationRequest = new Request.Builder().url(httpUrl);

        natigvationRequest.header("Accept-Language", "pt-BR,pt;q=0.8,en-US;q=0.6,en;q=0.4").header("App-Key", Util.getAppKey(ctx.getApplicationContext())).header("App-Version", ManagerUtil.getAppVersion(ctx)).header("App-Type", "M").header("App-Flags", "D").header("App-Sec", "S");

        // Only the lite app key gets an Email-Key header. When the field is still null and the
        // saved setup says the user is logged in, the login is loaded and kept in the field, so
        // later calls on this instance reuse it without reloading.
        if (Util.getAppKey(ctx).equalsIgnoreCase(ctx.getString(R.string.app_key_lite))) {
            if (email == null) {
                TaxiSetupObj setup = TaxiSetupObj.carregar(ctx);
                if (setup.getLogado()) {
                    email = setup.getLogin();
                }
            }
            // If no login is known, the header is left out rather than sent empty.
            if (email != null) natigvationRequest.header("Email-Key", email);
        }

        // The inherited parametrosEntrada is serialized by Gson and sent as the DELETE body with
        // content type application/json.
        String json = new Gson().toJson(parametrosEntrada);

        natigvationRequest.delete(RequestBody.create(json, MediaType.parse("application/json")));

        Request request = natigvationRequest.build();

        doRequest(request);
    }
}
