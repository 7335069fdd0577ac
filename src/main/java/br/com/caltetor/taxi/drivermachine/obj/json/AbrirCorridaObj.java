/*
 * Carries the data for one ride-opening exchange. The caller fills taxista_id, user_id and a
 * NovaSolicitacaoObj with the _partida and _desejado location, address and passenger fields, and
 * the reply arrives in response, which holds only an id string. Every method reads or writes a
 * single field with no checks, so callers decide which fields must be set before use. user_id and
 * solicitacao are transient while taxista_id and response are not, so Java serialization of this
 * object keeps only the last two.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;

public class AbrirCorridaObj extends DefaultObj {
	private static final long serialVersionUID = -6824062642179209837L;

	/**
	 * Inner (non-static) class, so every AbrirCorridaJson instance is tied to an enclosing
	 * AbrirCorridaObj and cannot be created from static code without one.
	 */
	public class AbrirCorridaJson {
		private String id;

		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
	}

	/**
	 * Null until setResponse is called; getResponse hands back the stored object itself, not a
	 * copy.
	 */
	private AbrirCorridaJson response;

	public AbrirCorridaJson getResponse() {
		return response;
	}

	public void setResponse(AbrirCorridaJson response) {
		this.response = response;
	}

	/**
	 * Marked transient, unlike taxista_id, so it is left out whenever this object goes through
	 * Java serialization.
	 */
	private transient String user_id;
	private String taxista_id;
	
	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	/**
	 * Static nested class, so it can be created on its own without an AbrirCorridaObj. Its fields
	 * split into a _partida group and a _desejado group, and only the _partida group has a cep
	 * field.
	 */
	public static class NovaSolicitacaoObj {
		/**
		 * Coordinates are boxed Double, so an unset value is null, and unboxing it into a double
		 * throws NullPointerException.
		 */
		private Double lat_partida;
		private Double lng_partida;
		private String endereco_partida;
		private String bairro_partida;
		private String nome_cidade_partida;
		private String nome_uf_partida;
		private String cep_partida;
		private String cliente_id;
		private String nome_passageiro;
		private String telefone_passageiro;
		private Double lat_desejado;
		private Double lng_desejado;
		private String endereco_desejado;
		private String endereco_desejado_provider;
		private String bairro_desejado;
		private String nome_cidade_desejado;
		private String nome_uf_desejado;
		private String apelido_endereco_desejado;
		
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
		public void setEndereco_partida(String endereco_partida) {
			this.endereco_partida = endereco_partida;
		}
		public String getEndereco_partida() {
			return endereco_partida;
		}
		public void setBairro_partida(String bairro_partida) {
			this.bairro_partida = bairro_partida;
		}
		public String getBairro_partida() {
			return bairro_partida;
		}
		public void setNome_cidade_partida(String nome_cidade_partida) {
			this.nome_cidade_partida = nome_cidade_partida;
		}
		public String getNome_cidade_partida() {
			return nome_cidade_partida;
		}
		public void setNome_uf_partida(String nome_uf_partida) {
			this.nome_uf_partida = nome_uf_partida;
		}
		public String getNome_uf_partida() {
			return nome_uf_partida;
		}
		public void setCep_partida(String cep_partida) {
			this.cep_partida = cep_partida;
		}
		public String getCep_partida() {
			return cep_partida;
		}
		/**
		 * Accessor names do not follow the field name here: getClienteId and setclienteId
		 * (lower-case c) both work on cliente_id, so callers must use these exact spellings.
		 */
		public String getClienteId() {
			return cliente_id;
		}
		public void setclienteId(String cliente_id) {
			this.cliente_id = cliente_id;
		}
		/**
		 * getNomePassageiroMacaneta and getTelefonePassageiroMacaneta, with their setters, read
		 * and write nome_passageiro and telefone_passageiro.
		 */
		public String getNomePassageiroMacaneta() {
			return nome_passageiro;
		}
		public String getTelefonePassageiroMacaneta() {
			return telefone_passageiro;
		}
		public void setNomePassageiroMacaneta(String nomePassageiro) {
			this.nome_passageiro = nomePassageiro;
		}
		public void setTelefonePassageiroMacaneta(String telefonePassageiro) {
			this.telefone_passageiro = telefonePassageiro;
		}
		public Double getLatDesejado() {
			return lat_desejado;
		}
		public void setLatDesejado(Double latDesejado) {
			this.lat_desejado = latDesejado;
		}
		public Double getLngDesejado() {
			return lng_desejado;
		}
		public void setLngDesejado(Double lngDesejado) {
			this.lng_desejado = lngDesejado;
		}
		public String getEnderecoDesejado() {
			return endereco_desejado;
		}
		public void setEnderecoDesejado(String enderecoDesejado) {
			this.endereco_desejado = enderecoDesejado;
		}
		public String getBairroDesejado() {
			return bairro_desejado;
		}
		public void setBairroDesejado(String bairroDesejado) {
			this.bairro_desejado = bairroDesejado;
		}
		public String getNomeCidadeDesejado() {
			return nome_cidade_desejado;
		}
		public void setNomeCidadeDesejado(String nomeCidadeDesejado) {
			this.nome_cidade_desejado = nomeCidadeDesejado;
		}
		public String getNomeUfDesejado() {
			return nome_uf_desejado;
		}
		public void setNomeUfDesejado(String nomeUfDesejado) {
			this.nome_uf_desejado = nomeUfDesejado;
		}
		public String getApelidoEnderecoDesejado() {
			return apelido_endereco_desejado;
		}
		public void setApelidoEnderecoDesejado(String apelidoEnderecoDesejado) {
			this.apelido_endereco_desejado = apelidoEnderecoDesejado;
		}
		public String getEnderecoDesejadoProvider() {
			return endereco_desejado_provider;
		}
		public void setEnderecoDesejadoProvider(String enderecoDesejadoProvider) {
			this.endereco_desejado_provider = enderecoDesejadoProvider;
		}
	}
	
	/**
	 * Created eagerly, so getSolicitacao returns an empty object on a new instance that callers
	 * can fill field by field. It becomes null only if setSolicitacao(null) is called.
	 */
	private transient NovaSolicitacaoObj solicitacao = new NovaSolicitacaoObj();

	public NovaSolicitacaoObj getSolicitacao() {
		return solicitacao;
	}

	public void setSolicitacao(NovaSolicitacaoObj solicitacao) {
		this.solicitacao = solicitacao;
	}

	public String getTaxista_id() {
		return taxista_id;
	}

	public void setTaxista_id(String taxista_id) {
		this.taxista_id = taxista_id;
	}
}
