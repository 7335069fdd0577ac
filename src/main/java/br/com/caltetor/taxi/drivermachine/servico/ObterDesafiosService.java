/*
 * Fetches the challenges list from the desafioTaxista/ endpoint and parses the reply into an
 * ObterDesafiosObj, without a progress indicator. The request identifies the device and driver
 * from saved settings, not from the object passed to enviar. prepareToSend loads FcmConfigObj and
 * TaxiSetupObj from the context each time it runs.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.ObterDesafiosObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ObterDesafiosService extends CoreCommOkHttp {

    private static final String USER_ID = "user_id";
    private static final String TAXISTA_ID = "taxista_id";
    private static final String URL = "desafioTaxista/";

    private ObterDesafiosObj objeto;

    //construtor para envio ao servidor
    public ObterDesafiosService(Context context, ICallback callback) {
        super(context, callback, URL, true);
        setShowProgress(false);
    }

    //modelo recebido do servidor
    @Override
    protected Serializable prepareToReceive(String saida) {
        objeto = new Gson().fromJson(saida, ObterDesafiosObj.class);
        return objeto;
    }

    //cria o modelo de dados que enviar ao servido (converte objObter para Map)
    @Override
    protected Map<String, Object> prepareToSend() {
        // Both setups are loaded fresh on every send, so a token or driver id saved after the
        // service was created is still picked up.
        FcmConfigObj objFcm = FcmConfigObj.carregar(ctx);
        TaxiSetupObj objTaxi = TaxiSetupObj.carregar(ctx);

        Map<String, Object> map = new HashMap<>();
        addParam(map, USER_ID, objFcm.getToken());
        addParam(map, TAXISTA_ID, objTaxi.getTaxistaID());

        return map;
    }

    @Override
    public boolean enviar(DefaultObj object) {
        // The argument is stored, but the request map takes nothing from it; prepareToReceive
        // later replaces it with the parsed reply.
        objeto = (ObterDesafiosObj) object;
        return super.enviar();
    }

}
