/*
 * Lists the driver's vehicles from taxista/consultarVeiculos, with a progress indicator. The
 * object passed to enviar is ignored; prepareToSend reads the stored FCM token and driver id from
 * saved settings each time it runs, and prepareToReceive parses the reply into a MeusVeiculosObj.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.MeusVeiculosObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ConsultarVeiculosService extends CoreCommOkHttp {
	private final static String URL = "taxista/consultarVeiculos";

	private final static String USER_ID = "user_id";
	private final static String TAXISTA_ID = "id";

	private MeusVeiculosObj objeto;

	public ConsultarVeiculosService(Context ctx, ICallback callback) {
		super(ctx, callback, URL, true);
		setShowProgress(true);
	}

	@Override
	protected Serializable prepareToReceive(String json) {
		objeto = new Gson().fromJson(json, MeusVeiculosObj.class);

		return objeto;
	}

	@Override
	protected Map<String, Object> prepareToSend() {
		HashMap<String, Object> map = new HashMap<>();

        FcmConfigObj fcmConfigObj = FcmConfigObj.carregar(ctx);
		// user_id here carries the stored FCM token, not a value from a request object.
		addParam(map, USER_ID, fcmConfigObj.getToken());

		TaxiSetupObj taxiSetupObj = TaxiSetupObj.carregar(ctx);
		// The driver id is sent under the key id, not taxista_id as in the other services.
		addParam(map, TAXISTA_ID, taxiSetupObj.getTaxistaID());

		return map;
	}

	@Override
	public boolean enviar(final DefaultObj json) {
		// The argument, even null, is never read; a fresh empty object stands in, and every
		// parameter comes from saved settings.
		objeto = new MeusVeiculosObj();

		return super.enviar();
	}
}
