/*
 * Asks solicitacao/obterUrlComprovante for a receipt URL and records when the reply was parsed.
 * The request combines the solicitation id loaded from SolicitacaoSetupObj with the stop id from
 * the object passed to enviar. timeResponsed is reset to 0 at each send and set to the current
 * time in prepareToReceive, and getTimedResponsed exposes it.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.ObterUrlComprovanteObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.caltetor.taxi.drivermachine.servico.core.BaseCallback;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ObterUrlComprovanteService extends CoreCommOkHttp {

    private static final String SOLICITACAO_PARADA_ID = "solicitacao_parada_id";
    private static final String SOLICITACAO_ID = "solicitacao_id";
    private static final String URL = "solicitacao/obterUrlComprovante";

    /**
     * Milliseconds since the epoch at which the last reply was parsed, or 0 before any reply is
     * parsed for the current send.
     */
    private long timeResponsed;
    private ObterUrlComprovanteObj objeto;

    public ObterUrlComprovanteService(Context context, BaseCallback callback) {
        super(context, callback, URL, true);
        setShowProgress(false);
    }

    @Override
    protected Serializable prepareToReceive(String strObj) {
        objeto = new Gson().fromJson(strObj, ObterUrlComprovanteObj.class);
        timeResponsed = System.currentTimeMillis();
        return objeto;
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        // The solicitation id comes from saved setup, not from objeto, so it reflects whichever
        // solicitation is stored in the context at send time.
        SolicitacaoSetupObj os = SolicitacaoSetupObj.carregar(ctx);

        Map<String, Object> map = new HashMap<>();
        addParam(map, SOLICITACAO_ID, os.getSolicitacaoID());
        addParam(map, SOLICITACAO_PARADA_ID, objeto.getSolicitacaoParadaId());

        return map;
    }

    @Override
    public boolean enviar(DefaultObj object) {
        this.objeto = (ObterUrlComprovanteObj) object;
        // Clearing the timestamp first lets a caller tell a fresh reply from the previous one,
        // because a nonzero value read later was set by a reply parsed after this send.
        timeResponsed = 0;
        return super.enviar();
    }

    public long getTimedResponsed() {
        return this.timeResponsed;
    }

}
