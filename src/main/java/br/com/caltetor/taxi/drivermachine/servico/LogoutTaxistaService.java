/*
 * Logs the driver out through taxista/logout, with a progress dialog showing the fazendoLogout
 * string. enviar stores the LogoutTaxistaObj request, and prepareToSend maps user id, login, id
 * and ignored requests to parameters and writes the map to the error log. prepareToReceive parses
 * the response and copies the request's login onto it.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;
import android.util.Log;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.LogoutTaxistaObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class LogoutTaxistaService extends CoreCommOkHttp {

    private static final String URL="taxista/logout";
    private static final String USER_ID="user_id";
    private static final String LOGIN="login";
    private static final String SOLICITACOES_IGNORADAS ="solicitacoes_ignoradas";
    private static final String ID ="id";

    private LogoutTaxistaObj objeto;
    /**
     * Scratch slot that carries the login across the swap of objeto in prepareToReceive.
     */
    private String login_aux;

    public LogoutTaxistaService(Context ctx, ICallback callback) {
        super(ctx, callback, URL, false);
        setShowProgress(true);
    }

    @Override
    protected String getProgressMessage() {
        return ctx.getResources().getString(R.string.fazendoLogout);
    }

    @Override
    protected Serializable prepareToReceive(String resposta) {

        Gson gson = new Gson();

        // The login is read from the request before objeto is replaced, because the parsed
        // response is given this login back; enviar must have run first, or objeto is null here
        // and this throws.
        login_aux = objeto.getLogin();
        objeto = gson.fromJson(resposta, LogoutTaxistaObj.class);
        objeto.setLogin(login_aux);

        return objeto;

    }

    @Override
    protected Map<String, Object> prepareToSend() {

        Map<String,Object> map = new HashMap<>();

        addParam(map,USER_ID,objeto.getUser_id());
        addParam(map,LOGIN,objeto.getLogin());
        addParam(map,ID,objeto.getId());
        addParam(map, SOLICITACOES_IGNORADAS,objeto.getSolicitacoesIgnoradas());
        Log.e("json", map + "  ");
        return map;

    }

    @Override
    public boolean enviar(DefaultObj request) {

        objeto = (LogoutTaxistaObj) request;
        return super.enviar();

    }

}
