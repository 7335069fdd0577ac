/*
 * Posts the date from getDataVencimentoCnh to "taxista/registrarVencimentoCNH". The passed object
 * supplies only that date. The user token, taxista id and bandeira id are read from stored setup
 * when the request is built. The reply is parsed into a VencimentoCNHObj, which replaces the
 * stored object.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.VencimentoCNHObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class RegistrarVencimentoCNHService extends CoreCommOkHttp {
  private static final String URL = "taxista/registrarVencimentoCNH";

  private static final String ID = "id";
  private static final String BANDEIRA_ID = "bandeira_id";
  private static final String USER_ID = "user_id";
  private static final String DATA_VENCIMENTO_CNH = "data_vencimento_cnh";

  private VencimentoCNHObj objeto;

  public RegistrarVencimentoCNHService(Context ctx, ICallback callback) {
    super(ctx, callback, URL, false);
    setShowProgress(true);
    // The error-message flag is turned off for this call, while progress stays on.
    setShowErrorMessage(false);
  }

  @Override protected Serializable prepareToReceive(String resultado) {
    Gson gson = new Gson();
    objeto = gson.fromJson(resultado, VencimentoCNHObj.class);
    return objeto;
  }

  @Override protected Map<String, Object> prepareToSend() {
    Map<String, Object> parametros = new HashMap<>();

    // Both setups are loaded fresh on every send, so a changed token or taxista id is picked up
    // without recreating the service.
    FcmConfigObj fcmSetup = FcmConfigObj.carregar(ctx);
    TaxiSetupObj objetoSalvo = TaxiSetupObj.carregar(ctx);
    // user_id carries the FCM token, not a numeric user id.
    addParam(parametros, USER_ID, fcmSetup.getToken());
    addParam(parametros, ID, objetoSalvo.getTaxistaID());
    addParam(parametros, BANDEIRA_ID, objetoSalvo.getBandeira_id());
    addParam(parametros, DATA_VENCIMENTO_CNH, objeto.getDataVencimentoCnh());
    return parametros;
  }

  @Override
  public boolean enviar(DefaultObj objeto) {
    // The object must be stored before enviar(), because prepareToSend reads its date.
    this.objeto = (VencimentoCNHObj) objeto;
    return enviar();
  }
}
