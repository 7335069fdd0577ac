/*
 * Sends a ride rejection to "solicitacao20/rejeitada" with only the taxista id and the request id,
 * and shows no progress. enviar stores the RejeitarCorridaObj that prepareToSend reads. The reply
 * is parsed into a RejeitarCorridaObj.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.RejeitarCorridaObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class RejeitarCorridaService extends CoreCommOkHttp {
  private static final String URL = "solicitacao20/rejeitada";
  private static final String TAXI_ID = "taxista_id";
  /**
   * The request id is sent under the plain key "id", not "solicitacao_id".
   */
  private static final String SOLICITACAO_ID = "id";

  private RejeitarCorridaObj objeto;

  public RejeitarCorridaService(Context ctx, ICallback callback) {
    super(ctx, callback, URL, false);
    setShowProgress(false);
  }

  @Override protected Serializable prepareToReceive(String resultado) {
    Gson gson = new Gson();
    // The stored request object is overwritten by the response, so its outgoing values are gone
    // once a reply is parsed.
    objeto = gson.fromJson(resultado, RejeitarCorridaObj.class);
    return objeto;
  }

  @Override protected Map<String, Object> prepareToSend() {
    Map<String, Object> parametros = new HashMap<>();
    addParam(parametros, TAXI_ID, objeto.getTaxista_id());
    addParam(parametros, SOLICITACAO_ID, objeto.getId());
    return parametros;
  }

  @Override
  public boolean enviar(DefaultObj objeto) {
    this.objeto = (RejeitarCorridaObj) objeto;
    return super.enviar();
  }
}
