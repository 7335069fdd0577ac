/*
 * Asks "taxista/resumoGanhos" for an earnings summary, sending the taxista id, user id, a periodo
 * and an initial and final date. Unlike the other services here, it passes true to the base
 * constructor. enviar stores the request. prepareToReceive parses the reply and carries the
 * requested periodo over onto it.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.ResumoGanhosObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ResumoGanhosService extends CoreCommOkHttp {
  private static final String URL = "taxista/resumoGanhos";
  private static final String TAXISTA_ID = "taxista_id";
  private static final String PERIODO = "periodo";
  private static final String DATA_INICIAL = "data_inicial";
  private static final String DATA_FINAL = "data_final";
  private static final String USER_ID = "user_id";

  private ResumoGanhosObj objeto;

  public ResumoGanhosService(Context ctx, ICallback callback) {
    // The true flag differs from the false used by the posting services in this package.
    super(ctx, callback, URL, true);
    setShowProgress(false);
  }

  @Override protected Serializable prepareToReceive(String resultado) {
    // periodo is read before the reply replaces objeto and then set back. A summary requested for
    // one periodo stays tagged with it, whatever the response holds.
    String periodo = objeto.getPeriodo();
    Gson gson = new Gson();
    objeto = gson.fromJson(resultado, ResumoGanhosObj.class);
    objeto.setPeriodo(periodo);
    return objeto;
  }

  @Override protected Map<String, Object> prepareToSend() {
    Gson gson = new Gson();
    Map<String, Object> parametros = new HashMap<>();
    addParam(parametros, TAXISTA_ID, objeto.getTaxista_id());
    addParam(parametros, USER_ID, objeto.getUser_id());
    addParam(parametros, PERIODO, objeto.getPeriodo());
    // The two date keys are sent next to periodo with no check between them; each is passed as
    // stored on the object.
    addParam(parametros, DATA_INICIAL, objeto.getDataInicial());
    addParam(parametros, DATA_FINAL, objeto.getDataFinal());

    return parametros;
  }

  @Override
  public boolean enviar(DefaultObj objeto) {
    this.objeto = (ResumoGanhosObj) objeto;
    return super.enviar();
  }
}
