/*
 * Requests a driver's ride history for a date range, paged by a start position and a count. enviar
 * stores the request object and then calls the base send. prepareToSend reads six fields from that
 * stored object, so it depends on enviar having run first. prepareToReceive parses the reply with
 * Gson into the same field, replacing the request object.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.SolicitacaoHistoricoTaxistaObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SolicitacaoHistoricoTaxistaService extends CoreCommOkHttp {
    private static final String URL = "solicitacao/historicoTaxista";

    private static final String TAXISTA_ID = "taxista_id";
    private static final String USER_ID = "user_id";
    private static final String DATA_INICIAL = "data_inicial";
    private static final String DATA_FINAL = "data_final";
    private static final String POSICAO_PARTIDA = "posicao_partida";
    private static final String QTD = "qtd";

    /**
     * Holds the request between enviar and prepareToSend, and the parsed response after
     * prepareToReceive.
     */
    private SolicitacaoHistoricoTaxistaObj objeto;

    public SolicitacaoHistoricoTaxistaService(Context ctx, ICallback callback) {
        super(ctx, callback, URL, false);
        setShowProgress(true);
    }

    @Override
    protected Serializable prepareToReceive(String saida) {
        // Overwrites the request object, so a later prepareToSend on this instance would read its
        // values from the response.
        objeto = new Gson().fromJson(saida, SolicitacaoHistoricoTaxistaObj.class);
        return objeto;
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        Map<String, Object> params = new HashMap<>();

        addParam(params, TAXISTA_ID, objeto.getTaxistaId());
        addParam(params, USER_ID, objeto.getUserId());
        addParam(params, DATA_INICIAL, objeto.getDataInicial());
        addParam(params, DATA_FINAL, objeto.getDataFinal());
        addParam(params, POSICAO_PARTIDA, objeto.getPosicaoPartida());
        addParam(params, QTD, objeto.getQtd());

        return params;
    }

    @Override
    public boolean enviar(DefaultObj obj) {
        // Any other DefaultObj subtype makes this cast throw ClassCastException before anything is
        // sent.
        objeto = (SolicitacaoHistoricoTaxistaObj) obj;
        return super.enviar();
    }
}
