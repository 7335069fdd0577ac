/*
 * Tells the server that a driver has seen a ride request, and keeps a shared record of which
 * request ids were reported, so each id is only sent again after a failure. avistarCorrida builds
 * the request from the request id and the stored driver id, then passes it to enviar. enviar
 * stores it in objeto, prepareToSend turns it into the taxista_id and id parameters, and
 * prepareToReceive parses the reply with Gson. An empty or unsuccessful reply removes the id from
 * the shared record, so the next listing of available requests can report it again.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.AvistarCorridaObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.telas.CorridasDisponiveisTaxiObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AvistarCorridaService extends CoreCommOkHttp {
	private final static String URL = "solicitacao20/vista";
	private final static String VISUALIZADO = "visualizado";
	private final static String TAXI_ID = "taxista_id";
	private final static String SOLICITACAO_ID = "id";
	
	private AvistarCorridaObj objeto;
	
	public AvistarCorridaService(Context ctx, ICallback callback) {
		super(ctx, callback, URL, false);
		super.setForceRetry(true); // forçar a execução do retry
		super.setShowProgress(false);
	}
	
	@Override
	protected Serializable prepareToReceive(String json) {
		// Replaces the outgoing object with the parsed reply; the callback in avistarCorrida casts
		// the returned value back to AvistarCorridaObj.
		objeto = new Gson().fromJson(json, AvistarCorridaObj.class);
		return objeto;
	}

	@Override
	protected Map<String, Object> prepareToSend() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		
		addParam(map, TAXI_ID, objeto.getTaxista_id());
		addParam(map, SOLICITACAO_ID, objeto.getId());
		
		return map;				
	}
	
	@Override
	public boolean enviar(final DefaultObj json) {
		// Any other DefaultObj subtype throws ClassCastException here; prepareToSend depends on
		// this field being set first.
		objeto = (AvistarCorridaObj) json;
		
		return super.enviar();
	}

	public static boolean avistarCorrida(final Context ctx, final String solicitacaoId) {
		final CorridasDisponiveisTaxiObj corridasDisponiveisObj = CorridasDisponiveisTaxiObj.getInstance();
		
		if (CorridasDisponiveisTaxiObj.getInstance().isCorridaDisponivelVisualizada(solicitacaoId))
			return true; //já foi executada e está na fila de execução, retornar verdadeiro para não incluir mais uma
		
		AvistarCorridaService avistarCorridaService = new AvistarCorridaService(ctx, new ICallback() {
			@Override
			public void callback(String msgErro, Serializable resposta) {
				//se a execução não teve sucesso, retirar o item da lista de visualizadas para ser enviado novamente no próximo request da lista de corridas disponíveis
				if (resposta == null || ((AvistarCorridaObj) resposta).isSuccess() == false)
					corridasDisponiveisObj.removeCorridaDisponivelVisualizada(solicitacaoId);
			}
		});
		
		TaxiSetupObj taxistaSetupObj = TaxiSetupObj.carregar(ctx);
		AvistarCorridaObj avistarCorridaObj = new AvistarCorridaObj();
		avistarCorridaObj.setId(solicitacaoId);
		avistarCorridaObj.setTaxista_id(taxistaSetupObj.getTaxistaID());
		
		// On a false return the id is not recorded, so the next call for the same id builds and
		// sends a fresh request.
		if (avistarCorridaService.enviar(avistarCorridaObj) == false)
			return false;
		
		// The id is marked only after enviar accepts the request, and this mark is what the check
		// at the top of this method tests on later calls.
		corridasDisponiveisObj.addCorridaDisponivelVisualizada(solicitacaoId);
		return true;
	}
}
