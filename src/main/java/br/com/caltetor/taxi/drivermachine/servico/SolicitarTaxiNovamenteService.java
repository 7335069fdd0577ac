/*
 * Asks the server for a new taxi request based on an existing one, through the base communication
 * class. enviar stores the request object, prepareToSend turns its user, request and client ids
 * into parameters, and prepareToReceive parses the JSON reply with Gson. enviar must run before
 * prepareToSend, which reads the stored object.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.SolicitarTaxiNovamenteObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SolicitarTaxiNovamenteService extends CoreCommOkHttp {
    private static final String USER_ID = "user_id";
    private static final String SOLICITACAO_ID = "id";
    private static final String URL_SOLICITAR_TAXI = "solicitacao/novaBaseadaExistente";
    private static final String CLIENTE_ID = "cliente_id";


    private SolicitarTaxiNovamenteObj objeto;

    public SolicitarTaxiNovamenteService(Context ctx, ICallback callback) {
        super(ctx, callback, URL_SOLICITAR_TAXI, false);
        setShowProgress(true);
    }

    @Override
    protected Serializable prepareToReceive(String saida) {
        // The parsed reply replaces the stored object, so a later send would use the reply's ids.
        objeto = new Gson().fromJson(saida, SolicitarTaxiNovamenteObj.class);
        return objeto;
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        Map<String, Object> params = new HashMap<>();

        addParam(params, USER_ID, objeto.getUser_id());
        addParam(params, SOLICITACAO_ID, objeto.getId());
        addParam(params, CLIENTE_ID, objeto.getCliente_id());

        return params;
    }

    @Override
    public boolean enviar(DefaultObj obj) {
        // A DefaultObj of any other type makes this cast throw ClassCastException.
        objeto = (SolicitarTaxiNovamenteObj) obj;
        return super.enviar();
    }
}
