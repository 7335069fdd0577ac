/*
 * Asks avaliacao/obterPendentes for one driver's pending items quietly, with both the progress
 * dialog and error messages turned off. enviar stores the ObterPendentesObj. prepareToSend sends
 * only its taxista_id, and prepareToReceive replaces it with the parsed response.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.ObterPendentesObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ObterAvaliacoesPendentesService extends CoreCommOkHttp{

    private static final String URL="avaliacao/obterPendentes";
    private static final String TAXISTA_ID="taxista_id";

    /**
     * Request stored by enviar, then the parsed response; prepareToSend needs it set, as only
     * taxista_id is read from it.
     */
    private ObterPendentesObj objeto;

    public ObterAvaliacoesPendentesService(Context ctx, ICallback callback) {
        super(ctx, callback, URL, false);
        setShowProgress(false);
        setShowErrorMessage(false);
    }

    @Override
    protected Serializable prepareToReceive(String resposta) {

        Gson gson = new Gson();
        objeto=gson.fromJson(resposta, ObterPendentesObj.class);
        return objeto;

    }

    @Override
    protected Map<String, Object> prepareToSend() {

        Map<String,Object> map = new HashMap<>();

        addParam(map,TAXISTA_ID,objeto.getTaxista_id());
        return map;

    }

    @Override
    public boolean enviar(DefaultObj request) {
        // A request of another type throws ClassCastException here.
        objeto=(ObterPendentesObj) request;
        return super.enviar();
    }

}
