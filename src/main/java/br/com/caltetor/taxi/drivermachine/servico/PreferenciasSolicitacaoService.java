/*
 * Asks the server for a driver's request preferences at "taxista/preferenciasSolicitacao" and
 * parses the JSON reply into a PreferenciasSolicitacaoObj. Callers hand the query object to
 * enviar, which stores it in objeto. prepareToSend reads that field, and prepareToReceive
 * overwrites it with the parsed reply, so the field holds the request until a reply arrives and
 * the reply after that.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.PreferenciasSolicitacaoObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;
import br.com.caltetor.taxi.drivermachine.util.Util;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class PreferenciasSolicitacaoService extends CoreCommOkHttp {

    private static final String TAXISTA_ID = "taxista_id";
    private static final String URL = "taxista/preferenciasSolicitacao";

    private PreferenciasSolicitacaoObj objeto;

    public PreferenciasSolicitacaoService(Context ctx, ICallback callback){
        super(ctx, callback, URL, true);
        super.setShowProgress(false);
    }

    @Override
    protected String getProgressMessage() {
        return ctx.getResources().getString(R.string.carregandoConfiguracoes);
    }

    @Override
    protected Serializable prepareToReceive(String saida) {
        Gson parse = new Gson();
        this.objeto = parse.fromJson(saida, PreferenciasSolicitacaoObj.class);
        return this.objeto;
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        Map<String, Object> map = new HashMap<>();

        // When Util.ehVazio finds the driver id empty, the map goes out with no parameters at all.
        if(!Util.ehVazio(objeto.getTaxistaId())) map.put(TAXISTA_ID, objeto.getTaxistaId());

        return map;
    }

    public boolean enviar(DefaultObj objeto){
        // Any other DefaultObj subtype fails this cast with a ClassCastException.
        this.objeto = (PreferenciasSolicitacaoObj) objeto;
        return super.enviar();
    }


}
