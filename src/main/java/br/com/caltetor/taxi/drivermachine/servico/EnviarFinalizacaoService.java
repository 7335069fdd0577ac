/*
 * Sends a ride to the authorisation endpoint with a progress display. The request carries the user
 * id and the solicitacao object serialized as a JSON string, and the parsed reply replaces the
 * stored object.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.EnviarFinalizacaoObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class EnviarFinalizacaoService extends CoreCommOkHttp {

   private static final String USER_ID  = "user_id";
   private static final String SOLICITACAO = "solicitacao";
   private static final String URL       = "solicitacao/autorizar";

   private EnviarFinalizacaoObj objeto;

   public EnviarFinalizacaoService(Context ctx, ICallback callback) {
      super(ctx, callback, URL, false);
      super.setShowProgress(true);
   }

   @Override
   protected Serializable prepareToReceive(String json) {
      objeto = new Gson().fromJson(json, EnviarFinalizacaoObj.class);
      return objeto;
   }

   @Override
   protected Map<String, Object> prepareToSend() {
      Gson g = new Gson();
      HashMap<String, Object> params = new HashMap<>();

      addParam(params, USER_ID, objeto.getUser_id());
      // Same single-JSON-parameter form as the destination address service.
      addParam(params, SOLICITACAO, g.toJson(objeto.getSolicitacao()));

      return params;
   }

   @Override
   public boolean enviar(DefaultObj obj) {
      // Stored before super.enviar, because prepareToSend reads objeto.
      objeto = (EnviarFinalizacaoObj) obj;
      return super.enviar();
   }
}
