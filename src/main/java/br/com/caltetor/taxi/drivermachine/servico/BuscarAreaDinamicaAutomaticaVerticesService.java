/*
 * Asks the mchfare/getVertexes endpoint for vertices of the cells named in the request object,
 * showing a loading message and suppressing the error message. enviar stores the given object in
 * objeto, prepareToSend sends its celulas value under the celulas key, and prepareToReceive
 * replaces objeto with the Gson-parsed reply and returns it for the callback.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.AreaDinamicaAutomaticaVerticesObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class BuscarAreaDinamicaAutomaticaVerticesService extends CoreCommOkHttp {
    private final static String URL = "mchfare/getVertexes";

    private final static String CELULAS = "celulas";

    private AreaDinamicaAutomaticaVerticesObj objeto;

    public BuscarAreaDinamicaAutomaticaVerticesService(Context ctx, ICallback callback) {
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
        objeto = new Gson().fromJson(json, AreaDinamicaAutomaticaVerticesObj.class);
        return objeto;
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        HashMap<String, Object> map = new HashMap<String, Object>();

        addParam(map, CELULAS, objeto.getCelulas());

        return map;
    }

    @Override
    public boolean enviar(final DefaultObj json) {
        // Casting throws ClassCastException for other DefaultObj types, and prepareToSend reads
        // this field, so it must be set before super.enviar runs.
        objeto = (AreaDinamicaAutomaticaVerticesObj) json;
        return super.enviar();
    }
}
