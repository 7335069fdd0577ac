/*
 * Fetches the vertices of one area for a driver. enviar stores the request object, prepareToSend
 * reads the user, taxista and area ids from it, and prepareToReceive parses the reply with Gson
 * into the same field, replacing the request.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.TaxiVerticeObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class TaxiVerticeService extends CoreCommOkHttp {
    private static final String URL = "taxi/verticesArea";
    private static final String USER_ID = "user_id";
    private static final String TAXISTA_ID = "taxista_id";
    private static final String AREA_ID = "area_id";

    /**
     * Request between enviar and prepareToSend, parsed response afterwards.
     */
    private TaxiVerticeObj objeto;

    public TaxiVerticeService(Context ctx, ICallback callback) {
        super(ctx, callback, URL, true);
        setShowProgress(false);
    }

    @Override
    protected Serializable prepareToReceive(String saida) {
        objeto = new Gson().fromJson(saida, TaxiVerticeObj.class);
        return objeto;
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        Map<String, Object> params = new HashMap<>();

        addParam(params, USER_ID, objeto.getUser_id());
        addParam(params, TAXISTA_ID, objeto.getTaxista_id());
        addParam(params, AREA_ID, objeto.getArea_id());

        return params;
    }

    @Override
    public boolean enviar(DefaultObj obj) {
        // Must be set before the base send, since prepareToSend dereferences it.
        objeto = (TaxiVerticeObj) obj;

        return super.enviar();
    }
}
