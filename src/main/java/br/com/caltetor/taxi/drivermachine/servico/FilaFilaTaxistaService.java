/*
 * Looks up queue data by a fila_fila_taxista_id against the taxista/filaFilaTaxista endpoint.
 * enviar stores the ListaFilaFilaAreaObj, and prepareToSend sends that single ID from it.
 * prepareToReceive swaps the stored request for the ListaFilaFilaAreaObj parsed from the response.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.ListaFilaFilaAreaObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class FilaFilaTaxistaService extends CoreCommOkHttp {

	private static final String URL_DETALHES	= "taxista/filaFilaTaxista";
	/**
	 * Request key; its value comes from getFila_fila_taxista_id on the object passed to enviar.
	 */
	private static final String FFT_ID			= "fila_fila_taxista_id";
	
	private ListaFilaFilaAreaObj objeto;
	
	public FilaFilaTaxistaService(Context ctx, ICallback fragment) {
		super(ctx, fragment, URL_DETALHES, true);
		
		setShowProgress(true);
	}

	@Override
	protected Map<String, Object> prepareToSend() {
		Map<String, Object> params = new HashMap<String, Object>();
		
		addParam(params, FFT_ID, objeto.getFila_fila_taxista_id());
		
		return params;
	}
	
	@Override
	protected Serializable prepareToReceive(String json) {
		Gson gson = new Gson();
		
		objeto = gson.fromJson(json, ListaFilaFilaAreaObj.class);
		
		return objeto;
	}

	@Override
	public boolean enviar(DefaultObj objeto) {
		// Casting here means any other DefaultObj subtype fails with ClassCastException before a
		// request is built.
		this.objeto = (ListaFilaFilaAreaObj)objeto;
		
		return super.enviar();
	}
}
