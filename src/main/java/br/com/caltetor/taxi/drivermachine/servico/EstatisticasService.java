/*
 * Requests driver statistics. enviar stores the EstatisticasObj, and prepareToSend turns its
 * taxista_id and user_id into request parameters. prepareToReceive parses the response JSON with
 * Gson into a new EstatisticasObj and stores it in place of the request object.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.EstatisticasObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class EstatisticasService extends CoreCommOkHttp {

	private static final String URL				= "taxista/estatisticas";
	private static final String TAXISTA_ID			= "taxista_id";
	private static final String USER_ID				= "user_id";
	
	/**
	 * Holds the request object set by enviar until the parsed response overwrites it.
	 */
	private EstatisticasObj objeto;
	
	public EstatisticasService(Context ctx, ICallback fragment) {
		super(ctx, fragment, URL, true);
		
		setShowProgress(true);
	}

	@Override
	protected Map<String, Object> prepareToSend() {
		Map<String, Object> params = new HashMap<String, Object>();
		
		addParam(params, TAXISTA_ID, objeto.getTaxista_id());
		addParam(params, USER_ID, objeto.getUser_id());
		
		return params;
	}
	
	@Override
	protected Serializable prepareToReceive(String json) {
		Gson gson = new Gson();
		
		objeto = gson.fromJson(json, EstatisticasObj.class);
		
		return objeto;
	}

	@Override
	public boolean enviar(DefaultObj objeto) {
		// The cast throws ClassCastException for any other DefaultObj subtype. prepareToSend reads
		// this field, so it must be set before that runs; if it is null there, the call throws
		// NullPointerException.
		this.objeto = (EstatisticasObj)objeto;
		
		return super.enviar();
	}
}
