/*
 * Parses the response of the modelo endpoint into a ModeloObj, with a progress dialog; this class
 * builds no request parameters and does not start a send from enviar.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.ModeloObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.Map;

public class ModeloService extends CoreCommOkHttp {

    private static final String URL_MODELO ="modelo";

    private DefaultObj objeto;

    public ModeloService(Context ctx, ICallback callback) {
        super(ctx, callback, URL_MODELO,true);
        setShowProgress(true);
    }

    @Override
    protected Serializable prepareToReceive(String resposta) {

        Gson gson = new Gson();
        objeto=gson.fromJson(resposta, ModeloObj.class);
        return objeto;

    }

    @Override
    protected Map<String, Object> prepareToSend() {

        // Returns null: no request parameters are supplied for this endpoint.
        return null;

    }

    @Override
    public boolean enviar(DefaultObj objeto) {

      // Returns false and never calls super.enviar(), so passing a request object here sends
      // nothing and leaves objeto untouched.
      return false;

    }

}
