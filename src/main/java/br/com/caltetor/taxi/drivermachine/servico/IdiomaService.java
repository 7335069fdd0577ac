/*
 * Fetches language data from the idioma endpoint and parses it into an IdiomaObj with Gson; no
 * request parameters are built from the object given to enviar.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.IdiomaObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.Map;

public class IdiomaService extends CoreCommOkHttp {

	private static final String URL_IDIOMA	= "idioma";
	
	public IdiomaService(Context ctx, ICallback fragment) {
		super(ctx, fragment, URL_IDIOMA, true);
		setShowProgress(true);
	}

	@Override
	protected Map<String, Object> prepareToSend() {
		// Returns null instead of a map, so no field of the stored object is sent.
		return null;
	}
	
	@Override
	protected Serializable prepareToReceive(String json) {
		Gson gson = new Gson();
		
		objeto = gson.fromJson(json, IdiomaObj.class);
		
		return objeto;
	}

	/**
	 * Typed as plain DefaultObj, so enviar accepts any subtype without a cast, unlike the sibling
	 * services.
	 */
	private DefaultObj objeto;
	@Override
	public boolean enviar(DefaultObj objeto) {
		this.objeto = objeto;
		
		return super.enviar();
	}
}
