/*
 * Carries a driver login exchange. login, senha, versao, imei and user_id are input-side fields,
 * all transient, so response is the only field Java serialization keeps. The reply, an
 * AutenticarTaxistaJson, bundles the driver's id and status, bandeira data, vehicle data,
 * categories, payment and request filter arrays, a face photo record and a DadosMensagem with
 * message counters. No method validates or derives anything; each accessor reads or writes one
 * field, so callers must handle any null member of the reply.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.FiltroTaxistaObj;

public class AutenticarTaxistaObj extends DefaultObj {
	private static final long serialVersionUID = -2682483284227499834L;

	private transient String user_id;
	private transient String login;
	/**
	 * Transient like the other input fields, so Java serialization leaves it out and it lives only
	 * in memory.
	 */
	private transient String senha;
	private transient String versao;
	private transient String imei;

	/**
	 * Non-static inner class, so creating one needs an enclosing AutenticarTaxistaObj. The same
	 * holds for DadosMensagem, which this class references.
	 */
	public class AutenticarTaxistaJson {
		private String id;
		private String status_taxista;
		private String bandeira_id;
		/**
		 * api_token and data_cadastro have getters (getApiToken, getDataCadastro) but no setters,
		 * so code in this document can only read them after other code has filled them.
		 */
		private String api_token;
		private String nome_bandeira;
		private String data_cadastro;
		/**
		 * Arrays are stored and returned by reference, so changing an element through
		 * getFiltros_pagamento or getFiltros_solicitacao changes this response too. Either array
		 * may be null.
		 */
		private FiltroTaxistaObj[] filtros_pagamento;
		private FiltroTaxistaObj[] filtros_solicitacao;
		/**
		 * Boxed Integer, so an absent value is null, and unboxing it throws NullPointerException.
		 */
		private Integer desconto_maximo;
		private String placa;
		private String ano_modelo;
		private String modelo;
		private String[] categorias;
		private DadosMensagem dados_mensagem;
		private String nome;

		/**
		 * Reuses the photo type nested in BuscarCadastroTaxistaObj rather than declaring one here.
		 */
		private BuscarCadastroTaxistaObj.BuscarCadastroTaxistaJson.FotoAnexo foto_rosto;
		
		public String getApiToken() {
			return api_token;
		}
		
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getStatus_taxista() {
			return status_taxista;
		}
		public void setStatus_taxista(String status_taxista) {
			this.status_taxista = status_taxista;
		}
		public String getBandeira_id() {
			return bandeira_id;
		}
		public void setBandeira_id(String bandeira_id) {
			this.bandeira_id = bandeira_id;
		}
		public FiltroTaxistaObj[] getFiltros_pagamento() {
			return filtros_pagamento;
		}
		public void setFiltros_pagamento(FiltroTaxistaObj[] filtros_pagamento) {
			this.filtros_pagamento = filtros_pagamento;
		}
		public FiltroTaxistaObj[] getFiltros_solicitacao() {
			return filtros_solicitacao;
		}
		public void setFiltros_solicitacao(FiltroTaxistaObj[] filtros_solicitacao) {
			this.filtros_solicitacao = filtros_solicitacao;
		}
		public Integer getDesconto_maximo() {
			return desconto_maximo;
		}
		public void setDesconto_maximo(Integer desconto_maximo) {
			this.desconto_maximo = desconto_maximo;
		}
		public String getPlaca() {
			return placa;
		}
		public void setPlaca(String placa) {
			this.placa = placa;
		}
		public String getAno_modelo() {
			return ano_modelo;
		}
		public void setAno_modelo(String ano_modelo) {
			this.ano_modelo = ano_modelo;
		}
		public String getModelo() {
			return modelo;
		}
		public void setModelo(String modelo) {
			this.modelo = modelo;
		}
		public DadosMensagem getDadosMensagem() {
			return dados_mensagem;
		}
		public void setDadosMensagem(DadosMensagem dados_mensagem) {
			this.dados_mensagem = dados_mensagem;
		}
		public String[] getCategorias() {
			return categorias;
		}
		public void setCategorias(String[] categorias) {
			this.categorias = categorias;
		}
		public String getNome() {
			return nome;
		}
		public void setNome(String nome) {
			this.nome = nome;
		}
		public BuscarCadastroTaxistaObj.BuscarCadastroTaxistaJson.FotoAnexo getFoto_rosto() {
			return foto_rosto;
		}
		public void setFoto_rosto(BuscarCadastroTaxistaObj.BuscarCadastroTaxistaJson.FotoAnexo foto_rosto) {
			this.foto_rosto = foto_rosto;
		}
		public String getNome_bandeira() {
			return nome_bandeira;
		}
		public String getDataCadastro() {
			return data_cadastro;
		}
		public void setNome_bandeira(String nome_bandeira) {
			this.nome_bandeira = nome_bandeira;
		}
		
	}
	
	/**
	 * Groups unread conversation and message ids with two sequence values. All four are kept as
	 * Strings, so comparing ultimo_sequencial with ultimo_sequencial_lido as numbers requires the
	 * caller to parse them.
	 */
	public class DadosMensagem {

		private String conversa_nao_lida_id;
		private String mensagem_nao_lida_id;
		private String ultimo_sequencial;
		private String ultimo_sequencial_lido;
		
		public String getConversa_nao_lida_id() {
			return conversa_nao_lida_id;
		}
		public void setConversa_nao_lida_id(String conversa_nao_lida_id) {
			this.conversa_nao_lida_id = conversa_nao_lida_id;
		}
		public String getUltimo_sequencial_lido() {
			return ultimo_sequencial_lido;
		}
		public void setUltimo_sequencial_lido(String ultimo_sequencial_lido) {
			this.ultimo_sequencial_lido = ultimo_sequencial_lido;
		}
		public String getUltimo_sequencial() {
			return ultimo_sequencial;
		}
		public void setUltimo_sequencial(String ultimo_sequencial) {
			this.ultimo_sequencial = ultimo_sequencial;
		}
		public String getMensagem_nao_lida_id() {
			return mensagem_nao_lida_id;
		}
		public void setMensagem_nao_lida_id(String mensagem_nao_lida_id) {
			this.mensagem_nao_lida_id = mensagem_nao_lida_id;
		}

		
	}
	
	private AutenticarTaxistaJson response;

	public AutenticarTaxistaJson getResponse() {
		return response;
	}

	public void setResponse(AutenticarTaxistaJson response) {
		this.response = response;
	}

	public String getVersao() {
		return versao;
	}

	public void setVersao(String versao) {
		this.versao = versao;
	}
	
	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	
	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getSenha() {
		return senha;
	}

	public void setSenha(String senha) {
		this.senha = senha;
	}
	
	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}
}
