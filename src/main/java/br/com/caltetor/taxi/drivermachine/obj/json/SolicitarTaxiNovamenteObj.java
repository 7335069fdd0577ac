/*
 * Holds the identifiers sent with a request (user_id, cliente_id, id) and the parsed reply in
 * response. The reply is a SolicitarTaxiNovamenteJson carrying an id and a nested
 * StatusSolicitacaoObj with status, name and client message. Nothing here validates or logs
 * values, so every setter just stores what it is given.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;

public class SolicitarTaxiNovamenteObj extends DefaultObj {
	private static final long serialVersionUID = 1053245905594016336L;
	
	private String user_id;
	private String cliente_id;
	private String id;
	private SolicitarTaxiNovamenteJson response;
	
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getCliente_id() {
		return cliente_id;
	}
	public void setCliente_id(String cliente_id) {
		this.cliente_id = cliente_id;
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public SolicitarTaxiNovamenteJson getResponse() {
		return response;
	}
	public void setResponse(SolicitarTaxiNovamenteJson response) {
		this.response = response;
	}
	/**
	 * Non-static inner class, so each instance carries a reference to an enclosing
	 * SolicitarTaxiNovamenteObj; unlike SolicitarTaxiObj.SolicitarTaxiJson, it writes nothing
	 * through CrashUtil.
	 */
	public class SolicitarTaxiNovamenteJson {
		private String id;
		private StatusSolicitacaoObj statusSolicitacao;
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public StatusSolicitacaoObj getStatusSolicitacao() {
			return statusSolicitacao;
		}
		/**
		 * The setter is named with status_solicitacao while the getter is getStatusSolicitacao;
		 * both use the same statusSolicitacao field.
		 */
		public void setStatus_solicitacao(StatusSolicitacaoObj status_solicitacao) {
			this.statusSolicitacao = status_solicitacao;
		}
	}
	
	public class StatusSolicitacaoObj {
		private String status;
		private String nome;
		private String mensagem_cliente;
		
		public String getStatus() {
			return status;
		}
		/**
		 * Plain assignment: unlike the status setter in SolicitarTaxiObj, no transition check runs
		 * here, so any value, including null, is stored.
		 */
		public void setStatus(String status) {
			this.status = status;
		}
		public String getNome() {
			return nome;
		}
		public void setNome(String nome) {
			this.nome = nome;
		}
		public String getMensagem_cliente() {
			return mensagem_cliente;
		}
		public void setMensagem_cliente(String mensagemCliente) {
			this.mensagem_cliente = mensagemCliente;
		}
	}
}
