/*
 * Holds a list of city records in response, each a CidadeJson with ids, a name and four Double
 * rate values, plus a uf_id on the wrapper that is set apart from the array. Access is through
 * plain getters and setters with no checks, so response and any Double may be null.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;

import java.io.Serializable;

public class CidadeObj extends DefaultObj{
	
	private static final long serialVersionUID = 1681435898691734838L;
	private CidadeJson[] response;
	/**
	 * transient leaves uf_id out of Java serialization, so it comes back null after a round trip;
	 * each CidadeJson keeps its own serialized uf_id.
	 */
	private transient String uf_id;

	public CidadeObj() {
		
	}

	public String getUf_id() {
		return uf_id;
	}

	public void setUf_id(String uf_id) {
		this.uf_id = uf_id;
	}

	public CidadeJson[] getResponse() {
		return response;
	}

	public void setResponse(CidadeJson[] response) {
		this.response = response;
	}

	/**
	 * As a non-static inner class, each CidadeJson holds a reference to its enclosing CidadeObj
	 * and can only be created through one.
	 */
	public class CidadeJson implements Serializable {
		private String id;
		private String uf_id;
		private String nome_cidade;
		private Double valor_taxa_cobranca;
		private Double valor_bandeirada;
		private Double valor_kilometragem;
		private Double valor_parado;
		
		/**
		 * Returns only the city name, or null when it was never set.
		 */
		public String toString(){
			return this.nome_cidade;
		}
		
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getUf_id() {
			return uf_id;
		}
		public void setUf_id(String uf_id) {
			this.uf_id = uf_id;
		}
		public String getNome_cidade() {
			return nome_cidade;
		}
		public void setNome_cidade(String nome_cidade) {
			this.nome_cidade = nome_cidade;
		}
		public Double getValor_taxa_cobranca() {
			return valor_taxa_cobranca;
		}
		public void setValor_taxa_cobranca(Double valor_taxa_cobranca) {
			this.valor_taxa_cobranca = valor_taxa_cobranca;
		}
		public Double getValor_bandeirada() {
			return valor_bandeirada;
		}
		public void setValor_bandeirada(Double valor_bandeirada) {
			this.valor_bandeirada = valor_bandeirada;
		}
		public Double getValor_kilometragem() {
			return valor_kilometragem;
		}
		public void setValor_kilometragem(Double valor_kilometragem) {
			this.valor_kilometragem = valor_kilometragem;
		}
		public Double getValor_parado() {
			return valor_parado;
		}
		public void setValor_parado(Double valor_parado) {
			this.valor_parado = valor_parado;
		}
		
		
	}
}
