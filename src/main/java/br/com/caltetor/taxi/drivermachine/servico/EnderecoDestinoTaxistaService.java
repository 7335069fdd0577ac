/*
 * Sends a request's destination address. enviar stores an EnderecoDestinoObj, and prepareToSend
 * sends the user id plus the whole solicitacao serialized as one JSON string. prepareToReceive
 * parses the reply into a new object that replaces the stored one.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.EnderecoDestinoObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class EnderecoDestinoTaxistaService extends CoreCommOkHttp {

   private static final String USER_ID  = "user_id";
   private static final String SOLICITACAO = "solicitacao";
   private static final String URL      = "solicitacao/enderecoDestino";

   private EnderecoDestinoObj objeto;

   public EnderecoDestinoTaxistaService(Context ctx, ICallback callback) {
      super(ctx, callback, URL, false);
      setShowProgress(false);
   }

   @Override
   protected String getProgressMessage() {
      return ctx.getResources().getString(R.string.dadosVeiculo);
   }

   @Override
   protected Serializable prepareToReceive(String json) {
      objeto = new Gson().fromJson(json, EnderecoDestinoObj.class);
      return objeto;
   }

   @Override
   protected Map<String, Object> prepareToSend() {
      Gson g = new Gson();
      HashMap<String, Object> params = new HashMap<>();

      addParam(params, USER_ID, objeto.getUser_id());
      // The nested object goes as a single text parameter holding its Gson JSON, not as separate
      // fields, so the receiving side has to parse that string.
      addParam(params, SOLICITACAO, g.toJson(objeto.getSolicitacao()));

      return params;
   }

   @Override
   public boolean enviar(DefaultObj obj) {
      // Stored before super.enviar, because prepareToSend reads objeto.
      objeto = (EnderecoDestinoObj) obj;
      return super.enviar();
   }
}
