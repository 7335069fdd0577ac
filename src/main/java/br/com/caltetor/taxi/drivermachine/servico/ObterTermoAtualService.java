/*
 * Requests the current terms from termos/obterTermos and parses the JSON reply into an
 * ObterTermoAtualObj. Like the registration-data service, it turns off the session-token flag and
 * error messages. enviar stores the request object so prepareToSend can read the driver id from
 * it, and the parsed reply then replaces that field.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.ObterTermoAtualObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;
import br.com.caltetor.taxi.drivermachine.util.Util;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ObterTermoAtualService extends CoreCommOkHttp {

    private static final String URL = "termos/obterTermos";

    // CLASSE DE DADOS PARA ENVIO/RECEBIMENTO
    private ObterTermoAtualObj objeto;

    // CONSTRUTOR
    public ObterTermoAtualService(Context context, ICallback callback) {
        super(context, callback, URL, true);
        setSendSessionToken(false);
        setShowProgress(true);
        setShowErrorMessage(false);
    }

    // CONVERTE JSON EM CLASSE DE DADOS
    @Override
    protected Serializable prepareToReceive(String strObj) {
        this.objeto = new Gson().fromJson(strObj, ObterTermoAtualObj.class);
        return this.objeto;
    }

    // CONVERTE CLASSE DE DADOS EM MAPA
    @Override
    protected Map<String, Object> prepareToSend() {
        Map<String, Object> map = new HashMap<>();

        // The driver id is optional: it is added only when Util.ehVazio says it is not empty,
        // otherwise the request carries only the type.
        if (!(Util.ehVazio(objeto.getTaxista_id()))) addParam(map, TAXISTA_ID, objeto.getTaxista_id());
        // The type is always the fixed code T; callers cannot change it.
        addParam(map, TIPO, "T");

        return map;
    }

    @Override
    public boolean enviar(DefaultObj object) {
        objeto = (ObterTermoAtualObj) object;

        return super.enviar();
    }

    private static final String TAXISTA_ID = "taxista_id";
    private static final String TIPO = "tipo";

}
