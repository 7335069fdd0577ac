/*
 * Submits a password login for an existing flow to "self-service/login", as non-multipart and
 * without a session token. prepareToSend puts flow, identifier, the fixed method "password" and
 * the password into the parameters. treatParameters then rebuilds the request URL, adding a t
 * timestamp and an rc count. It moves flow out of parametrosEntrada into the query string, so the
 * flow id from ShadowLoginObj is needed first.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.ShadowLoginObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;

public class ShadowLoginService extends CoreCommOkHttp {
  private static final String URL_LOGIN = "self-service/login";

  private static final String METHOD = "method";
  private static final String PASSWORD = "password";
  private static final String IDENTIFIER = "identifier";
  private static final String FLOW = "flow";
  private static final String HORARIO_REQUISICAO = "t";
  private static final String TENTATIVAS_REQUISICAO = "rc";

  private ShadowLoginObj objeto;

  public ShadowLoginService(Context ctx, ICallback callback) {
    super(ctx, callback, URL_LOGIN, false);
    super.setSendSessionToken(false);
    // Multipart is turned off, unlike the other services here.
    super.setUseMultipart(false);
  }

  @Override protected Serializable prepareToReceive(String resultado) {
    Gson gson = new Gson();
    objeto = gson.fromJson(resultado, ShadowLoginObj.class);
    return objeto;
  }

  @Override
  protected Map<String, Object> prepareToSend() {
    Map<String, Object> parametros = new HashMap<>();

    addParam(parametros, FLOW, objeto.getFlowId());
    addParam(parametros, IDENTIFIER, objeto.getIdentifier());
    // method is always the literal "password", whatever the object holds.
    addParam(parametros, METHOD, "password");
    addParam(parametros, PASSWORD, objeto.getPassword());

    return parametros;
  }

  @Override
  public boolean enviar(DefaultObj objeto) {
    this.objeto = (ShadowLoginObj) objeto;
    return super.enviar();
  }

  @Override protected HttpUrl treatParameters(HttpUrl httpUrl) {
    // The URL is rebuilt from scheme, host, port and path segments only, so any query string or
    // fragment on the incoming URL is dropped. E.g. ".../self-service/login?x=1" comes out as
    // ".../self-service/login?t=<ms>&rc=0&flow=<id>".
    HttpUrl.Builder builder = new HttpUrl.Builder();
    builder.scheme(httpUrl.scheme());
    builder.host(httpUrl.host());
    builder.port(httpUrl.port());
    for (String segment : httpUrl.pathSegments()) {
      builder.addPathSegment(segment);
    }
    // t is the current epoch milliseconds on each build, and rc is always sent as "0".
    builder.addQueryParameter(HORARIO_REQUISICAO, String.valueOf(System.currentTimeMillis()));
    builder.addQueryParameter(TENTATIVAS_REQUISICAO, "0");

    // the flow id goes in the query string instead of the body
    if (parametrosEntrada.get(FLOW) != null) {
      builder.addQueryParameter(FLOW, parametrosEntrada.get(FLOW).toString());
      parametrosEntrada.remove(FLOW);
    }

    return builder.build();
  }

  @Override public void tratarUrl() {
    // The base URL is changed the same way as in ShadowLoginFlowService: every "api/" is removed.
    instanceUrl = URL.replace("api/", "");
  }
}
