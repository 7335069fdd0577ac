/*
 * Fetches city data for the uf_id held in the request object, with a progress indicator and
 * without the session token. enviar stores the object, prepareToSend reads its uf_id into the map,
 * and prepareToReceive replaces it with the Gson-parsed CidadeObj, which becomes the callback's
 * response.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.CidadeObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CidadeService extends CoreCommOkHttp {
    private static final String URL_CIDADE = "cidade";

    private final static String UF_ID = "uf_id";

    private CidadeObj objeto;

    public CidadeService(Context ctx, ICallback callback) {
        super(ctx, callback, URL_CIDADE, true);
        // Unlike the driver services in this package, this request is sent without the session
        // token.
        super.setSendSessionToken(false);
        super.setShowProgress(true);
    }

    @Override
    protected Serializable prepareToReceive(String json) {
        objeto = new Gson().fromJson(json, CidadeObj.class);
        return objeto;
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        HashMap<String, Object> map = new HashMap<String, Object>();

        addParam(map, UF_ID, objeto.getUf_id());

        return map;
    }

    @Override
    public boolean enviar(final DefaultObj json) {
        // Other DefaultObj subtypes throw ClassCastException; prepareToSend needs this field set.
        objeto = (CidadeObj) json;
        return super.enviar();
    }
}
