/*
 * Requests the driver's credit statement for a period from taxista/obterExtratoCreditos and parses
 * the reply into an ObterExtratoObj. The objeto field carries the request set by enviar and then
 * the parsed reply. prepareToReceive copies the period filter from the request onto the reply, so
 * the caller gets back the period it asked for.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.ObterExtratoObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;
import br.com.caltetor.taxi.drivermachine.util.PeriodoView;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ObterExtratoCreditosService extends CoreCommOkHttp {

    private static final String USER_ID = "user_id";
    private static final String TAXISTA_ID = "taxista_id";
    private static final String PERIODO = "periodo";
    private static final String URL = "taxista/obterExtratoCreditos";

    private ObterExtratoObj objeto;

    //construtor
    public ObterExtratoCreditosService(Context context, ICallback callback) {
        super(context, callback, URL, true);
        setShowProgress(true);
    }

    @Override
    protected Serializable prepareToReceive(String strObj) {
        // The period is read before objeto is replaced by the parsed reply and is set on it
        // afterward; without this, the reply would hold only whatever period Gson parsed. objeto
        // is dereferenced here, so enviar(DefaultObj) must have stored the request first.
        PeriodoView.FiltroPeriodo periodo = objeto.getPeriodo();
        objeto = new Gson().fromJson(strObj, ObterExtratoObj.class);
        objeto.setPeriodo(periodo);
        return objeto;
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        Map<String, Object> map = new HashMap<>();

        addParam(map, USER_ID, objeto.getUser_id());
        addParam(map, TAXISTA_ID, objeto.getTaxista_id());
        // Only the period's sigla code is sent; the user and driver ids are added unchecked.
        addParam(map, PERIODO, objeto.getPeriodo().getSigla());

        return map;
    }

    @Override
    public boolean enviar(DefaultObj object) {
        this.objeto = (ObterExtratoObj) object;
        return super.enviar();
    }

}
