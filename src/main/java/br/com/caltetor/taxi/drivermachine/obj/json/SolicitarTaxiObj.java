/*
 * Models a request built by the caller and the reply it gets back. The transient user_id and
 * SolicitacaoObj hold what the caller fills in: passenger, service options, pickup address and
 * coordinates. The response field receives a SolicitarTaxiJson with the request id and a
 * StatusSolicitacaoObj. Both reply types push values to CrashUtil. Building either one writes an
 * empty string under its key, and setId or an accepted setStatus then writes the real value.
 * setStatus asks StatusSolicitacaoEnum.checkTransition first and refuses changes it rejects, so
 * status moves only along transitions that method allows.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.Util;

public class SolicitarTaxiObj extends DefaultObj {
	private static final long serialVersionUID = -6824062642179209837L;
	
	private SolicitarTaxiJson response;
	/**
	 * user_id and solicitacao are transient, so default Java serialization of this object skips
	 * them and keeps response.
	 */
	private transient String user_id;
	private transient SolicitacaoObj solicitacao;

	public SolicitarTaxiObj() {
		super();
		// Created eagerly so getSolicitacao() returns a usable object right after construction;
		// callers fill it in place, and it becomes null only through setSolicitacao(null).
		solicitacao = new SolicitacaoObj();
	}
	
	public SolicitarTaxiJson getResponse() {
		return response;
	}
	public void setResponse(SolicitarTaxiJson response) {
		this.response = response;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public SolicitacaoObj getSolicitacao() {
		return solicitacao;
	}
	public void setSolicitacao(SolicitacaoObj solicitacao) {
		this.solicitacao = solicitacao;
	}

	/**
	 * Non-static inner class, so each instance carries a reference to an enclosing
	 * SolicitarTaxiObj.
	 */
	public class SolicitarTaxiJson {
		private String id;
		private StatusSolicitacaoObj statusSolicitacao;

		public SolicitarTaxiJson() {
			// Clears the solicitacao_id key when a reply object is built, so a value left from an
			// earlier request does not linger until setId writes the new one.
			CrashUtil.setString("solicitacao_id", "");
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			// The key is written before the field is assigned; a null id is passed to CrashUtil as
			// is.
			CrashUtil.setString("solicitacao_id", id);
			this.id = id;
		}
		public StatusSolicitacaoObj getStatusSolicitacao() {
			return statusSolicitacao;
		}
		/**
		 * Named after status_solicitacao while the getter is getStatusSolicitacao; both touch the
		 * same field.
		 */
		public void setStatus_solicitacao(StatusSolicitacaoObj status_solicitacao) {
			this.statusSolicitacao = status_solicitacao;
		}
	}
	
	public class StatusSolicitacaoObj {
		private String status;
		private String nome;
		/**
		 * Primitive flags, so they read false when never set.
		 */
		private boolean requer_valor;
		private boolean requer_obs;
		
		private String mensagem_cliente;
		private String nome_en;
		private String nome_es;
		private String mensagem_cliente_es;
		private String mensagem_cliente_en;
		
		public StatusSolicitacaoObj() {
			// Resets the status_solicitacao key when a new status object is built; it stays empty
			// until setStatus accepts a value.
			CrashUtil.setString("status_solicitacao", "");
		}
		public boolean getRequer_valor() {
			return requer_valor;
		}
		public void setRequer_valor(boolean requer_valor) {
			this.requer_valor = requer_valor;
		}
		public boolean getRequer_obs() {
			return requer_obs;
		}
		public void setRequer_obs(boolean requer_obs) {
			this.requer_obs = requer_obs;
		}
		public String getStatus() {
			return status;
		}
		/**
		 * Returns whether the change was applied, and callers must check it because a rejected
		 * value leaves the previous status in place. On the first call this.status is still null,
		 * so checkTransition receives null as the current state and alone decides whether an
		 * initial status is allowed.
		 */
		public boolean setStatus(String status) {
			// rejeita transicoes de status nao permitidas
			if(!StatusSolicitacaoEnum.checkTransition(this.status, status)) {
				// Rejection path: logs the attempted value marked as rejected and records an
				// exception with a stack trace. It then returns false without touching the field
				// or the status_solicitacao key.
				CrashUtil.log("status_solicitacao => "+status+"(REJEITADO)");
				CrashUtil.logException(new Exception("Prevenção para mudança de status indevida."));
				return false;
			}
			// Accepted path: log, write the key, then assign, so the key and the field end up
			// holding the same value.
			CrashUtil.log("status_solicitacao => "+status);
			CrashUtil.setString("status_solicitacao", status);
			this.status = status;
			return true;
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
		public void setMensagem_cliente(String mensagem_cliente) {
			this.mensagem_cliente = mensagem_cliente;
		}
		public String getNome_es() {
			return nome_es;
		}
		public void setNome_es(String nome_es) {
			this.nome_es = nome_es;
		}
		public String getNome_en() {
			return nome_en;
		}
		public void setNome_en(String nome_en) {
			this.nome_en = nome_en;
		}
		/**
		 * Passes nome, nome_en and nome_es in that order to Util.getMessageFromIdioma; which one
		 * is returned, and any fallback when a variant is null, is decided there.
		 */
		public String getNomeCorreto() {
			return Util.getMessageFromIdioma(nome, nome_en, nome_es);
		}
		public String getMensagem_cliente_es() {
			return mensagem_cliente_es;
		}
		public void setMensagem_cliente_es(String mensagem_cliente_es) {
			this.mensagem_cliente_es = mensagem_cliente_es;
		}
		public String getMensagem_cliente_en() {
			return mensagem_cliente_en;
		}
		public void setMensagem_cliente_en(String mensagem_cliente_en) {
			this.mensagem_cliente_en = mensagem_cliente_en;
		}
		/**
		 * Same selection as getNomeCorreto, applied to the three client message variants in
		 * default, _en, _es order.
		 */
		public String getMensagem_clienteCorreta() {
			return Util.getMessageFromIdioma(mensagem_cliente, mensagem_cliente_en, mensagem_cliente_es);
		}
	}
	
	/**
	 * Request data filled by the caller. Boxed Integer and Double fields stay null when unset,
	 * while the boolean options default to false, so an unset option reads the same as an explicit
	 * false.
	 */
	public class SolicitacaoObj {
		private String cliente_id;
		private String nome_passageiro;
		private String telefone_passageiro;
		private Integer passageiros;
		private String observacao;
		
		private boolean adaptado_cadeirante;
		private boolean aceita_animais;
		private boolean motorista_mulher;
		private boolean aceita_cartao_credito;
		private boolean aceita_cartao_debito;
		private boolean aceita_encomendas;
		private String idioma_id;
		
		private String endereco_partida;
		private String complemento_partida;
		private String bairro_partida;
		private Integer cidade_partida_id;
		private String cep_partida;
		/**
		 * Boxed so a missing pickup position stays null and is distinguishable from 0.0.
		 */
		private Double lat_partida, lng_partida;
		private String apelido_endereco_partida;
		
		private String taxista_id;
		
		public String getCliente_id() {
			return cliente_id;
		}
		public void setCliente_id(String cliente_id) {
			this.cliente_id = cliente_id;
		}
		public String getNome_passageiro() {
			return nome_passageiro;
		}
		public void setNome_passageiro(String nome_passageiro) {
			this.nome_passageiro = nome_passageiro;
		}
		public String getTelefone_passageiro() {
			return telefone_passageiro;
		}
		public void setTelefone_passageiro(String telefone_passageiro) {
			this.telefone_passageiro = telefone_passageiro;
		}
		public Integer getPassageiros() {
			return passageiros;
		}
		public void setPassageiros(Integer passageiros) {
			this.passageiros = passageiros;
		}
		public boolean isMotorista_mulher() {
			return motorista_mulher;
		}
		public void setMotorista_mulher(boolean motorista_mulher) {
			this.motorista_mulher = motorista_mulher;
		}
		public boolean isAceita_cartao_credito() {
			return aceita_cartao_credito;
		}
		public void setAceita_cartao_credito(boolean aceita_cartao_credito) {
			this.aceita_cartao_credito = aceita_cartao_credito;
		}
		public boolean isAceita_cartao_debito() {
			return aceita_cartao_debito;
		}
		public void setAceita_cartao_debito(boolean aceita_cartao_debito) {
			this.aceita_cartao_debito = aceita_cartao_debito;
		}
		public boolean isAceita_animais() {
			return aceita_animais;
		}
		public void setAceita_animais(boolean aceita_animais) {
			this.aceita_animais = aceita_animais;
		}
		public boolean isAceita_encomendas() {
			return aceita_encomendas;
		}
		public void setAceita_encomendas(boolean aceita_encomendas) {
			this.aceita_encomendas = aceita_encomendas;
		}
		public boolean isAdaptado_cadeirante() {
			return adaptado_cadeirante;
		}
		public void setAdaptado_cadeirante(boolean adaptado_cadeirante) {
			this.adaptado_cadeirante = adaptado_cadeirante;
		}
		public String getIdioma_id() {
			return idioma_id;
		}
		public void setIdioma_id(String idioma_id) {
			this.idioma_id = idioma_id;
		}
		public String getObservacao() {
			return observacao;
		}
		public void setObservacao(String observacao) {
			this.observacao = observacao;
		}
		public String getEndereco_partida() {
			return endereco_partida;
		}
		public void setEndereco_partida(String endereco_partida) {
			this.endereco_partida = endereco_partida;
		}
		public String getComplemento_partida() {
			return complemento_partida;
		}
		public void setComplemento_partida(String complemento_partida) {
			this.complemento_partida = complemento_partida;
		}
		public String getBairro_partida() {
			return bairro_partida;
		}
		public void setBairro_partida(String bairro_partida) {
			this.bairro_partida = bairro_partida;
		}
		public Integer getCidade_partida_id() {
			return cidade_partida_id;
		}
		public void setCidade_partida_id(Integer cidade_partida_id) {
			this.cidade_partida_id = cidade_partida_id;
		}
		public String getCep_partida() {
			return cep_partida;
		}
		public void setCep_partida(String cep_partida) {
			this.cep_partida = cep_partida;
		}
		public Double getLat_partida() {
			return lat_partida;
		}
		public void setLat_partida(Double lat_partida) {
			this.lat_partida = lat_partida;
		}
		public Double getLng_partida() {
			return lng_partida;
		}
		public void setLng_partida(Double lng_partida) {
			this.lng_partida = lng_partida;
		}
		public String getTaxista_id() {
			return taxista_id;
		}
		public void setTaxista_id(String taxista_id) {
			this.taxista_id = taxista_id;
		}
		public String getApelido_endereco_partida() {
			return apelido_endereco_partida;
		}
		public void setApelido_endereco_partida(String apelido_endereco_partida) {
			this.apelido_endereco_partida = apelido_endereco_partida;
		}
	}
}
