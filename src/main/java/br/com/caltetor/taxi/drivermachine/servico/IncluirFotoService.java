/*
 * Uploads a photo. enviar stores the FotoObj, and prepareToSendWithFiles sends its user_id,
 * finalidade and foto. prepareToReceive parses the reply into a new FotoObj and copies the sent
 * finalidade onto it before storing it.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.FotoObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class IncluirFotoService extends CoreCommOkHttp {

	/**
	 * Protected, unlike the other constants, so subclasses can read it.
	 */
	protected static final String URL		= "foto/nova";
	private static final String USER_ID	= "user_id";
	private static final String FOTO	= "foto";
	private static final String FINALIDADE	= "finalidade";
	
	private FotoObj objeto;
	private String f_aux;
	
	public IncluirFotoService(Context ctx, ICallback fragment) {
		super(ctx, fragment, URL, false);
		// Retries are forced for this upload, with a progress message taken from a string
		// resource.
		setForceRetry(true);
		setShowProgress(true);
	}

	@Override
	protected String getProgressMessage() {
		return ctx.getResources().getString(R.string.incluindoFoto);
	}
	
	/**
	 * Overrides the file-carrying variant instead of prepareToSend; foto is added as one more map
	 * entry next to user_id and finalidade.
	 */
	@Override
	protected Map<String, Object> prepareToSendWithFiles() {
		Map<String, Object> params = new HashMap<String, Object>();
		
		addParam(params, USER_ID, objeto.getUser_id());
		addParam(params, FINALIDADE, objeto.getFinalidade());
		addParam(params, FOTO, objeto.getFoto());
		
		return params;
	}
	
	@Override
	protected Serializable prepareToReceive(String json) {
		Gson gson = new Gson();
		
		// finalidade is saved before the stored request is replaced by the parsed reply, then set
		// on the result, so the returned FotoObj keeps the purpose that was sent. If the parse
		// gives null, setFinalidade throws NullPointerException.
		f_aux = objeto.getFinalidade();
		objeto = gson.fromJson(json, FotoObj.class);
		
		objeto.setFinalidade(f_aux);
		
		return objeto;
	}
	
	@Override
	public boolean enviar(DefaultObj objeto) {
		this.objeto = (FotoObj)objeto;
		
		return super.enviar();
	}
}
