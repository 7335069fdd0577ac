/*
 * Requests the details of a ride for a driver. prepareToSend copies the driver, user and request
 * ids into fields, and prepareToReceive writes them back onto the parsed reply, so the returned
 * object carries the ids of the request. enviar refuses to send while the device is offline;
 * otherwise it clears the stored modification flag before sending.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.DetalhesCorridaTaxistaObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.ManagerUtil;
import br.com.caltetor.taxi.drivermachine.util.Util;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class DetalhesCorridaTaxistaService extends CoreCommOkHttp {

   private static final String USER_ID = "user_id";
   private static final String TAXI_ID = "taxista_id";
   private static final String VERSAO = "versao";
   private static final String SOLICITACAO_ID = "id";
   private static final String URL_DETALHES = "solicitacao20/detalhes";

   private DetalhesCorridaTaxistaObj objeto;

   /**
    * These are the ids from the last prepareToSend. They are kept because the parsed reply
    * replaces objeto.
    */
   private String s_id;
   private String t_id;
   private String u_id;

   private boolean retry = false;

   public DetalhesCorridaTaxistaService(Context ctx, boolean show, ICallback callback) {
      super(ctx, callback, URL_DETALHES, true);
      setShowProgress(show);
   }

   @Override
   protected String getProgressMessage() {
      // retry starts false, and false selects the base class message; true selects the
      // poor-connection text.
      if( retry ){
         return ctx.getResources().getString(R.string.internetRuim);
      }else{
         return super.getProgressMessage();
      }
   }

   @Override
   protected Serializable prepareToReceive(String json) {
      // Logs the raw reply before parsing, so it is recorded even if Gson then throws on it.
      CrashUtil.log("DetalhesCorridaService: " + json);
      objeto = new Gson().fromJson(json, DetalhesCorridaTaxistaObj.class);

      objeto.setTaxista_id(t_id);
      // The request id is copied back only if one was sent; otherwise the id parsed from the reply
      // is kept.
      if (!Util.ehVazio(s_id)) {
         objeto.setId(s_id);
      }
      objeto.setUser_id(u_id);

      return objeto;
   }

   @Override
   protected Map<String, Object> prepareToSend() {
      HashMap<String, Object> params = new HashMap<>();

      addParam(params, USER_ID, objeto.getUser_id());
      addParam(params, TAXI_ID, objeto.getTaxista_id());
      addParam(params, VERSAO, ManagerUtil.getAppVersion(ctx));
      if (!Util.ehVazio(objeto.getId())) {
         addParam(params, SOLICITACAO_ID, objeto.getId());
      }

      // Saved after the parameters are built, so that prepareToReceive can restore them onto the
      // new object.
      t_id = objeto.getTaxista_id();
      u_id = objeto.getUser_id();
      s_id = objeto.getId();

      return params;
   }

   @Override
   public boolean enviar(DefaultObj obj) {
      // When offline, this returns false without changing objeto or the stored modification flag.
      if( !ManagerUtil.isDeviceOnline(ctx) ){
         return false;
      }
      objeto = (DetalhesCorridaTaxistaObj) obj;
      // Cleared only on the online path, right before the request goes out.
      SolicitacaoSetupObj.carregar(ctx).clearHouveModificacao();
      return super.enviar();
   }
}
