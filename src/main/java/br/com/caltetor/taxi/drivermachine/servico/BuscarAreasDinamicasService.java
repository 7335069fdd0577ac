/*
 * Asks the dinamica/areasProximasFatores endpoint for areas near a position, sending the user id,
 * the driver id and the latitude and longitude taken from the request object. A loading message
 * shows while the call runs, and errors are not shown. enviar stores the object for prepareToSend,
 * and prepareToReceive swaps it for the Gson-parsed AreasDinamicasObj reply.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.AreasDinamicasObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class BuscarAreasDinamicasService extends CoreCommOkHttp {
    private final static String URL = "dinamica/areasProximasFatores";

    private final static String TAXISTA = "taxista_id";
    private final static String USER_ID = "user_id";
    private final static String LATITUDE = "lat";
    private final static String LONGITUDE = "lng";

    private AreasDinamicasObj objeto;

    public BuscarAreasDinamicasService(Context ctx, ICallback callback) {
        super(ctx, callback, URL, true);
        super.setShowProgress(true);
        super.setShowErrorMessage(false);
    }

    @Override
    protected String getProgressMessage() {
        return ctx.getResources().getString(R.string.carregandoDados);
    }

    @Override
    protected Serializable prepareToReceive(String json) {
        objeto = new Gson().fromJson(json, AreasDinamicasObj.class);
        return objeto;
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        HashMap<String, Object> map = new HashMap<String, Object>();

        addParam(map, USER_ID, objeto.getUser_id());
        addParam(map, TAXISTA, objeto.getTaxista_id());
        // The position comes from the caller's object as given, unlike CancelarCorridaTaxiService,
        // which reads the current GPS fix itself.
        addParam(map, LATITUDE, objeto.getLatitude());
        addParam(map, LONGITUDE, objeto.getLongitude());

        return map;
    }

    @Override
    public boolean enviar(final DefaultObj json) {
        // Must run before prepareToSend reads objeto; other DefaultObj subtypes throw
        // ClassCastException.
        objeto = (AreasDinamicasObj) json;
        return super.enviar();
    }
}
