/*
 * Asks for the taxis near a given latitude and longitude on behalf of a user. enviar stores the
 * request object that prepareToSend reads, and the Gson-parsed reply then replaces it in the same
 * field.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.TaxiProximoObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class TaxiProximoService extends CoreCommOkHttp {
    /**
     * 1000 * 30 evaluates to 30000; the product is computed as int and widened to long, which is
     * exact at this size.
     */
    public static final long REPEAT_TIME = 1000 * 30;

    private static final String URL = "taxi/proximos";
    private static final String USER_ID = "user_id";
    private static final String LATITUDE = "lat";
    private static final String LONGITUDE = "lng";

    private TaxiProximoObj objeto;

    public TaxiProximoService(Context ctx, ICallback callback) {
        super(ctx, callback, URL, true);
        setShowProgress(false);
    }

    @Override
    protected Serializable prepareToReceive(String saida) {
        objeto = new Gson().fromJson(saida, TaxiProximoObj.class);
        return objeto;
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        Map<String, Object> params = new HashMap<>();

        // Only the user id and coordinates are sent; no driver id is included, unlike the other
        // position services.
        addParam(params, USER_ID, objeto.getUser_id());
        addParam(params, LATITUDE, objeto.getLatitude());
        addParam(params, LONGITUDE, objeto.getLongitude());

        return params;
    }

    @Override
    public boolean enviar(DefaultObj obj) {
        objeto = (TaxiProximoObj) obj;


        return super.enviar();
    }
}
