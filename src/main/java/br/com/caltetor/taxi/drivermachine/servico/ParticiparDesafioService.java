/*
 * Signs the driver up for a challenge by posting to desafioTaxista/participar and parses the reply
 * into a ParticiparDesafioObj. The challenge id comes from the object handed to enviar. The user
 * token and driver id are loaded from FcmConfigObj and TaxiSetupObj each time the map is built.
 * Progress is shown and error messages are off.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.ParticiparDesafioObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ParticiparDesafioService extends CoreCommOkHttp {

    /**
     * The constant is named ID, but the key sent is desafio_taxista_id, filled from
     * objeto.getId().
     */
    private static final String ID = "desafio_taxista_id";
    private static final String USER_ID = "user_id";
    private static final String TAXISTA_ID = "taxista_id";
    private static final String URL = "desafioTaxista/participar";

    private ParticiparDesafioObj objeto;

    //construtor para envio ao servidor
    public ParticiparDesafioService(Context context, ICallback callback) {
        super(context, callback, URL, false);
        setShowProgress(true);
        setShowErrorMessage(false);
    }

    //modelo recebido do servidor
    @Override
    protected Serializable prepareToReceive(String saida) {
        objeto = new Gson().fromJson(saida, ParticiparDesafioObj.class);
        return objeto;
    }

    //cria o modelo de dados que enviar ao servidor (converte objeto para Map)
    @Override
    protected Map<String, Object> prepareToSend() {
        Map<String, Object> map = new HashMap<>();
        // The token and driver id are read from saved settings on every call, so changes made
        // after construction are picked up.
        addParam(map, USER_ID, FcmConfigObj.carregar(ctx).getToken());
        addParam(map, TAXISTA_ID, TaxiSetupObj.carregar(ctx).getTaxistaID());
        addParam(map, ID, objeto.getId());
        return map;
    }

    @Override
    public boolean enviar(DefaultObj object) {
        // The argument is stored before the base send because prepareToSend reads its id; the
        // parsed reply later replaces this field.
        objeto = (ParticiparDesafioObj) object;
        return super.enviar();
    }

}
