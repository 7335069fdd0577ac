/*
 * Switches the driver's current vehicle. enviar stores a MeusVeiculosObj, and prepareToSend uses
 * only its id. The push token and driver id come from stored setup objects, and prepareToReceive
 * replaces objeto with the parsed reply.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.MeusVeiculosObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AlterarVeiculoAtualService extends CoreCommOkHttp
{	
	private static final String URL = "taxista/alterarVeiculoAtual";
	private static final String USER_ID = "user_id";

	private static final String TAXISTA_ID = "id";
	private static final String VEICULO_ID = "veiculo_id";
	
	private MeusVeiculosObj objeto;

	public AlterarVeiculoAtualService(Context ctx, ICallback callback)	{	super(ctx, callback, URL, false);	setShowProgress(true);	}

	@Override protected Serializable prepareToReceive(String retornoServidor)
	{
		Gson gson = new Gson();
		objeto = gson.fromJson(retornoServidor, MeusVeiculosObj.class);		
		return objeto;
	}
	@Override protected Map<String, Object> prepareToSend()
	{
		Map<String, Object> param = new HashMap<String, Object>();
		// user_id is the token from FcmConfigObj, and the driver id goes under the key "id" from
		// TaxiSetupObj. Both reflect the stored session, not the passed object.
		addParam(param, USER_ID, FcmConfigObj.carregar(ctx).getToken());
		addParam(param, TAXISTA_ID, TaxiSetupObj.carregar(ctx).getTaxistaID());
		addParam(param, VEICULO_ID, objeto.getId());
		return param;
	}

	@Override
	public boolean enviar(DefaultObj obj)
	{	
		// Fields of the passed vehicle object other than its id play no part in the request.
		objeto = (MeusVeiculosObj) obj;
		return super.enviar();
	}
}
