/*
 * Asks the messaging endpoint for a taxista's conversation list through the CoreCommOkHttp base,
 * with the progress indicator shown. enviar stores the request object, prepareToSend reads only
 * its taxista id, and prepareToReceive parses the reply into the same type.
 */
package br.com.caltetor.taxi.drivermachine.servico.mensageria;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.ListaConversasObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ListaConversasService extends CoreCommOkHttp {

    private static final String URL = "mensagem/listaConversas";
    private static final String TAXI_ID = "taxista_id";

    /**
     * Holds the request until it is sent, then is replaced by the parsed reply.
     */
    private ListaConversasObj objeto;

    public ListaConversasService(Context ctx, ICallback callback) {
        super(ctx, callback, URL, true);
        setShowProgress(true);
    }

    @Override
    protected Serializable prepareToReceive(String json) {

        objeto = new Gson().fromJson(json, ListaConversasObj.class);

        return objeto;
    }

    @Override
    protected Map<String, Object> prepareToSend() {

        Map<String, Object> map = new HashMap<>();

        addParam(map, TAXI_ID, objeto.getTaxista_id());

        return map;
    }

    @Override
    public boolean enviar(DefaultObj objeto) {

        // Must be set before super.enviar because prepareToSend reads it; other DefaultObj
        // subtypes make the cast throw.
        this.objeto = (ListaConversasObj) objeto;

        return super.enviar();
    }
}
