/*
 * Fetches the driver's pending ride list. enviar stores the request object, prepareToSend turns
 * its user and driver ids into the two request parameters, and prepareToReceive parses the reply
 * with Gson into a new CorridasPendentesObj that replaces the stored one. The set of request ids
 * is static, so every instance shares it and ids collected by one instance are seen by the next.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.CorridasPendentesObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class CorridasPendentesService extends CoreCommOkHttp {

   private static final String USER_ID  = "user_id";
   private static final String TAXI_ID  = "taxista_id";
   private static final String URL_DETALHES = "solicitacao20/listaPendentes";

   private CorridasPendentesObj objeto;

   /**
    * Null until prepareToReceive runs for the first time, which creates it once and then keeps it
    * for the life of the class.
    */
   private static HashSet<String> listaSolicitacaoID;

   public CorridasPendentesService(Context ctx, ICallback callback) {
      super(ctx, callback, URL_DETALHES, true);
      setShowProgress(true);
   }

   @Override
   protected Serializable prepareToReceive(String json) {
      objeto = new Gson().fromJson(json, CorridasPendentesObj.class);

      if (listaSolicitacaoID == null)
         listaSolicitacaoID = new HashSet<>();

      return objeto;
   }

   /**
    * Returns true only when at least one id was not in the set yet; null or empty input returns
    * false. For example, with "7" stored and ids "7" and "9" given, only "9" is added and the
    * result is true. It needs the set to exist, which only prepareToReceive ensures.
    */
   private boolean colocarSolicitacaoPendenteNaLista(CorridasPendentesObj.CorridaPendenteJson[]lista){
      boolean houveMudanca = false;
      if( lista == null || lista.length == 0 ){
         return false;
      }
      for( CorridasPendentesObj.CorridaPendenteJson item : lista ){
         if( listaSolicitacaoID.add(item.getId()) ){
            houveMudanca = true;
         }
      }
      return houveMudanca;
   }

   @Override
   protected Map<String, Object> prepareToSend() {
      HashMap<String, Object> params = new HashMap<>();

      // Reads objeto, so enviar must have stored the request object first, or this line
      // dereferences null.
      addParam(params, USER_ID, objeto.getUser_id());
      addParam(params, TAXI_ID, objeto.getTaxista_id());

      return params;
   }

   @Override
   public boolean enviar(DefaultObj obj) {
      objeto = (CorridasPendentesObj) obj;
      return super.enviar();
   }
}
