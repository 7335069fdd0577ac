/*
 * Uploads data collected for rides that still has to reach the server. enviar returns false at
 * once when the device is offline. Otherwise prepareToSend sends the user and driver ids, the app
 * version and the ride data list serialized as a JSON string. The reply is logged raw and parsed
 * into a new object that replaces the request object.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.EnviarDadosPendentesObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.ManagerUtil;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class EnviarDadosPendentesService extends CoreCommOkHttp {

   /**
    * Public, unlike the other keys, so the endpoint path can be read outside this class.
    */
   public static final String URL_DADOS_PENDENTES = "solicitacao/enviarDadosPendentes";

   private static final String USER_ID  = "user_id";
   private static final String TAXI_ID  = "taxista_id";
   private static final String VERSAO  = "versao";
   private static final String DADOS_SOLICITACOES    = "dadosSolicitacoes";

   private EnviarDadosPendentesObj objeto;

   public EnviarDadosPendentesService(Context ctx, ICallback callback) {
      super(ctx, callback, URL_DADOS_PENDENTES, false);
      setShowProgress(false);
   }

   @Override
   protected Serializable prepareToReceive(String json) {
      CrashUtil.log("EnviarDadosPendentesService: " + json);
      objeto = new Gson().fromJson(json, EnviarDadosPendentesObj.class);
      return objeto;
   }

   @Override
   protected Map<String, Object> prepareToSend() {
      HashMap<String, Object> params = new HashMap<>();

      addParam(params, USER_ID, objeto.getUserId());
      addParam(params, TAXI_ID, objeto.getTaxistaId());
      // The version comes from ManagerUtil at send time, not from the request object.
      addParam(params, VERSAO, ManagerUtil.getAppVersion(ctx));

      Gson g = new Gson();
      // The whole list goes as one JSON text parameter built by Gson.
      addParam(params, DADOS_SOLICITACOES, g.toJson(objeto.getDadosSolicitacoes()));

      return params;
   }

   @Override
   public boolean enviar(DefaultObj obj) {
      // The offline check runs before the cast, so an offline call never sets objeto and sends
      // nothing.
      if( !ManagerUtil.isDeviceOnline(ctx) ){
         return false;
      }
      objeto = (EnviarDadosPendentesObj) obj;
      return super.enviar();
   }
}
