/*
 * Loads configuration from the configuracao endpoint, without the session token and without a
 * progress indicator. enviar stores the request object, prepareToSend adds taxista_id only when it
 * has a value, and prepareToReceive replaces the stored object with the parsed ConfiguracaoObj.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.ConfiguracaoObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;
import br.com.caltetor.taxi.drivermachine.util.Util;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ConfiguracaoTaxistaService extends CoreCommOkHttp {
    private final static String URL = "configuracao";
    private final static String TAXISTA_ID = "taxista_id";

    private ConfiguracaoObj objeto;

    public ConfiguracaoTaxistaService(Context ctx, ICallback callback) {
        super(ctx, callback, URL, true);
        super.setSendSessionToken(false);
        super.setShowProgress(false);
    }

    @Override
    protected String getProgressMessage() {
        return ctx.getResources().getString(R.string.carregandoConfiguracoes);
    }

    @Override
    protected Serializable prepareToReceive(String json) {
        objeto = new Gson().fromJson(json, ConfiguracaoObj.class);
        return objeto;
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        HashMap<String, Object> map = new HashMap<String, Object>();

        // Unlike the addParam calls elsewhere, the id goes in directly and only when Util.ehVazio
        // reports it non-empty, so a missing id sends a request with an empty parameter map.
        if (!Util.ehVazio(objeto.getTaxista_id()))
            map.put(TAXISTA_ID, objeto.getTaxista_id());

        return map;
    }

    @Override
    public boolean enviar(final DefaultObj json) {
        objeto = (ConfiguracaoObj) json;
        return super.enviar();
    }
}
