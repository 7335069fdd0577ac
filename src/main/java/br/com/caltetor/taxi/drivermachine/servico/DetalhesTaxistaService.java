/*
 * Queries driver data for a client's request. prepareToSend sends the user, client and request ids
 * and saves them in fields. prepareToReceive then sets all three back onto the parsed reply,
 * overwriting whatever the reply held for them.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.DetalhesTaxistaObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Serviço de consulta dos dados do taxista
 */
public class DetalhesTaxistaService extends CoreCommOkHttp {

   private static final String USER_ID    = "user_id";
   private static final String CLIENTE_ID = "cliente_id";
   private static final String SOLICITACAO_ID = "id";
   private static final String URL_DETALHES = "solicitacao/detalhesTaxista";

   private DetalhesTaxistaObj objeto;

   /**
    * These hold the ids sent in the last request. Until prepareToSend has run they are null, and
    * prepareToReceive would copy those nulls onto the reply.
    */
   private String s_id;
   private String c_id;
   private String u_id;

   public DetalhesTaxistaService(Context ctx, ICallback callback) {
      super(ctx, callback, URL_DETALHES, true);
      setShowProgress(true);
   }

   @Override
   protected Serializable prepareToReceive(String json) {
      objeto = new Gson().fromJson(json, DetalhesTaxistaObj.class);

      objeto.setCliente_id(c_id);
      objeto.setId(s_id);
      objeto.setUser_id(u_id);

      return objeto;
   }

   @Override
   protected Map<String, Object> prepareToSend() {
      HashMap<String, Object> params = new HashMap<>();

      addParam(params, USER_ID, objeto.getUser_id());
      addParam(params, CLIENTE_ID, objeto.getCliente_id());
      // Unlike the ride-details service, the id is sent without an empty check.
      addParam(params, SOLICITACAO_ID, objeto.getId());

      c_id = objeto.getCliente_id();
      u_id = objeto.getUser_id();
      s_id = objeto.getId();

      return params;
   }

   @Override
   public boolean enviar(DefaultObj obj) {
      objeto = (DetalhesTaxistaObj) obj;
      return super.enviar();
   }
}
