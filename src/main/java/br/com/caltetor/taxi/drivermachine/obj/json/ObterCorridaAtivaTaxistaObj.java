/*
 * Built from a user id and a taxista id, both transient so Java serialization skips them, and
 * holds a DetalhesCorridaResponse that wraps an array of DetalhesCorridaJson. getQtdSolicitacoes
 * counts that array and treats a null array as zero.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;

public class ObterCorridaAtivaTaxistaObj extends DefaultObj {

	private static final long serialVersionUID = 6569270775961491395L;
	private transient String taxista_id;
	private DetalhesCorridaResponse response;
	
	private transient String user_id;

	/**
	 * The only constructor, so instances always start with both ids given: the first argument goes
	 * to user_id, the second to taxista_id.
	 */
	public ObterCorridaAtivaTaxistaObj(String use_id, String taxi_id) {
		this.user_id = use_id;
		this.taxista_id= taxi_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public DetalhesCorridaResponse getResponse() {
		return response;
	}

	public void setResponse(DetalhesCorridaResponse response) {
		this.response = response;
	}


	public String getTaxista_id() {
		return taxista_id;
	}

	public void setTaxista_id(String taxista_id) {
		this.taxista_id = taxista_id;
	}
	
	public static  class DetalhesCorridaResponse {
		
		private DetalhesCorridaJson[] solicitacoes;
		
		public DetalhesCorridaJson[] getSolicitacoes() {
			return solicitacoes;
		}
		public void setSolicitacoes(DetalhesCorridaJson[] solicitacoes) {
			this.solicitacoes = solicitacoes;
		}
		public int getQtdSolicitacoes() {
			// Example: a null array gives 0, an empty array gives 0 and an array of three gives 3.
			return getSolicitacoes() == null ? 0 : getSolicitacoes().length;
		} 
	}
}
