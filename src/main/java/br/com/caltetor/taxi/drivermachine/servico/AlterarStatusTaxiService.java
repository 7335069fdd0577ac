/*
 * Changes the driver's status and reports device details with it. enviar stamps the IMEI, model,
 * app version and OS version onto the AlterarStatusTaxiObj. prepareToSend adds the carrier name
 * and, when configured, a root check. prepareToReceive parses the reply, restores the sent status,
 * updates the status-bar icon, handles a forced logout and publishes the active-driver count.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;
import android.telephony.TelephonyManager;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.GCM.MessageController;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.StatusTaxiEnum;
import br.com.caltetor.taxi.drivermachine.obj.json.AlterarStatusTaxiObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;
import br.com.caltetor.taxi.drivermachine.util.ManagerUtil;
import br.com.caltetor.taxi.drivermachine.util.Util;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AlterarStatusTaxiService extends CoreCommOkHttp
{
	public static final String URL = "taxi/status";

	private static final String USER_ID = "user_id";
	private static final String TAXI_ID = "taxista_id";
	private static final String STATUS = "status";
	private static final String IMEI = "imei";
	private static final String MODELO = "modelo";
	private static final String VERSAO = "versao";
	private static final String VERSAO_SO = "versao_so";
	private static final String BOTAO_PRESSIONADO = "botao_pressionado";
	private static final String IS_ROOTED = "is_rooted";
	private static final String OPERADORA = "operadora";
	
	private AlterarStatusTaxiObj objeto;
	/**
	 * Carries the status across the replacement of objeto in prepareToReceive.
	 */
	private String status_aux;

	public AlterarStatusTaxiService(Context ctx, ICallback callback)	{	super(ctx, callback, URL, false);	setShowProgress(false);	}

	@Override protected Serializable prepareToReceive(String retornoServidor)
	{
		Gson gson = new Gson();
		// This must be read before objeto is reassigned below, because afterwards only the reply
		// can be reached.
		status_aux = objeto.getStatus();
		// The response does not carry the status, so the sent one is kept
		objeto = gson.fromJson(retornoServidor, AlterarStatusTaxiObj.class);
		objeto.setStatus(status_aux);

		Util.showIconStatusBar(ctx, StatusTaxiEnum.getText(objeto.getStatus(), ctx));

		if (objeto.getForce_logout())
		{
			// When Util.sendBroadcastForceLogout returns false, this method logs out through the
			// stored TaxiSetupObj and stops the MessageController services itself.
			if (!Util.sendBroadcastForceLogout(ctx, objeto.getMessage()))
			{
				TaxiSetupObj.carregar(ctx).doLogout(ctx);
				MessageController.getInstance(ctx).pararServicos();
			}
		}

		// Runs on every reply, whether or not logout was forced, and stores the count in
		// TaxiSetupObj before the broadcast goes out.
		TaxiSetupObj.carregar(ctx).setTaxistasAtivos(objeto.getTaxistasAtivos());
		Util.sendBroadcastTaxistasAtivos(ctx);

		return objeto;
	}
	@Override protected Map<String, Object> prepareToSend()
	{
		Map<String, Object> param = new HashMap<String, Object>();
		addParam(param, USER_ID, objeto.getUser_id());
		addParam(param, TAXI_ID, objeto.getTaxista_id());
		addParam(param, STATUS, objeto.getStatus());
		addParam(param, IMEI, objeto.getImei());
		addParam(param, MODELO, objeto.getModelo());
		addParam(param, VERSAO, objeto.getVersao());
		addParam(param, VERSAO_SO, objeto.getVersao_so());
		addParam(param, BOTAO_PRESSIONADO, objeto.getBotao_pressionado());

		// getSystemService may return null. In that case a fixed error text is sent as the carrier
		// name instead of failing.
		TelephonyManager tel = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		String operadora;
		if (tel != null) {
			operadora = tel.getNetworkOperatorName();
		} else {
			operadora = "Erro ao obter operadora";
		}
		addParam(param, OPERADORA, operadora);

		// is_rooted is sent only when the driver configuration's verificarRoot flag is set;
		// otherwise the key is absent.
		if (ConfiguracaoTaxistaSetupObj.carregar(ctx).getVerificarRoot())
		{
			addParam(param, IS_ROOTED, Util.verificarRoot(ctx));
		}

		return param;
	}

	@Override
	public boolean enviar(DefaultObj obj)
	{	
		objeto = (AlterarStatusTaxiObj) obj;
		// These four device fields are always overwritten here, so values the caller set on them
		// are never sent.
		objeto.setImei(ManagerUtil.getIMEI(ctx));
		objeto.setModelo(ManagerUtil.getDeviceName());
		objeto.setVersao(ManagerUtil.getAppVersion(ctx));
		objeto.setVersao_so(ManagerUtil.getSOVersion());
		return super.enviar();
	}

}
