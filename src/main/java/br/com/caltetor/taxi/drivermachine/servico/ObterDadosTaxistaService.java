/*
 * Requests a driver's data from taxista/obterDadosTaxista and parses the JSON reply into a
 * DadosTaxistaObj. enviar(DefaultObj) casts the given object and stores it in objeto, and
 * prepareToSend builds the request map from it, so it must be passed before the send.
 * prepareToReceive then overwrites the field with the reply.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.DadosTaxistaObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ObterDadosTaxistaService extends CoreCommOkHttp {

    private static final String USER_ID = "user_id";
    private static final String ID = "id";
    private static final String BANDEIRA_ID = "bandeira_id";
    private static final String URL = "taxista/obterDadosTaxista";

    private DadosTaxistaObj objeto;

    //construtor
    public ObterDadosTaxistaService(Context context, ICallback callback) {
        super(context, callback, URL, true);
        setShowProgress(true);
        setShowErrorMessage(false);
    }

    //modelo recebido do servidor
    @Override
    protected Serializable prepareToReceive(String saida) {
        objeto = new Gson().fromJson(saida, DadosTaxistaObj.class);
        return objeto;
    }

    //modelo enviado para o servidor
    @Override
    protected Map<String, Object> prepareToSend() {
        Map<String, Object> map = new HashMap<>();
        addParam(map, USER_ID, objeto.getUserId());
        // The driver id is sent under the plain key id, not taxista_id as in the sibling services;
        // all three values are added with no emptiness check.
        addParam(map, ID, objeto.getTaxistaId());
        addParam(map, BANDEIRA_ID, objeto.getBandeiraId());
        return map;
    }

    @Override
    public boolean enviar(DefaultObj object) {
        // Any argument that is not a DadosTaxistaObj fails here with ClassCastException.
        objeto = (DadosTaxistaObj) object;
        return enviar();
    }

}
