/*
 * Requests the driver's earnings from taxista/obterGanhos and parses the JSON reply into an
 * ObterGanhosObj. The request map is built from the driver id in TaxiSetupObj and the token in
 * FcmConfigObj, both loaded from the context. No request object is needed, so enviar() can be
 * called on its own, and both enviar overloads lead to the base send.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.ObterGanhosObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ObterGanhosService extends CoreCommOkHttp {

    private static final String USER_ID = "user_id";
    private static final String TAXISTA_ID = "taxista_id";
    private static final String URL = "taxista/obterGanhos";

    private ObterGanhosObj objeto;

    public ObterGanhosService(Context context, ICallback callback) {
        // The last base-class argument is false here, while most sibling services pass true.
        super(context, callback, URL, false);
        setShowProgress(true);
    }

    @Override
    protected Serializable prepareToReceive(String strObj) {
        objeto = new Gson().fromJson(strObj, ObterGanhosObj.class);
        return objeto;
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        FcmConfigObj objFcm = FcmConfigObj.carregar(ctx);
        TaxiSetupObj objTaxi = TaxiSetupObj.carregar(ctx);

        Map<String, Object> map = new HashMap<>();
        addParam(map, TAXISTA_ID, objTaxi.getTaxistaID());
        addParam(map, USER_ID, objFcm.getToken());

        return map;
    }

    @Override
    public boolean enviar() {
        return super.enviar();
    }

    @Override
    public boolean enviar(DefaultObj object) {
        objeto = (ObterGanhosObj) object;
        return super.enviar();
    }
}
