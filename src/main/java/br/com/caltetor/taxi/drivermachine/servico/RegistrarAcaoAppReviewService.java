/*
 * Records what the driver did with the app-review prompt by posting the driver id and an action to
 * "avaliacao/registrarAcao", then parses the reply into a RegistrarAcaoAppReviewObj. enviar stores
 * the object, prepareToSend reads its two fields, and prepareToReceive replaces the stored object
 * with the reply. The constructor turns the progress indicator on.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.RegistrarAcaoAppReviewObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class RegistrarAcaoAppReviewService extends CoreCommOkHttp {

    /**
     * Possible review-prompt actions. The value sent as acao is whatever getAcao returns on the
     * stored object.
     */
    public enum ACOES {
        PERGUNTAR,
        FECHAR,
        AVALIAR
    }

    private static final String URL = "avaliacao/registrarAcao";
    private static final String TAXISTA_ID = "taxista_id";
    private static final String ACAO = "acao";

    private RegistrarAcaoAppReviewObj objeto;

    public RegistrarAcaoAppReviewService(Context ctx, ICallback callback) {
        super(ctx, callback, URL, false);
        super.setShowProgress(true);
    }

    @Override
    protected Serializable prepareToReceive(String saida) {
        Gson parse = new Gson();
        objeto = parse.fromJson(saida, RegistrarAcaoAppReviewObj.class);
        return objeto;
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        Map<String, Object> param = new HashMap<>();
        addParam(param, TAXISTA_ID,  objeto.getTaxista_id());
        addParam(param, ACAO,  objeto.getAcao());
        return param;
    }

    public boolean enviar(DefaultObj objeto){
        this.objeto = (RegistrarAcaoAppReviewObj) objeto;
        return super.enviar();
    }
}
