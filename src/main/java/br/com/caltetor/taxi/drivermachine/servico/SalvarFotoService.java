/*
 * Uploads a photo and its tipo_foto to "taxista/salvarFoto". It goes through
 * prepareToSendWithFiles instead of prepareToSend and sends no session token. Retry is forced, and
 * progress is shown with a custom message. The photo comes from the object given to enviar. The id
 * is read from the saved taxi setup when the request is built, and the reply is parsed into a
 * SalvarFotoObj.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.SalvarFotoObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SalvarFotoService extends CoreCommOkHttp {
  protected static final String URL = "taxista/salvarFoto";

  public static final String USER_ID = "user_id";
  public static final String TAXISTA_ID = "taxista_id";
  private static final String TIPO_FOTO = "tipo_foto";
  private static final String FOTO = "foto";

  private SalvarFotoObj objeto;

  public SalvarFotoService(Context ctx, ICallback callback) {
    super(ctx, callback, URL, false);
    // The session token is switched off here, as in both login services.
    super.setSendSessionToken(false);
    setForceRetry(true);
    setShowProgress(true);
  }

  /**
   * Supplies the incluindoFoto string resource as the progress text for this upload.
   */
  @Override protected String getProgressMessage() {
    return ctx.getString(R.string.incluindoFoto);
  }

  @Override protected Serializable prepareToReceive(String resultado) {
    Gson gson = new Gson();
    objeto = gson.fromJson(resultado, SalvarFotoObj.class);
    return objeto;
  }

  /**
   * The map is built in the files variant, so foto is handed to the inherited file-aware path.
   */
  @Override protected Map<String, Object> prepareToSendWithFiles() {
    Map<String, Object> parametros = new HashMap<>();

    TaxiSetupObj taxista = TaxiSetupObj.carregar(ctx);
    // The user_id key carries the taxista id from the saved TaxiSetupObj, unlike the other
    // services, where user_id is an FCM token or a field on the object.
    addParam(parametros, USER_ID, taxista.getTaxistaID());
    addParam(parametros, FOTO, objeto.getFoto());
    addParam(parametros, TIPO_FOTO, objeto.getTipo_foto());

    return parametros;
  }

  @Override
  public boolean enviar(DefaultObj objeto) {
    this.objeto = (SalvarFotoObj) objeto;
    return super.enviar();
  }
}
