/*
 * Asks the dinamica/verticesArea endpoint for the vertices of one area, identified by the tag in
 * the request object together with the user and driver ids. A loading message shows while the call
 * runs, and the error message is suppressed. enviar stores the object, prepareToSend reads its
 * three values into the parameter map, and prepareToReceive replaces the stored object with the
 * parsed AreaDinamicaVerticesObj.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.AreaDinamicaVerticesObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class BuscarAreaDinamicaVerticesService extends CoreCommOkHttp {
    private final static String URL = "dinamica/verticesArea";

    private final static String USER_ID = "user_id";
    private final static String TAXISTA_ID = "taxista_id";
    private final static String TAG = "tag";

    private AreaDinamicaVerticesObj objeto;

    public BuscarAreaDinamicaVerticesService(Context ctx, ICallback callback) {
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
        // Gson returns null for an empty body, in which case the callback receives null instead of
        // an object.
        objeto = new Gson().fromJson(json, AreaDinamicaVerticesObj.class);
        return objeto;
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        HashMap<String, Object> map = new HashMap<String, Object>();

        // All three values come from the object stored by enviar; the base class's addParam
        // decides how a null value is handled.
        addParam(map, USER_ID, objeto.getUser_id());
        addParam(map, TAXISTA_ID, objeto.getTaxista_id());
        addParam(map, TAG, objeto.getTag());

        return map;
    }

    @Override
    public boolean enviar(final DefaultObj json) {
        objeto = (AreaDinamicaVerticesObj) json;
        return super.enviar();
    }
}
