/*
 * Looks up vehicle data. enviar stores a DadosVeiculoObj and sends it, prepareToSend builds the
 * parameters from it, and prepareToReceive parses the JSON reply into a fresh DadosVeiculoObj that
 * replaces the stored one.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.DadosVeiculoObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;
import br.com.caltetor.taxi.drivermachine.util.Util;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class DadosVeiculoService extends CoreCommOkHttp {

   private static final String USER_ID  = "user_id";
   private static final String PLACA = "placa";
   private static final String TAXISTA_ID = "taxista_id";
   private static final String URL      = "veiculo/pesquisa";

   private DadosVeiculoObj objeto;

   public DadosVeiculoService(Context ctx, ICallback callback) {
      super(ctx, callback, URL, true);
      // Progress is switched off here, even though getProgressMessage supplies a vehicle-data
      // message.
      setShowProgress(false);
   }

   @Override
   protected String getProgressMessage() {
      return ctx.getResources().getString(R.string.dadosVeiculo);
   }

   @Override
   protected Serializable prepareToReceive(String json) {
      objeto = new Gson().fromJson(json, DadosVeiculoObj.class);
      return objeto;
   }

   @Override
   protected Map<String, Object> prepareToSend() {
      HashMap<String, Object> params = new HashMap<>();

      // user_id is always sent. placa and taxista_id are added only when Util.ehVazio reports them
      // as non-empty, so a search can go by plate, by driver, or by both.
      addParam(params, USER_ID, objeto.getUser_id());
      if(!Util.ehVazio(objeto.getPlaca())){
         addParam(params, PLACA, objeto.getPlaca());
      }
      if(!Util.ehVazio(objeto.getTaxista_id())){
         addParam(params, TAXISTA_ID, objeto.getTaxista_id());
      }

      return params;
   }

   @Override
   public boolean enviar(DefaultObj obj) {
      // The cast throws ClassCastException for any other DefaultObj subtype, before anything is
      // sent.
      objeto = (DadosVeiculoObj) obj;
      return super.enviar();
   }
}
