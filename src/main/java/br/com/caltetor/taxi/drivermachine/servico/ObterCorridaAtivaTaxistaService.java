/*
 * Fetches the driver's active ride from solicitacao30/ativa, with a progress dialog only when the
 * caller asks for one. enviar returns false at once when the device is offline. Otherwise it
 * stores the request, calls clearHouveModificacao on the stored SolicitacaoSetupObj and starts the
 * base send. prepareToSend sends user and driver ids, and prepareToReceive logs the raw response
 * through CrashUtil before parsing it into an ObterCorridaAtivaTaxistaObj.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.ObterCorridaAtivaTaxistaObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.ManagerUtil;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ObterCorridaAtivaTaxistaService extends CoreCommOkHttp{

    private static final String USER_ID="user_id";
    private static final String TAXI_ID ="taxista_id";

    private ObterCorridaAtivaTaxistaObj objeto;
    private static final String URL_DETALHES="solicitacao30/ativa";
    /**
     * Selects the progress text: true shows the internetRuim string, false falls back to the base
     * message.
     */
    private boolean retry = false;

    public ObterCorridaAtivaTaxistaService(Context ctx, boolean mostrarProgresso, ICallback callback) {
        super(ctx, callback, URL_DETALHES, true);
        setShowProgress(mostrarProgresso);
    }

    @Override
    protected String getProgressMessage() {

        if (retry)
            return ctx.getResources().getString(R.string.internetRuim);

        return super.getProgressMessage();
    }

    @Override
    protected Serializable prepareToReceive(String resposta) {

        // The raw response is written to the crash log before parsing, so it is recorded even if
        // Gson then throws on it.
        CrashUtil.log("DetalhesCorridaService: "+resposta);
        Gson gson = new Gson();
        objeto=gson.fromJson(resposta, ObterCorridaAtivaTaxistaObj.class);
        return objeto;

    }

    @Override
    protected Map<String, Object> prepareToSend() {

        Map<String,Object> map = new HashMap<>();

        addParam(map,USER_ID,objeto.getUser_id());
        addParam(map,TAXI_ID,objeto.getTaxista_id());

        return map;

    }

    @Override
    public boolean enviar(DefaultObj request) {

        // Checked before the cast and before any stored state is touched, so an offline call
        // returns false and leaves objeto and the modification flag as they were.
        if(!ManagerUtil.isDeviceOnline(ctx)){
            return false;
        }

        objeto=(ObterCorridaAtivaTaxistaObj)request;
        // Runs only on the online path, just before the base send starts.
        SolicitacaoSetupObj.carregar(ctx).clearHouveModificacao();
        return super.enviar();
    }

}
