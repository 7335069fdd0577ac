/*
 * Fetches the queue for one area. enviar keeps the ListaFilaAreaObj, and prepareToSend sends only
 * its area_id. prepareToReceive replaces the kept object with the ListaFilaAreaObj that Gson
 * builds from the response text.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.ListaFilaAreaObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class FilaAreaService extends CoreCommOkHttp {

	private static final String URL_DETALHES		= "taxista/filaArea";
	private static final String AREA_ID				= "area_id";
	
	private ListaFilaAreaObj objeto;
	
	public FilaAreaService(Context ctx, ICallback fragment) {
		super(ctx, fragment, URL_DETALHES, true);
		
		setShowProgress(true);
	}

	@Override
	protected Map<String, Object> prepareToSend() {
		Map<String, Object> params = new HashMap<String, Object>();
		
		// Reads the object stored by enviar, so enviar must have run first, or this throws
		// NullPointerException.
		addParam(params, AREA_ID, objeto.getArea_id());
		
		return params;
	}
	
	@Override
	protected Serializable prepareToReceive(String json) {
		Gson gson = new Gson();
		
		// Gson returns null for null or empty JSON, and that null then becomes the stored object.
		objeto = gson.fromJson(json, ListaFilaAreaObj.class);
		
		return objeto;
	}

	@Override
	public boolean enviar(DefaultObj objeto) {
		this.objeto = (ListaFilaAreaObj)objeto;
		
		return super.enviar();
	}
}
