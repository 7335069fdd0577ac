/*
 * Posts a distance for one request to "solicitacao/registroDistancia", with the user and taxista
 * ids, and shows no progress. enviar stores the RegistroDistanciaObj that prepareToSend reads, so
 * it has to run first. The reply is parsed into a new RegistroDistanciaObj, which replaces the
 * stored one.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.RegistroDistanciaObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class RegistroDistanciaService extends CoreCommOkHttp {
  private static final String URL = "solicitacao/registroDistancia";

  private static final String USER_ID = "user_id";
  private static final String TAXI_ID = "taxista_id";
  private static final String DISTANCIA = "distancia";
  private static final String SOLICITACAO_ID = "id";

  private RegistroDistanciaObj objeto;

  public RegistroDistanciaService(Context ctx, ICallback callback) {
    super(ctx, callback, URL, false);
    setShowProgress(false);
  }

  @Override protected Serializable prepareToReceive(String resultado) {
    Gson gson = new Gson();
    objeto = gson.fromJson(resultado, RegistroDistanciaObj.class);
    return objeto;
  }

  @Override protected Map<String, Object> prepareToSend() {
    Map<String, Object> parametros = new HashMap<>();
    // All four keys come straight from the stored object, with no defaults or checks; the id key
    // holds the request id.
    addParam(parametros, USER_ID, objeto.getUser_id());
    addParam(parametros, TAXI_ID, objeto.getTaxista_id());
    addParam(parametros, DISTANCIA, objeto.getDistancia());
    addParam(parametros, SOLICITACAO_ID, objeto.getId());
    return parametros;
  }

  @Override
  public boolean enviar(DefaultObj objeto) {
    // After the cast, a different DefaultObj subtype fails here with ClassCastException, before
    // anything is sent.
    this.objeto = (RegistroDistanciaObj) objeto;
    return super.enviar();
  }
}
