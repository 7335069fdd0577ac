/*
 * Fetches the history of finished rides for one month and year. enviar stores the
 * HistoricoCorridasFinalizadasObj, and prepareToSend sends its user_id, taxista_id, mes and ano.
 * prepareToReceive parses the reply with Gson into a new HistoricoCorridasFinalizadasObj that
 * takes the stored object's place.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.HistoricoCorridasFinalizadasObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class HistoricoCorridasFinalizadasService extends CoreCommOkHttp {

	private static final String URL				= "solicitacao/historico";
	private static final String USER_ID			= "user_id";
	private static final String TAXISTA_ID		= "taxista_id";
	private static final String MES				= "mes";
	private static final String ANO				= "ano";
	
	private HistoricoCorridasFinalizadasObj objeto;
	
	public HistoricoCorridasFinalizadasService(Context ctx, ICallback fragment) {
		super(ctx, fragment, URL, true);
		
		setShowProgress(true);
	}

	@Override
	protected Map<String, Object> prepareToSend() {
		Map<String, Object> params = new HashMap<String, Object>();
		
		addParam(params, USER_ID, objeto.getUser_id());
		addParam(params, TAXISTA_ID, objeto.getTaxista_id());
		// Month and year go out exactly as the getters return them; no range check is made here.
		addParam(params, MES, objeto.getMes());
		addParam(params, ANO, objeto.getAno());
		
		return params;
	}
	
	@Override
	protected Serializable prepareToReceive(String json) {
		Gson gson = new Gson();
		
		// The parsed reply replaces the request object; with null or empty JSON, Gson yields null
		// and the field becomes null.
		objeto = gson.fromJson(json, HistoricoCorridasFinalizadasObj.class);
		
		return objeto;
	}

	@Override
	public boolean enviar(DefaultObj objeto) {
		// ClassCastException results if a different DefaultObj subtype is passed in.
		this.objeto = (HistoricoCorridasFinalizadasObj)objeto;
		
		return super.enviar();
	}
}
