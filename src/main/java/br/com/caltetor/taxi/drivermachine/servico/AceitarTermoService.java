/*
 * Records the driver's acceptance of terms while showing progress. enviar stores the
 * AceitarTermoObj, and prepareToSend sends the bandeira and driver ids plus whichever of the
 * terms-of-use and privacy-policy ids are present. prepareToReceive replaces objeto with the
 * Gson-parsed reply.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.AceitarTermoObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;
import br.com.caltetor.taxi.drivermachine.util.Util;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AceitarTermoService extends CoreCommOkHttp
{
	private static final String URL = "termos/aceitarTermos";
	private static final String BANDEIRA_ID = "bandeira_id";
	private static final String TAXISTA_ID = "taxista_id";
	private static final String TERMOS_USO_ID = "termos_uso_id";
	private static final String POLITICA_PRIVACIDADE_ID = "politica_privacidade_id";
	
	private AceitarTermoObj objeto;
	
	public AceitarTermoService(Context ctx, ICallback callback) { 
		super(ctx, callback, URL, false);
		setShowProgress(true);
	}

	@Override protected Serializable prepareToReceive(String retornoServidor)
	{
		Gson gson = new Gson();
		objeto = gson.fromJson(retornoServidor, AceitarTermoObj.class);		
		return objeto;
	}
	
	@Override protected Map<String, Object> prepareToSend()
	{
		Map<String, Object> param = new HashMap<String, Object>();
		addParam(param, BANDEIRA_ID, objeto.getBandeira_id());
		addParam(param, TAXISTA_ID, objeto.getTaxista_id());
		// Each optional id is added only when Util.ehVazio returns false for it, so an empty id
		// leaves its key out of the request instead of sending it blank. With both empty, only
		// bandeira_id and taxista_id are sent.
		if (Util.ehVazio(objeto.getTermos_uso_id()) == false)
			addParam(param, TERMOS_USO_ID, objeto.getTermos_uso_id());
		if (Util.ehVazio(objeto.getPolitica_privacidade_id()) == false)
			addParam(param, POLITICA_PRIVACIDADE_ID, objeto.getPolitica_privacidade_id());
		return param;
	}

	@Override
	public boolean enviar(DefaultObj obj)
	{	
		objeto = (AceitarTermoObj) obj;
		return super.enviar();
	}

}
