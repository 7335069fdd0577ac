/*
 * Requests a login flow from "self-service/login/api" without a session token and parses the reply
 * into a ShadowLoginFlowObj. enviar ignores its argument, so every call sends the same request.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.ShadowLoginFlowObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;

public class ShadowLoginFlowService extends CoreCommOkHttp {
  private static final String URL_LOGIN = "self-service/login/api";
  private ShadowLoginFlowObj objeto;

  public ShadowLoginFlowService(Context ctx, ICallback callback) {
    // Passes true to the base constructor, as ShadowLoginService does not.
    super(ctx, callback, URL_LOGIN, true);
    super.setSendSessionToken(false);
  }

  @Override protected Serializable prepareToReceive(String resultado) {
    Gson gson = new Gson();
    objeto = gson.fromJson(resultado, ShadowLoginFlowObj.class);
    return objeto;
  }

  @Override
  public boolean enviar(DefaultObj objeto) {
    return super.enviar();
  }

  @Override public void tratarUrl() {
    // URL here is the inherited field, not URL_LOGIN. replace removes every "api/" occurrence,
    // e.g. "base/api/" becomes "base/".
    instanceUrl = URL.replace("api/", "");
  }
}
