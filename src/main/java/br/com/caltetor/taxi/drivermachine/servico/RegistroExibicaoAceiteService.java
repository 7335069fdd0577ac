/*
 * Reports that a received request was displayed, posting the taxista id and request id to
 * "solicitacao/registroExibicao". Retry is forced and no progress is shown. enviar stores the
 * SolicitacaoRecebidaObj that prepareToSend reads. The reply is parsed back into the same type.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.SolicitacaoRecebidaObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;
import br.com.caltetor.taxi.drivermachine.util.Util;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class RegistroExibicaoAceiteService extends CoreCommOkHttp {
  private static final String URL = "solicitacao/registroExibicao";
  private static final String TAXI_ID = "taxista_id";
  private static final String SOLICITACAO_ID = "solicitacao_id";

  private SolicitacaoRecebidaObj objeto;

  public RegistroExibicaoAceiteService(Context ctx, ICallback callback) {
    super(ctx, callback, URL, false);
    // Retry is forced for this report, as it is for the filter and photo uploads.
    setForceRetry(true);
    setShowProgress(false);
  }

  @Override protected Serializable prepareToReceive(String resultado) {
    Gson gson = new Gson();
    objeto = gson.fromJson(resultado, SolicitacaoRecebidaObj.class);
    return objeto;
  }

  @Override protected Map<String, Object> prepareToSend() {
    Map<String, Object> parametros = new HashMap<>();
    // If Util.ehVazio flags either id, neither key is added and the map comes back empty. The map
    // therefore never holds one id without the other.
    if (Util.ehVazio(objeto.getTaxistaID()) || Util.ehVazio(objeto.getSolicitacaoID())) {
      return parametros;
    }
    addParam(parametros, TAXI_ID, objeto.getTaxistaID());
    addParam(parametros, SOLICITACAO_ID, objeto.getSolicitacaoID());
    return parametros;
  }

  @Override public boolean enviar(DefaultObj objeto) {
    this.objeto = (SolicitacaoRecebidaObj) objeto;
    return super.enviar();
  }
}
