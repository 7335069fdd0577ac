/*
 * Holds an array of TaxistaFavoritoJson in response, each with its own id, a rating, a rating
 * date-time and note, and a nested Taxista. A Taxista carries id, average rating, name, taxi
 * status and a RelacionamentoCliente with a relationship type and its own id. user_id and
 * cliente_id are transient, so Java serialization leaves them out while the response tree is
 * written.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;

import java.io.Serializable;

public class ListaTaxistasFavoritosObj extends DefaultObj {

	/**
	 * All three nested classes are non-static and Serializable, so serializing one of them also
	 * writes the enclosing ListaTaxistasFavoritosObj through its hidden outer reference.
	 */
	public class Taxista implements Serializable{
		private static final long serialVersionUID = 6128656599359761781L;
		private String id;
		/**
		 * Average rating and taxi status are kept as strings, so any numeric use needs parsing by
		 * the caller.
		 */
		private String avaliacao_media;
		private String nome;
		private String status_taxi;
		/**
		 * May be null; code reading tipo_relacionamento through it has to check first.
		 */
		private RelacionamentoCliente relacionamentoCliente;
		
		public RelacionamentoCliente getRelacionamentoCliente() {
			return relacionamentoCliente;
		}
		public void setRelacionamentoCliente(
				RelacionamentoCliente relacionamentoCliente) {
			this.relacionamentoCliente = relacionamentoCliente;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getAvaliacao_media() {
			return avaliacao_media;
		}
		public void setAvaliacao_media(String avaliacao_media) {
			this.avaliacao_media = avaliacao_media;
		}
		public String getNome() {
			return nome;
		}
		public void setNome(String nome) {
			this.nome = nome;
		}
		public String getStatus_taxi() {
			return status_taxi;
		}
		public void setStatus_taxi(String status_taxi) {
			this.status_taxi = status_taxi;
		}
	}

	/**
	 * Pairs a relationship type with an id of its own, separate from the Taxista id.
	 */
	public class RelacionamentoCliente implements Serializable{

		private static final long serialVersionUID = 1048020155278450009L;
		
		private String tipo_relacionamento;
		private String id;
		
		public String getTipo_relacionamento() {
			return tipo_relacionamento;
		}
		public void setTipo_relacionamento(String tipo_relacionamento) {
			this.tipo_relacionamento = tipo_relacionamento;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		
	}

	/**
	 * One item of response: its id is distinct from the nested Taxista's id, and the date-time and
	 * rating are held as unparsed strings.
	 */
	public class TaxistaFavoritoJson implements Serializable{
		private static final long serialVersionUID = -4792653795272094961L;
		private String id;
		private String data_hora_avaliacao;
		private String avaliacao;
		
		private String observacao_avaliacao;
		private Taxista taxista;
		
		public String getAvaliacao() {
			return avaliacao;
		}
		public void setAvaliacao(String avaliacao) {
			this.avaliacao = avaliacao;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getObservacao_avaliacao() {
			return observacao_avaliacao;
		}
		public void setObservacao_avaliacao(String observacao_avaliacao) {
			this.observacao_avaliacao = observacao_avaliacao;
		}
		public String getData_hora_avaliacao() {
			return data_hora_avaliacao;
		}
		public void setData_hora_avaliacao(String data_hora_avaliacao) {
			this.data_hora_avaliacao = data_hora_avaliacao;
		}
		public Taxista getTaxista() {
			return taxista;
		}
		public void setTaxista(Taxista taxista) {
			this.taxista = taxista;
		}
	}

	private static final long serialVersionUID = -3498739503733109998L;
	/**
	 * Stored and returned by reference; null means no array was set.
	 */
	private TaxistaFavoritoJson[] response;
	/**
	 * Transient: Java serialization skips these two ids, so after deserialization they are null
	 * until set again.
	 */
	private transient String user_id;
	private transient String cliente_id;
	
	public String getUser_id(){
		return this.user_id;
	}
	
	public void setUser_id(String id){
		this.user_id = id;
	}
	
	public String getCliente_id(){
		return this.cliente_id;
	}
	
	public void setCliente_id(String id){
		this.cliente_id = id;
	}
	
	public TaxistaFavoritoJson[]getResponse(){
		return this.response;
	}
	
	public void setResponse(TaxistaFavoritoJson[] response){
		this.response = response;
	}
}
