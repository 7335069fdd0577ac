/*
 * Accepts a ride request and reports the device position. enviar stops the looping sound, drops
 * repeat accepts that fall inside a shared five-second window, fills lat and lng from the current
 * GPS fix and sends. prepareToSend maps objeto into form parameters, and prepareToReceive replaces
 * objeto with the parsed reply.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.gps.GPSDataObj;
import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.AceitarCorridaObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;
import br.com.caltetor.taxi.drivermachine.util.location.LocationGooglePlayRetriever;
import br.com.caltetor.taxi.drivermachine.util.sound.SoundManager;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AceitarCorridaService extends CoreCommOkHttp
{
	private static final String URL = "solicitacao/aceitar";
	private static final String USER_ID = "user_id";
	private static final String TAXI_ID = "taxista_id";
	private static final String VERSAO = "versao";
	private static final String SOLICITACAO_ID = "id";
	private static final String LAT = "lat";
	private static final String LNG = "lng";
	private static final String ESTADO = "pos_aceite";
	private static final long OFFSET = 5000L;

	/**
	 * Static, so every instance of the service shares this window. It holds the time in
	 * milliseconds of the last accept that was actually sent.
	 */
	private static long momentoAceite = 0, ultimoEstado = 0;
	
	private AceitarCorridaObj objeto;
	
	public AceitarCorridaService(Context ctx, ICallback callback) { 
		super(ctx, callback, URL, false);
		setForceRetry(true);
		setShowProgress(true);
	}

	@Override protected Serializable prepareToReceive(String retornoServidor)
	{
		Gson gson = new Gson();
		objeto = gson.fromJson(retornoServidor, AceitarCorridaObj.class);		
		return objeto;
	}
	
	@Override protected Map<String, Object> prepareToSend()
	{
		Map<String, Object> param = new HashMap<String, Object>();
		addParam(param, USER_ID, objeto.getUser_id());
		addParam(param, TAXI_ID, objeto.getTaxista_id());
		addParam(param, VERSAO, objeto.getVersao());
		addParam(param, SOLICITACAO_ID, objeto.getId());
		addParam(param, ESTADO, objeto.getEstadoAceite());
		addParam(param, LAT, objeto.getLat());
		addParam(param, LNG, objeto.getLng());
		return param;
	}

	@Override
	public synchronized boolean enviar(DefaultObj obj)
	{	
		// Runs before the duplicate check, so even an ignored accept silences the sound loop.
		SoundManager.eliminarLoopSom();
		AceitarCorridaObj objRequest = (AceitarCorridaObj) obj;
		// Ignores a repeated accept within OFFSET milliseconds
		if ((momentoAceite + OFFSET > System.currentTimeMillis()) && (objRequest.getEstadoAceite() == 0))
			return true;
		// Only state 0 is ever dropped, but every accept that is sent restarts the window. If one
		// is sent at 10000 ms, a state-0 call at 13000 ms is skipped (15000 > 13000) and returns
		// true without a request, while one at 16000 ms goes out.
		momentoAceite = System.currentTimeMillis();
		objeto = objRequest;
		GPSDataObj gps = LocationGooglePlayRetriever.getInstance(ctx).getCurrentGPSData();
		// The position comes from LocationGooglePlayRetriever at send time and overwrites any lat
		// and lng the caller set.
		objeto.setLat(gps.getLatitude());
		objeto.setLng(gps.getLongitude());
		return super.enviar();
	}

}
