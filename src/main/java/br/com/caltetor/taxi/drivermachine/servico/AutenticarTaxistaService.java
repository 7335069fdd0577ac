/*
 * Logs the driver in without sending the session token. enviar sends at once when user_id already
 * holds a push token. Otherwise it shows progress, asks for a fresh token and defers the send to a
 * single-use receiver, with a timeout that gives up. On success, prepareToReceive restores the
 * login and subscribes the device to a Firebase topic for the driver's bandeira.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;
import android.os.Handler;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.TxmFirebaseMessagingService;
import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.GCM.IMessageReceiver;
import br.com.caltetor.taxi.drivermachine.obj.GCM.MessageController;
import br.com.caltetor.taxi.drivermachine.obj.GCM.PushPayloadObj;
import br.com.caltetor.taxi.drivermachine.obj.json.AutenticarTaxistaObj;
import br.com.caltetor.taxi.drivermachine.obj.json.MensagemJson;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.ManagerUtil;
import br.com.caltetor.taxi.drivermachine.util.Util;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AutenticarTaxistaService extends CoreCommOkHttp
{
	private static final String URL = "taxista/login";
	private static final String USER_ID = "user_id";
	private static final String LOGIN = "login";
	private static final String SENHA = "senha";
	private static final String IMEI = "imei";
	private static final String VERSAO = "versao";

	private static final int NEW_TOKEN_TIMEOUT = 10000; // -- tempo de timeout para regenerar o token do aparemento

	private AutenticarTaxistaObj objeto;
	private String login_aux;
	private static Integer ultimoIDMensageria = 0;

	public AutenticarTaxistaService(Context ctx, ICallback callback)	{	super(ctx, callback, URL, false);	super.setSendSessionToken(false);	setShowProgress(true);	}

	/**
	 * Supplies the progress text shown while logging in.
	 */
	@Override protected String getProgressMessage()	{	return ctx.getResources().getString(R.string.fazendoLogin);	}
	@Override protected Serializable prepareToReceive(String retornoServidor)
	{
		Gson gson = new Gson();
		// Saved before parsing because the reply replaces objeto, and the login is put back on it
		// afterwards.
		login_aux = objeto.getLogin();

		objeto = gson.fromJson(retornoServidor, AutenticarTaxistaObj.class);
		objeto.setLogin(login_aux);

		if (objeto.isSuccess())
		{
			try
			{
				// The topic name is the resource prefix followed by the bandeira id. Any failure
				// here, including a missing response, is logged along with the raw reply, and the
				// login result is still returned.
				FirebaseMessaging.getInstance().subscribeToTopic(ctx.getString(R.string.firebase_push_tag) + objeto.getResponse().getBandeira_id());
			}
			catch (Exception ex)
			{
				CrashUtil.log("RESPONSE: " + retornoServidor);
				CrashUtil.logException(ex);
			}
		}
		return objeto;
	}
	
	@Override protected Map<String, Object> prepareToSend()
	{
		Map<String, Object> param = new HashMap<String, Object>();
		addParam(param, USER_ID, objeto.getUser_id());
		addParam(param, LOGIN, objeto.getLogin());
		addParam(param, SENHA, objeto.getSenha());
		addParam(param, IMEI, objeto.getImei());
		addParam(param, VERSAO, objeto.getVersao());
		return param;
	}

	@Override
	public boolean enviar(DefaultObj obj)
	{
		objeto = (AutenticarTaxistaObj) obj;
		// email is an inherited field, set from the login before either path sends.
		email = objeto.getLogin();
		if (Util.ehVazio(objeto.getUser_id()))
		{
			// Without a push token: requests a new one and sends once it arrives
			progress();
			CrashUtil.logException(new Throwable("Parâmetro user_id vazio."));

			ManagerUtil.refreshPushToken(ctx);

			final Runnable timeoutRunnable = new Runnable() 
			{
				@Override public void run() 
				{
					CrashUtil.logException(new Throwable("Timeout ao aguardar chegada do novo token."));
					hideProgress();
					MessageController.getInstance(ctx).setSingleUseNewTokenReceiver(null);

					Util.showMessageAviso(ctx, R.string.deviceNotOnline);
				}
			};

			// new Handler() binds to the calling thread's Looper, so enviar must run on a thread
			// that has one.
			final Handler timeoutHandler = new Handler();
			// If no token arrives within NEW_TOKEN_TIMEOUT (10 s), the runnable hides progress,
			// clears the receiver and shows the not-online warning. No request is sent.
			timeoutHandler.postDelayed(timeoutRunnable, NEW_TOKEN_TIMEOUT);

			IMessageReceiver newTokenReceiver = new IMessageReceiver() {
				@Override public boolean notificationCallback(Object payload) 
				{
					if (payload instanceof TxmFirebaseMessagingService.FcmToken)
					{
						String novoToken = ((TxmFirebaseMessagingService.FcmToken) payload).getToken();

						if (Util.ehVazio(novoToken))
						{
							CrashUtil.logException(new Throwable("Novo token obtido também é vazio."));
						}
						else
							CrashUtil.log("Novo token obtido: " + novoToken);
						// The token is applied and the login is sent even when the token is still
						// empty; the empty case is only logged.
						objeto.setUser_id(novoToken);
						timeoutHandler.removeCallbacks(timeoutRunnable);
						// Calls the parent's no-argument enviar directly, so this override and its
						// empty-token check do not run again.
						AutenticarTaxistaService.super.enviar();
						return true;
					}
					// Other payload types are ignored, which leaves the receiver in place and the
					// timeout still pending.
					return false;
				}
			};

			MessageController.getInstance(ctx).setSingleUseNewTokenReceiver(newTokenReceiver);
			// Returns true right away, even though the request is still waiting on the token.
			return true;
		}
		return super.enviar();
	}
	private PushPayloadObj popularPayLoadMessage(String conversaId, Integer sequencia)
	{
		MensagemJson jsonMsg = new MensagemJson();
		jsonMsg.eu = false;
		jsonMsg.sq = sequencia.toString();
		PushPayloadObj payload = new PushPayloadObj();
		payload.setPushType("17");
		payload.setConversaId(conversaId);
		payload.setMensagemWAJson(jsonMsg);
		return payload;
	}
}
