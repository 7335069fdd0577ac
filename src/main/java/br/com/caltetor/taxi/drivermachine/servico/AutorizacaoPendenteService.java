/*
 * Asks for the driver's pending authorization. enviar stores an AutorizacaoPendenteObj, and
 * prepareToSend sends its user and driver ids. prepareToReceive parses the reply as a
 * DetalhesCorridaClienteObj into the separate field obj, leaving objeto as it was sent.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.AutorizacaoPendenteObj;
import br.com.caltetor.taxi.drivermachine.obj.json.DetalhesCorridaClienteObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AutorizacaoPendenteService extends CoreCommOkHttp
{
	private static final String URL = "solicitacao/pendenteAutorizacao";
	private static final String USER_ID = "user_id";
	private static final String TAXISTA_ID = "taxista_id"; 

	private AutorizacaoPendenteObj objeto;
	/**
	 * Inside enviar, the parameter also named obj hides this field, so the assignment there sets
	 * objeto and leaves this field alone.
	 */
	private DetalhesCorridaClienteObj obj;

	/**
	 * Unlike the other services here, this one passes true as the fourth constructor argument.
	 */
	public AutorizacaoPendenteService(Context ctx, ICallback callback)	{	super(ctx, callback, URL, true);	setShowProgress(true); }
	@Override protected Serializable prepareToReceive(String retornoServidor)
	{
		Gson gson = new Gson();
		obj = gson.fromJson(retornoServidor, DetalhesCorridaClienteObj.class);
		return obj;
	}

	@Override protected Map<String, Object> prepareToSend() 
	{
		Map<String, Object> param = new HashMap<String, Object>();
		addParam(param, USER_ID, objeto.getUser_id());
		addParam(param, TAXISTA_ID, objeto.getTaxista_id());
		return param;
	}
	@Override
	public boolean enviar(DefaultObj obj)
	{	
		objeto = (AutorizacaoPendenteObj) obj;
		return super.enviar();
	}
}
