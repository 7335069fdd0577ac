/*
 * Sends a driver's vehicle data. enviar stores the request object and calls the base send with
 * progress shown. prepareToSend sends the user id, the driver id under "id" and the vehicle
 * serialized by Gson to a JSON string. prepareToReceive parses the reply into the same field. The
 * progress label comes from the confirmandoVeiculo resource.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;
import android.util.Log;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.TratarDadosVeiculoObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class TratarDadosVeiculoService extends CoreCommOkHttp {
    private static final String URL = "taxista/veiculo";
    private static final String USER_ID = "user_id";
    private static final String TAXI_ID = "id";
    private static final String VEICULO = "veiculo";

    /**
     * Request set by enviar and read by prepareToSend; after the reply it holds the parsed
     * response.
     */
    private TratarDadosVeiculoObj objeto;

    public TratarDadosVeiculoService(Context ctx, ICallback callback) {
        super(ctx, callback, URL, false);
        setShowProgress(true);
    }

    @Override
    protected Serializable prepareToReceive(String saida) {
        objeto = new Gson().fromJson(saida, TratarDadosVeiculoObj.class);
        return objeto;
    }

    @Override
    protected String getProgressMessage() {
        return ctx.getResources().getString(R.string.confirmandoVeiculo);
    }


    @Override
    protected Map<String, Object> prepareToSend() {
        // Para converter o objeto para json
        Gson gson = new Gson();


        Map<String, Object> params = new HashMap<>();


        addParam(params, USER_ID, objeto.getUser_id());
        addParam(params, TAXI_ID, objeto.getId());
        // The vehicle becomes a JSON string nested inside the parameter map instead of separate
        // keys.
        addParam(params, VEICULO, gson.toJson(objeto.getVeiculo()));
        // Logs the whole parameter map, including the vehicle JSON, at error level on every send.
        Log.e("veiculo taxista--->", params.toString());
        return params;
    }

    @Override
    public boolean enviar(DefaultObj obj) {
        objeto = (TratarDadosVeiculoObj) obj;

        return super.enviar();
    }
}
