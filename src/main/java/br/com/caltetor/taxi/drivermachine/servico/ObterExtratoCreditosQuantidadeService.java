/*
 * Requests a slice of the driver's credit statement from taxista/obterExtratoCreditosQuantidade
 * and parses the JSON reply into an ObterExtratoObj. The caller fills one ObterExtratoObj with
 * user, driver, period, start position and count, and passes it to enviar, which keeps it in
 * objeto for prepareToSend. prepareToReceive then replaces that field with the reply. Unlike
 * ObterExtratoCreditosService, this class does not copy the request's period onto the parsed
 * reply.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.ObterExtratoObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ObterExtratoCreditosQuantidadeService extends CoreCommOkHttp {

    private static final String USER_ID = "user_id";
    private static final String TAXISTA_ID = "taxista_id";
    private static final String PERIODO = "periodo";
    private static final String POSICAO_PARTIDA = "posicao_partida";
    private static final String QTD = "qtd";
    private static final String URL = "taxista/obterExtratoCreditosQuantidade";

    private ObterExtratoObj objeto;

    //construtor
    public ObterExtratoCreditosQuantidadeService(Context context, ICallback callback) {
        super(context, callback, URL, true);
        setShowProgress(true);
    }

    @Override
    protected Serializable prepareToReceive(String strObj) {
        objeto = new Gson().fromJson(strObj, ObterExtratoObj.class);
        return objeto;
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        Map<String, Object> map = new HashMap<>();

        addParam(map, USER_ID, objeto.getUser_id());
        addParam(map, TAXISTA_ID, objeto.getTaxista_id());
        // The period is sent as its sigla code; if getPeriodo returns null, this line throws.
        addParam(map, PERIODO, objeto.getPeriodo().getSigla());
        // The start position and count are passed through as given, with no range check on the
        // client.
        addParam(map, POSICAO_PARTIDA, objeto.getPosicao_partida());
        addParam(map, QTD, objeto.getQtd());

        return map;
    }

    @Override
    public boolean enviar(DefaultObj object) {
        this.objeto = (ObterExtratoObj) object;
        return super.enviar();
    }

}
