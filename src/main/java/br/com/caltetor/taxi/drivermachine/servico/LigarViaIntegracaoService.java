/*
 * Asks the server to place a call for a ride or one of its stops. enviar stores the
 * LigarViaIntegracaoObj, and prepareToSend sends its solicitacao and parada IDs plus the driver ID
 * and a fixed responsavel value. The reply is parsed with Gson into a new LigarViaIntegracaoObj
 * that replaces the stored one.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.LigarViaIntegracaoObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class LigarViaIntegracaoService extends CoreCommOkHttp {

	private static final String URL					= "solicitacao/ligarViaIntegracao";
	private static final String SOLICITACAO_ID		= "solicitacao_id";
	private static final String PARADA_ID			= "solicitacao_parada_id";
	private static final String TAXISTA_ID			= "taxista_id";
	private static final String RESPONSAVEL			= "responsavel";
	/**
	 * Public, so other code can compare against the value sent as responsavel.
	 */
	public static final String RESPONSAVEL_LIGACAO = "taxista";
	
	private LigarViaIntegracaoObj objeto;
	
	public LigarViaIntegracaoService(Context ctx, ICallback fragment) {
		super(ctx, fragment, URL, true);
		
		// Runs silently: neither the progress display nor error messages are shown.
		setShowProgress(false);
		setShowErrorMessage(false);
	}

	@Override
	protected Map<String, Object> prepareToSend() {
		Map<String, Object> params = new HashMap<String, Object>();
		
		addParam(params, SOLICITACAO_ID, objeto.getSolicitacaoId());
		addParam(params, PARADA_ID, objeto.getParadaId());
		// The driver ID is loaded from saved setup through TaxiSetupObj.carregar at send time, not
		// taken from the object passed to enviar.
		addParam(params, TAXISTA_ID, TaxiSetupObj.carregar(ctx).getTaxistaID());
		// Every request sends the same constant, taxista, as the party making the call.
		addParam(params, RESPONSAVEL, RESPONSAVEL_LIGACAO);
		
		return params;
	}
	
	@Override
	protected Serializable prepareToReceive(String json) {
		Gson gson = new Gson();
		
		objeto = gson.fromJson(json, LigarViaIntegracaoObj.class);
		
		return objeto;
	}

	@Override
	public boolean enviar(DefaultObj objeto) {
		this.objeto = (LigarViaIntegracaoObj)objeto;
		
		return super.enviar();
	}
}
