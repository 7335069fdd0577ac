/*
 * Fetches a driver's progress on one challenge from "desafioTaxista/progresso" and parses the
 * reply into a ProgressoDesafioObj. Only the challenge id comes from the object given to enviar.
 * The device token and driver id are loaded from the stored FcmConfigObj and TaxiSetupObj each
 * time the request is built. The constructor switches off both the progress indicator and error
 * messages.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.ProgressoDesafioObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ProgressoDesafioService extends CoreCommOkHttp {

    private static final String URL = "desafioTaxista/progresso";
    private static final String ID = "id";
    private static final String TAXISTA_ID = "taxista_id";
    private static final String USER_ID = "user_id";

    private ProgressoDesafioObj objeto;

    public ProgressoDesafioService(Context ctx, ICallback callback) {
        super(ctx, callback, URL, true);
        super.setShowProgress(false);
        super.setShowErrorMessage(false);
    }


    @Override
    protected Serializable prepareToReceive(String saida) {
        Gson parse = new Gson();
        this.objeto = parse.fromJson(saida, ProgressoDesafioObj.class);
        return this.objeto;
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        Map<String, Object> param = new HashMap<>();

        addParam(param, ID, objeto.getId());
        // The user and driver ids are read from shared settings when the parameters are built, not
        // from objeto.
        addParam(param, USER_ID, FcmConfigObj.carregar(ctx).getToken());
        addParam(param, TAXISTA_ID, TaxiSetupObj.carregar(ctx).getTaxistaID());

        return param;
    }

    public boolean enviar(DefaultObj objeto){
        this.objeto = (ProgressoDesafioObj) objeto;
        return super.enviar();
    }

}
