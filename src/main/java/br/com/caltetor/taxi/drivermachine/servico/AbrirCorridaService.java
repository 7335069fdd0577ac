/*
 * Sends a new ride request: enviar stores the AbrirCorridaObj in objeto, prepareToSend turns its
 * user id, driver id and solicitação into form parameters, and prepareToReceive replaces objeto
 * with the Gson-parsed reply. The solicitação goes out as one JSON string, after its passenger
 * phone may have been rewritten in place, so the stored request keeps the changed number.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.AbrirCorridaObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AbrirCorridaService extends CoreCommOkHttp
{
	private static final String URL_SOLICITAR_TAXI = "solicitacao20/nova";
	private static final String USER_ID = "user_id";
	private static final String TAXI_ID = "taxista_id";
	private static final String SOLICITACAO = "solicitacao";
	
	private AbrirCorridaObj objeto;
	
	public AbrirCorridaService(Context ctx, ICallback callback) { 
		super(ctx, callback, URL_SOLICITAR_TAXI, false);
		setShowProgress(false);
	}

	@Override protected Serializable prepareToReceive(String retornoServidor)
	{
		Gson gson = new Gson();
		objeto = gson.fromJson(retornoServidor, AbrirCorridaObj.class);		
		return objeto;
	}
	
	@Override protected Map<String, Object> prepareToSend()
	{
		Gson gson = new Gson();
		Map<String, Object> param = new HashMap<String, Object>();
		addParam(param, USER_ID, objeto.getUser_id());
		addParam(param, TAXI_ID, objeto.getTaxista_id());
		// Area code with two digits gets a leading zero: "(11)" -> "(011)"
		if (objeto.getSolicitacao().getTelefonePassageiroMacaneta() != null)
		{
			String telefone = objeto.getSolicitacao().getTelefonePassageiroMacaneta();
			// Takes the text between the first '(' and the last ')': for "(11) 5555-0000" this is
			// "11", length 2, so the area code gets padded, while "(011) 5555-0000" gives "011"
			// and is left alone. With no ')' the end index is -1 and substring throws
			// StringIndexOutOfBoundsException.
			telefone = telefone.substring(telefone.indexOf('(') + 1, telefone.lastIndexOf(')'));
			if (telefone.length() == 2)
			{
				telefone = objeto.getSolicitacao().getTelefonePassageiroMacaneta();
				// Starts again from the full number and replaces every '(' with "(0", then writes
				// the result back onto the request object.
				telefone = telefone.replace("(", "(0");
				objeto.getSolicitacao().setTelefonePassageiroMacaneta(telefone);
			}
		}
		addParam(param, SOLICITACAO, gson.toJson(objeto.getSolicitacao()));
		return param;
	}

	@Override
	public boolean enviar(DefaultObj obj)
	{	
		objeto = (AbrirCorridaObj) obj;
		return super.enviar();
	}

}
