/*
 * Sends a registration log entry for a driver. enviar stores a LogCadastroObj, and prepareToSend
 * sends its user_id, taxista_id and log_cadastro. The constructor turns off the session token,
 * forces retries and hides progress. prepareToReceive parses the reply with Gson into a
 * LogCadastroObj that replaces the stored request.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class LogCadastroService extends CoreCommOkHttp {

	private static final String URL = "taxista/logCadastro";
	//Param
	private static final String USER_ID = "user_id";
	private static final String TAXISTA_ID = "taxista_id";
	private static final String LOG_CADASTRO = "log_cadastro";
	
	private LogCadastroObj objeto;
	
	public LogCadastroService(Context ctx, ICallback fragment) {
		super(ctx, fragment, URL, false);
		// The session token is not sent with this request, retries are forced, and no progress is
		// shown.
		super.setSendSessionToken(false);
		setForceRetry(true);
		setShowProgress(false);
	}
	
	@Override
	protected Serializable prepareToReceive(String json) {
		Gson gson = new Gson();
		
		// Because every field of LogCadastroObj is transient, Gson leaves them all null in the
		// parsed object.
		objeto = gson.fromJson(json, LogCadastroObj.class);
		
		return objeto;
	}

	@Override
	protected Map<String, Object> prepareToSend() {
		Map<String, Object> params = new HashMap<String, Object>();
		
		// Parameters are read through getters, so the transient fields are still sent even though
		// Gson skips them.
		addParam(params, USER_ID, objeto.getUserId());
		addParam(params, TAXISTA_ID, objeto.getTaxistaId());
		addParam(params, LOG_CADASTRO, objeto.getLogCadastro());
		
		return params;
	}
	
	@Override
	public boolean enviar(DefaultObj objeto) {
		this.objeto = (LogCadastroObj)objeto;
		
		return super.enviar();
	}
	
	/**
	 * Request carrier defined inside this service. Its three fields are transient, so Gson ignores
	 * them by default and Java serialization leaves them out of a serialized copy.
	 */
	public static class LogCadastroObj extends DefaultObj {
	
		private static final long serialVersionUID = 6569270775961491395L;

		private transient String taxista_id;
		private transient String user_id;
		private transient String log_cadastro;
	
		public String getTaxistaId() {
			return taxista_id;
		}
	
		public void setTaxistaId(String taxista_id) {
			this.taxista_id = taxista_id;
		}
	
		public String getUserId() {
			return user_id;
		}
	
		public void setUserId(String user_id) {
			this.user_id = user_id;
		}

		public void setLogCadastro(String log) {
			log_cadastro = log;
		}
		
		public String getLogCadastro() {
			return log_cadastro;
		}
	}
}
