/*
 * Lists the driver's queues from the taxista/listaFilas endpoint. It sends no parameters, and Gson
 * parses the reply into a ListaFilasObj that is stored and returned.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.ListaFilasObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ListaFilasService extends CoreCommOkHttp {

	private static final String URL_DETALHES		= "taxista/listaFilas";
	
	private ListaFilasObj objeto;
	
	public ListaFilasService(Context ctx, ICallback fragment) {
		super(ctx, fragment, URL_DETALHES, true);
		
		setShowProgress(true);
	}

	@Override
	protected Map<String, Object> prepareToSend() {
		// Always an empty map; the ListaFilasObj given to enviar contributes nothing and is only
		// kept until the reply replaces it.
		Map<String, Object> params = new HashMap<String, Object>();
		
		return params;
	}
	
	@Override
	protected Serializable prepareToReceive(String json) {
		Gson gson = new Gson();
		
		objeto = gson.fromJson(json, ListaFilasObj.class);
		
		return objeto;
	}

	@Override
	public boolean enviar(DefaultObj objeto) {
		// Still cast, so passing another DefaultObj subtype throws ClassCastException even though
		// nothing is read from it.
		this.objeto = (ListaFilasObj)objeto;
		
		return super.enviar();
	}
}
