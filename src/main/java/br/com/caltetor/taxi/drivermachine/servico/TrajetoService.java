/*
 * Fetches the route of one ride request, identified by user id and request id. enviar stores the
 * request object that prepareToSend reads, and the Gson-parsed reply replaces it in the same
 * field.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.TrajetoObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class TrajetoService extends CoreCommOkHttp {
    private static final String USER_ID = "user_id";
    /**
     * The request id is sent under the plain key "id".
     */
    private static final String SOLICITACAO_ID = "id";
    private static final String URL_TRAJETO = "solicitacao/trajeto";

    private TrajetoObj objeto;

    public TrajetoService(Context ctx, ICallback callback) {
        super(ctx, callback, URL_TRAJETO, true);
        setShowProgress(false);
    }

    @Override
    protected Serializable prepareToReceive(String saida) {
        objeto = new Gson().fromJson(saida, TrajetoObj.class);
        return objeto;
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        Map<String, Object> params = new HashMap<>();

        addParam(params, USER_ID, objeto.getUser_id());
        addParam(params, SOLICITACAO_ID, objeto.getId());

        return params;
    }

    @Override
    public boolean enviar(DefaultObj obj) {
        // The cast throws ClassCastException for any other DefaultObj subtype.
        objeto = (TrajetoObj) obj;
        return super.enviar();
    }
}
