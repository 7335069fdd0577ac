/*
 * Fetches a photo through the image transport base class and collects the result in an
 * ObterFotoObj. The request sends the user id and photo id from the object given to enviar. The
 * reply can arrive as a JSON string, which is parsed into a new ObterFotoObj, or as raw bytes,
 * which are stored on the object already held in objeto. The progress message comes from the app's
 * string resources.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.ObterFotoObj;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;
import br.com.caltetor.taxi.drivermachine.servico.core.ImageCoreCommJ;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ObterFotoService extends ImageCoreCommJ {

    private static final String USER_ID = "user_id";
    private static final String FOTO_ID = "id";
    private static final String URL = "foto";

    private ObterFotoObj objeto;

    //construtor para envio ao servidor
    public ObterFotoService(Context context, ICallback callback) {
        super(context, callback, URL);
        setUseOwnClient(true);
        setShowProgress(true);
    }

    @Override
    protected String getProgressMessage() {
        return ctx.getResources().getString(R.string.obterFoto);
    }

    //modelo recebido do servidor
    @Override
    protected Serializable prepareToReceive(Object saida) {
        // A null reply gives null, and so does any reply type other than String or byte[].
        if (saida == null) return null;

        if (saida instanceof String) {
            String jsonStr = (String) saida;
            // The string is parsed only if it contains the text success. Otherwise objeto is left
            // unchanged, and that earlier object is returned.
            if (jsonStr.contains("success")) {
                objeto = new Gson().fromJson(jsonStr, ObterFotoObj.class);
            }
        } else if (saida instanceof byte[]) {
            // Byte replies are attached to the current objeto, which is the request object from
            // enviar unless an earlier JSON reply replaced it.
            objeto.setImageBytes((byte[]) saida);
        } else {
            return null;
        }
        return objeto;
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        Map<String, Object> map = new HashMap<>();

        addParam(map, USER_ID, objeto.getUser_id());
        addParam(map, FOTO_ID, objeto.getId());

        return map;
    }

    @Override
    public boolean enviar(DefaultObj object) {
        objeto = (ObterFotoObj) object;
        return super.enviar();
    }

}
