/*
 * Carries a conversation linked to a request. taxista_id and solicitacao_id sit on the outer
 * object, and the conversation itself, with its MensagemJson messages, sits in the nested
 * response. ConversaSolicitacao is a non-static inner class, so each instance belongs to an
 * enclosing ConversaSolicitacaoObj. Conversa's second constructor copies its fields one by one.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.GCM.PushPayloadObj;

public class ConversaSolicitacaoObj extends DefaultObj{
	private static final long serialVersionUID = -5935759169646256397L;

	public String getTaxista_id() {
		return taxista_id;
	}

	public void setTaxista_id(String taxista_id) {
		this.taxista_id = taxista_id;
	}

	public ConversaSolicitacao getResponse() {
		return response;
	}

	public void setResponse(ConversaSolicitacao response) {
		this.response = response;
	}

	public String getSolicitacao_id() {
		return solicitacao_id;
	}

	public void setSolicitacao_id(String solicitacao_id) {
		this.solicitacao_id = solicitacao_id;
	}

	private String taxista_id;

	private String solicitacao_id;

	/**
	 * Building one outside the outer class needs an enclosing instance, as in outer.new
	 * ConversaSolicitacao(pObj).
	 */
	public class ConversaSolicitacao{

		/**
		 * Unlike Conversa's payload constructor, this leaves encerrada, solicitacao_id and
		 * mensagens null. isEncerrada still reports false for it.
		 */
		public ConversaSolicitacao(PushPayloadObj pObj){
			this.id = pObj.getConversaId();
			this.tipo = pObj.getMensagemWAJson().tu;
			this.assunto = pObj.getMensagemWAJson().au;
			this.nao_lidas = "0";
			this.ultimo_sequencial = "0";
		}

		public boolean isGrupo(){
			return "G".equalsIgnoreCase(tipo);
		}

		/**
		 * Declared as Boolean but never returns null: a null flag gives false, and TRUE gives
		 * true.
		 */
		public Boolean isEncerrada(){
			return this.encerrada!=null&&this.encerrada;
		}

		public void setEncerrada(Boolean encerrada){
			this.encerrada = encerrada;
		}

		private static final long serialVersionUID = -417960079108273424L;

		public String getSolicitacao_id() {
			return solicitacao_id;
		}

		public void setSolicitacao_id(String solicitacao_id) {
			this.solicitacao_id = solicitacao_id;
		}

		public MensagemJson[] getMensagens() {
			return mensagens;
		}

		public void setMensagens(MensagemJson[] mensagens) {
			this.mensagens = mensagens;
		}

		public String getUltimo_sequencial() {
			return ultimo_sequencial;
		}

		public void setUltimo_sequencial(String ultimo_sequencial) {
			this.ultimo_sequencial = ultimo_sequencial;
		}

		public String getNao_lidas() {
			return nao_lidas;
		}

		public void setNao_lidas(String nao_lidas) {
			this.nao_lidas = nao_lidas;
		}

		public String getAssunto() {
			return assunto;
		}

		public void setAssunto(String assunto) {
			this.assunto = assunto;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getTipo() {
			return tipo;
		}

		public void setTipo(String tipo) {
			this.tipo = tipo;
		}

		private Boolean encerrada;

		private String solicitacao_id;

		private String id;

		private String tipo;

		private String assunto;

		private String nao_lidas;

		private String ultimo_sequencial;

		private MensagemJson[] mensagens;
	}

	/**
	 * Starts null, so getResponse returns null until the field is set.
	 */
	private ConversaSolicitacao response;
}
