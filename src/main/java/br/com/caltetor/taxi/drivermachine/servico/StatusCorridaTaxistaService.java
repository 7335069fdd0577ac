/*
 * Polls the status of one ride request. enviar returns false without sending when the device is
 * offline; otherwise it stores the request and calls the base send. prepareToSend builds the
 * parameters from the stored object and also copies its three ids into fields. prepareToReceive
 * writes those ids back onto the parsed reply, so the returned object carries the ids of the
 * request that produced it even if the reply lacks them.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.StatusCorridaTaxistaObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.ManagerUtil;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class StatusCorridaTaxistaService extends CoreCommOkHttp {

    public static final String URL_DETALHES = "solicitacao30/status";

    private static final String USER_ID = "user_id";
    private static final String TAXI_ID = "taxista_id";
    private static final String SOLICITACAO_ID = "id";
    private static final String VERSAO = "versao";

    private StatusCorridaTaxistaObj objeto;

    /**
     * Ids saved at send time, because the parsed reply replaces objeto and would otherwise lose
     * them.
     */
    private String t_id, u_id, s_id;


    private boolean retry = false;

    public StatusCorridaTaxistaService(Context ctx, ICallback callback) {
        super(ctx, callback, URL_DETALHES, true);
        setShowProgress(false);
    }

    @Override
    protected Serializable prepareToReceive(String saida) {
        // The raw reply is logged before parsing, so a malformed body still leaves a trace.
        CrashUtil.log("StatusCorridaTaxistaService: " + saida);

        // Gson returns null for an empty string, in which case the setter on the next line throws
        // NullPointerException.
        objeto = new Gson().fromJson(saida, StatusCorridaTaxistaObj.class);
        objeto.setTaxista_id(t_id);
        objeto.setId(s_id);
        objeto.setUser_id(u_id);
        return objeto;
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        Map<String, Object> params = new HashMap<>();

        addParam(params, USER_ID, objeto.getUser_id());
        addParam(params, TAXI_ID, objeto.getTaxista_id());
        addParam(params, SOLICITACAO_ID, objeto.getId());
        // The version comes from the installed app at send time, not from the request object.
        addParam(params, VERSAO, ManagerUtil.getAppVersion(ctx));

        t_id = objeto.getTaxista_id();
        u_id = objeto.getUser_id();
        s_id = objeto.getId();

        return params;
    }

    @Override
    public boolean enviar(DefaultObj obj) {
        // Offline means no request at all and a false result; the stored object is left unchanged.
        if (!ManagerUtil.isDeviceOnline(ctx)) {
            return false;
        }


        objeto = (StatusCorridaTaxistaObj) obj;
        return super.enviar();
    }
}
