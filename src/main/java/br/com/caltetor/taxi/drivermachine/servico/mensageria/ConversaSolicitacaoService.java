/*
 * Fetches a conversation for a taxista and solicitacao from the messaging endpoint through the
 * CoreCommOkHttp base, with the progress indicator shown. enviar stores the request object and
 * starts the send, prepareToSend builds the parameters from that object, and prepareToReceive
 * parses the reply into the same type.
 */
package br.com.caltetor.taxi.drivermachine.servico.mensageria;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.ConversaSolicitacaoObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ConversaSolicitacaoService extends CoreCommOkHttp {

    private static final String URL = "mensagem/conversaSolicitacao";
    private static final String TAXI_ID = "taxista_id";
    private static final String SOLICITACAO_ID = "solicitacao_id";

    /**
     * Holds the request until it is sent, then is replaced by the parsed reply, so after a
     * response it no longer holds the sent values.
     */
    private ConversaSolicitacaoObj objeto;

    public ConversaSolicitacaoService(Context ctx, ICallback callback) {
        super(ctx, callback, URL, true);
        setShowProgress(true);
    }

    @Override
    protected Serializable prepareToReceive(String json) {

        objeto = new Gson().fromJson(json, ConversaSolicitacaoObj.class);

        return objeto;
    }

    @Override
    protected Map<String, Object> prepareToSend() {

        Map<String, Object> map = new HashMap<>();

        addParam(map, TAXI_ID, objeto.getTaxista_id());
        addParam(map, SOLICITACAO_ID, objeto.getSolicitacao_id());

        return map;
    }

    @Override
    public boolean enviar(DefaultObj objeto) {

        // The cast throws ClassCastException for any other DefaultObj subtype; the object must be
        // stored before super.enviar so prepareToSend can read it.
        this.objeto = (ConversaSolicitacaoObj) objeto;

        return super.enviar();
    }
}
