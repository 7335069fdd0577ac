/*
 * Queries motivoCancelamento/taxista with a driver id and a request id and parses the reply into a
 * MotivoCancelamentoObj, with a progress dialog. enviar stores the request and starts the base
 * send. prepareToSend reads both ids from it, and prepareToReceive replaces it with the parsed
 * response of the same type.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.MotivoCancelamentoObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MotivoCancelamentoTaxistaService extends CoreCommOkHttp{

    private static final String URL_MOT_CANC_TAXISTA ="motivoCancelamento/taxista";
    private static final String TAXISTA_ID="taxista_id";
    private static final String SOLICITACAO_ID="solicitacao_id";

    /**
     * Request and response share one type, so after a reply the ids that prepareToSend would read
     * come from the parsed object, not from the original request.
     */
    private MotivoCancelamentoObj objeto;

    public MotivoCancelamentoTaxistaService(Context ctx, ICallback callback) {
        super(ctx, callback, URL_MOT_CANC_TAXISTA,true);
        setShowProgress(true);
    }

    @Override
    protected Serializable prepareToReceive(String resposta) {

        Gson gson = new Gson();
        objeto=gson.fromJson(resposta, MotivoCancelamentoObj.class);
        return objeto;

    }

    @Override
    protected Map<String, Object> prepareToSend() {

        Map<String,Object> map = new HashMap<>();

        addParam(map,TAXISTA_ID,objeto.getTaxistaId());
        addParam(map,SOLICITACAO_ID,objeto.getSolicitacaoId());
        return map;

    }

    @Override
    public boolean enviar(DefaultObj objeto) {

        // A request of another type throws ClassCastException before any send.
        this.objeto=(MotivoCancelamentoObj)objeto;
        return super.enviar();
    }

}
