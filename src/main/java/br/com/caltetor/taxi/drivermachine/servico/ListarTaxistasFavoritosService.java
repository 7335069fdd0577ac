/*
 * Loads a client's favourite drivers. enviar stores the ListaTaxistasFavoritosObj, and
 * prepareToSend sends its user_id and cliente_id. prepareToReceive parses the reply into a new
 * ListaTaxistasFavoritosObj that replaces the stored request, while a resource string supplies the
 * progress text.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.ListaTaxistasFavoritosObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ListarTaxistasFavoritosService extends CoreCommOkHttp {

	private static final String URL				= "solicitacao/listaTaxistasFavoritos";
	private static final String USER_ID			= "user_id";
	private static final String CLIENTE_ID		= "cliente_id";
	
	private ListaTaxistasFavoritosObj objeto;
	
	public ListarTaxistasFavoritosService(Context ctx, ICallback fragment) {
		super(ctx, fragment, URL, true);
		
		setShowProgress(true);
	}

	@Override
	protected String getProgressMessage() {
		// Resolves the progress text from resources on each call, so it follows the device
		// language.
		return ctx.getResources().getString(R.string.carregandoTaxistasFavoritos);
	}
	
	@Override
	protected Map<String, Object> prepareToSend() {
		Map<String, Object> params = new HashMap<String, Object>();
		
		addParam(params, USER_ID, objeto.getUser_id());
		// Both values come from the object stored by enviar; calling this before enviar throws
		// NullPointerException.
		addParam(params, CLIENTE_ID, objeto.getCliente_id());
		
		return params;
	}
	
	@Override
	protected Serializable prepareToReceive(String json) {
		Gson gson = new Gson();
		
		objeto = gson.fromJson(json, ListaTaxistasFavoritosObj.class);
		
		return objeto;
	}

	@Override
	public boolean enviar(DefaultObj objeto) {
		this.objeto = (ListaTaxistasFavoritosObj)objeto;
		
		return super.enviar();
	}
}
