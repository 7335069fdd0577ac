/*
 * Parses the response of motivoCancelamento/cliente into a MotivoCancelamentoObj, showing
 * progress. enviar keeps the request only as a plain DefaultObj and starts the base send.
 * prepareToSend supplies no parameters, so the stored request is never read.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.MotivoCancelamentoObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.Map;

public class MotivoCancelamentoClienteService extends CoreCommOkHttp{

    private static final String URL_MOT_CANC_CLIENTE ="motivoCancelamento/cliente";

    /**
     * Typed as DefaultObj so enviar needs no cast; replaced by the parsed MotivoCancelamentoObj
     * when the response arrives.
     */
    private DefaultObj objeto;

    public MotivoCancelamentoClienteService(Context ctx, ICallback callback) {
        super(ctx, callback, URL_MOT_CANC_CLIENTE,true);
        setShowProgress(true);
    }

    @Override
    protected Serializable prepareToReceive(String resposta) {

        Gson gson = new Gson();
        objeto=gson.fromJson(resposta, MotivoCancelamentoObj.class);
        return objeto;

    }

    @Override
    public boolean enviar(DefaultObj objeto) {

        this.objeto = objeto;
        return super.enviar();
    }

    @Override
    protected Map<String, Object> prepareToSend() {

        // Null: this endpoint is called with no parameters, whatever request enviar received.
        return null;

    }

}
