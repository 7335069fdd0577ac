/*
 * Sends a forgotten-password request with the login and the user id, without the session token.
 * The reply is parsed into a new EsqueciSenhaObj that replaces the stored one.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.EsqueciSenhaObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class EsqueciSenhaService extends CoreCommOkHttp {

   private static final String LOGIN = "login";
   private static final String USER_ID = "user_id";

   private static final String URL_ESQUECI  = "taxista/esqueci";

   private EsqueciSenhaObj objeto;

   public EsqueciSenhaService(Context ctx, ICallback callback) {
      super(ctx, callback, URL_ESQUECI, false);
      // Turns the session token off through the base class, so none is attached to this request.
      super.setSendSessionToken(false);
      setShowProgress(true);
   }

   @Override
   protected Serializable prepareToReceive(String json) {
      objeto = new Gson().fromJson(json, EsqueciSenhaObj.class);
      return objeto;
   }

   @Override
   protected Map<String, Object> prepareToSend() {
      HashMap<String, Object> params = new HashMap<>();

      addParam(params, USER_ID, objeto.getUser_id());
      // The login is passed as given, with no empty check.
      addParam(params, LOGIN, objeto.getLogin());

      return params;
   }

   @Override
   public boolean enviar(DefaultObj obj) {
      // Stored before super.enviar, because prepareToSend reads objeto.
      objeto = (EsqueciSenhaObj) obj;
      return super.enviar();
   }
}
