/*
 * Asks the messaging endpoint for earlier messages of a conversation, through the CoreCommOkHttp
 * base with the progress indicator shown. enviar stores the request object and starts the send,
 * prepareToSend turns its taxista, conversa and primeira values into parameters, and
 * prepareToReceive parses the reply into the same type.
 */
package br.com.caltetor.taxi.drivermachine.servico.mensageria;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.ListaAnterioresObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ListaAnterioresService extends CoreCommOkHttp {

    private static final String URL = "mensagem/listaAnteriores";
    private static final String TAXI_ID = "taxista_id";
    private static final String CONVERSA_ID = "conversa_id";
    private static final String PRIMEIRA = "primeira";

    /**
     * Holds the request until it is sent, then is overwritten by the parsed reply.
     */
    private ListaAnterioresObj objeto;

    public ListaAnterioresService(Context ctx, ICallback callback) {
        super(ctx, callback, URL, true);
        setShowProgress(true);
    }

    @Override
    protected Serializable prepareToReceive(String json) {

        objeto = new Gson().fromJson(json, ListaAnterioresObj.class);

        return objeto;
    }

    @Override
    protected Map<String, Object> prepareToSend() {

        Map<String, Object> map = new HashMap<>();

        addParam(map, TAXI_ID, objeto.getTaxista_id());
        addParam(map, CONVERSA_ID, objeto.getConversa_id());
        addParam(map, PRIMEIRA, objeto.getPrimeira());

        return map;
    }

    @Override
    public boolean enviar(DefaultObj objeto) {

        // Any other DefaultObj subtype makes this cast throw ClassCastException, and storing must
        // come before super.enviar because prepareToSend reads this field.
        this.objeto = (ListaAnterioresObj) objeto;

        return super.enviar();
    }
}
