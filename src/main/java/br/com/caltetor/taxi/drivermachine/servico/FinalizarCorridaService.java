/*
 * Finishes a ride. enviar stores the FinalizarCorridaObj, and prepareToSend sends its user_id plus
 * its solicitacao as one JSON string. prepareToReceive parses the reply into a new
 * FinalizarCorridaObj that replaces the stored request.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.FinalizarCorridaObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class FinalizarCorridaService extends CoreCommOkHttp {

	private static final String URL				= "solicitacao/finalizar";
	private static final String USER_ID			= "user_id";
	private static final String SOLICITACAO		= "solicitacao";
	
	private FinalizarCorridaObj objeto;
	
	public FinalizarCorridaService(Context ctx, ICallback fragment) {
		super(ctx, fragment, URL, false);
		
		setShowProgress(true);
	}

	@Override
	protected Map<String, Object> prepareToSend() {
		Gson gson = new Gson();
		
		Map<String, Object> params = new HashMap<String, Object>();
		
		addParam(params, USER_ID, objeto.getUser_id());
		// The nested solicitacao is flattened with Gson into a single string value rather than
		// spread into separate parameters. A null solicitacao becomes the text null.
		addParam(params, SOLICITACAO, gson.toJson(objeto.getSolicitacao()));
		
		return params;
	}
	
	@Override
	protected Serializable prepareToReceive(String json) {
		Gson gson = new Gson();
		
		objeto = gson.fromJson(json, FinalizarCorridaObj.class);
		
		return objeto;
	}

	@Override
	public boolean enviar(DefaultObj objeto) {
		this.objeto = (FinalizarCorridaObj)objeto;
		
		return super.enviar();
	}
}
