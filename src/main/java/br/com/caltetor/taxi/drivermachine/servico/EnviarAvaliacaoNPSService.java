/*
 * Submits a driver's NPS answer: the score, the refusal flag and the justification, together with
 * the driver id, all taken from the object passed to enviar. The reply is parsed into a new object
 * of the same type, which replaces the stored one.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.EnviarAvaliacaoNPSObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class EnviarAvaliacaoNPSService extends CoreCommOkHttp {

   private static final String TAXISTA_ID    = "taxista_id";
   private static final String NOTA   = "nota";
   private static final String NEGADO = "negado";
   private static final String JUSTIFICATIVA = "justificativa";

   private static final String URL       = "nps/salvarResposta";

   private EnviarAvaliacaoNPSObj objeto;

   public EnviarAvaliacaoNPSService(Context ctx, ICallback callback) {
      super(ctx, callback, URL, false);
      super.setShowProgress(true);
      // Progress is shown, but error messages are switched off for this request.
      super.setShowErrorMessage(false);
   }

   @Override
   protected Serializable prepareToReceive(String json) {
      objeto = new Gson().fromJson(json, EnviarAvaliacaoNPSObj.class);
      return objeto;
   }

   @Override
   protected Map<String, Object> prepareToSend() {
      HashMap<String, Object> params = new HashMap<>();

      // All four values are added without empty checks, unlike the vehicle lookup, so whatever
      // addParam does with null or empty values applies to each of them.
      addParam(params, TAXISTA_ID, objeto.getTaxistaId());
      addParam(params, NOTA, objeto.getNota());
      addParam(params, NEGADO, objeto.getNegado());
      addParam(params, JUSTIFICATIVA, objeto.getJustificativa());

      return params;
   }

   @Override
   public boolean enviar(DefaultObj obj) {
      objeto = (EnviarAvaliacaoNPSObj) obj;
      return super.enviar();
   }
}
