/*
 * Reports the finished route of a ride: distance, duration, idle time, meter value, route data,
 * driver and position, all taken from the FinalizarTrajetoObj stored by enviar. The reply is
 * parsed by Gson into a new FinalizarTrajetoObj that replaces the stored request. The constructor
 * accepts an ICallbackIncompletePost instead of ICallback.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.FinalizarTrajetoObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallbackIncompletePost;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class FinalizarTrajetoCorridaService extends CoreCommOkHttp {

	private static final String URL				= "solicitacao/finalizarTrajeto";
	private static final String USER_ID			= "user_id";
	/**
	 * Sent under the key id, not solicitacao_id; its value is getId of the stored object.
	 */
	private static final String SOLICITACAO		= "id";
	private static final String DISTANCIA		= "distancia";
	private static final String DURACAO			= "duracao";
	private static final String TEMPO_PARADO	= "tempo_parado";
	/**
	 * Paired with getValor on the object, not with a getter named after the taximeter.
	 */
	private static final String VALOR_TAXIMETRO	= "valor_taximetro";
	private static final String TRAJETO			= "trajeto_corrida";
	private static final String TAXISTA			= "taxista_id";
	private static final String LAT				= "lat";
	private static final String LNG				= "lng";
	
	private FinalizarTrajetoObj objeto;
	
	public FinalizarTrajetoCorridaService(Context ctx, ICallbackIncompletePost fragment) {
		super(ctx, fragment, URL, false);
		// Error messages are switched off for this call while the progress display stays on.
		setShowErrorMessage(false);
		setShowProgress(true);
	}

	@Override
	protected Map<String, Object> prepareToSend() {
		Map<String, Object> params = new HashMap<String, Object>();
		
		// Ten parameters, each read from the object stored by enviar; that object must be set
		// before this runs, or the first getter throws NullPointerException.
		addParam(params, USER_ID, objeto.getUser_id());
		addParam(params, SOLICITACAO, objeto.getId());
		addParam(params, DISTANCIA, objeto.getDistancia());
		addParam(params, DURACAO, objeto.getDuracao());
		addParam(params, TEMPO_PARADO, objeto.getTempo_parado());
		addParam(params, VALOR_TAXIMETRO, objeto.getValor());
		addParam(params, TRAJETO, objeto.getTrajeto_corrida());
		addParam(params, TAXISTA, objeto.getTaxista_id());
		addParam(params, LAT, objeto.getLat());
		addParam(params, LNG, objeto.getLng());
		
		return params;
	}
	
	@Override
	protected Serializable prepareToReceive(String json) {
		Gson gson = new Gson();
		
		// Replaces the request object with the parsed reply, so the sent route values are no
		// longer held here.
		objeto = gson.fromJson(json, FinalizarTrajetoObj.class);
		
		return objeto;
	}
	
	@Override
	public boolean enviar(DefaultObj objeto) {
		this.objeto = (FinalizarTrajetoObj)objeto;
		
		return super.enviar();
	}
}
