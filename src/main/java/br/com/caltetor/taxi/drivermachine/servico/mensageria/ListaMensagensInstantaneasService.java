/*
 * Fetches the personalised messages list from the messaging endpoint through the CoreCommOkHttp
 * base, without a progress indicator or error message. Only the tipo comes from the object given
 * to enviar; the taxista id and user id are loaded from the stored taxi setup and FCM
 * configuration each time the parameters are built. prepareToReceive parses the reply into the
 * same type.
 */
package br.com.caltetor.taxi.drivermachine.servico.mensageria;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.ListaMensagensInstantaneasObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ListaMensagensInstantaneasService extends CoreCommOkHttp {

    private static final String URL = "mensagem/listaMensagensPersonalizadas";
    private static final String TAXI_ID = "taxista_id";
    private static final String TIPO = "tipo";
    private static final String USER_ID = "user_id";

    private ListaMensagensInstantaneasObj objeto;

    public ListaMensagensInstantaneasService(Context ctx, ICallback callback) {
        super(ctx, callback, URL, true);

        // Progress and error display are both turned off, so a failed fetch gives no visible
        // feedback from this class.
        setShowProgress(false);
        setShowErrorMessage(false);
    }

    @Override
    protected Serializable prepareToReceive(String json) {

        objeto = new Gson().fromJson(json, ListaMensagensInstantaneasObj.class);

        return objeto;
    }

    @Override
    protected Map<String, Object> prepareToSend() {

        Map<String, Object> map = new HashMap<>();

        // These ids come from saved settings rather than the request object, so a caller only
        // needs to fill in tipo.
        addParam(map, TAXI_ID, TaxiSetupObj.carregar(ctx).getTaxistaID());
        addParam(map, TIPO, objeto.getTipo());
        addParam(map, USER_ID, FcmConfigObj.carregar(ctx).getToken());

        return map;
    }

    @Override
    public boolean enviar(DefaultObj objeto) {

        // Must be set before super.enviar because prepareToSend reads its tipo; other DefaultObj
        // subtypes make the cast throw.
        this.objeto = (ListaMensagensInstantaneasObj) objeto;

        return super.enviar();
    }
}
