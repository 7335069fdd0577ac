/*
 * Sends a relation between a passenger and a driver to passageiro/marcarTaxista, without a
 * progress dialog. enviar stores the MarcarTaxistaObj. prepareToSend maps user, client and driver
 * ids plus the relation type from it. prepareToReceive replaces it with the parsed response.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.MarcarTaxistaObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MarcarTaxistaService extends CoreCommOkHttp{

    private static final String URL="passageiro/marcarTaxista";
    private static final String USER_ID="user_id";
    private static final String CLIENTE_ID="cliente_id";
    private static final String TAXISTA_ID="taxista_id";
    private static final String TIPO="tipo_relacionamento";

    private MarcarTaxistaObj objeto;

    public MarcarTaxistaService(Context ctx, ICallback callback) {
        super(ctx, callback, URL, false);
        setShowProgress(false);
    }

    @Override
    protected Serializable prepareToReceive(String resposta) {

        Gson gson = new Gson();
        objeto=gson.fromJson(resposta, MarcarTaxistaObj.class);
        return objeto;

    }

    @Override
    protected Map<String, Object> prepareToSend() {

        Map<String,Object> map = new HashMap<>();

        addParam(map,USER_ID,objeto.getUser_id());
        addParam(map,CLIENTE_ID,objeto.getCliente_id());
        addParam(map,TAXISTA_ID,objeto.getTaxista_id());
        // The relation type goes out under the key tipo_relacionamento.
        addParam(map,TIPO,objeto.getTipo_relacionamento());

        return map;

    }

    @Override
    public boolean enviar(DefaultObj objeto) {

        // The parameter shadows the field, so this.objeto is required here; a request of another
        // type throws ClassCastException.
        this.objeto=(MarcarTaxistaObj)objeto;
        return super.enviar();

    }


}
