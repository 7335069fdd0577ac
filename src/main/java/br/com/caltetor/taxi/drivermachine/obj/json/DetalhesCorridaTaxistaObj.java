/*
 * Request and response holder for one ride's details. The three transient ids name the user, the
 * driver and the ride being asked about, and response receives the DetalhesCorridaJson result.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;

public class DetalhesCorridaTaxistaObj extends DefaultObj {

	private static final long serialVersionUID = 6569270775961491395L;
	
	/**
	 * Transient, so Java serialization leaves all three ids out while response is kept.
	 */
	private transient String user_id;
	private transient String taxista_id;
	private transient String id;
	private DetalhesCorridaJson response;
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getTaxista_id() {
		return taxista_id;
	}
	public void setTaxista_id(String taxista_id) {
		this.taxista_id = taxista_id;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * Arguments go in order to user_id, taxista_id and id. The no-argument form leaves all three
	 * null.
	 */
	public DetalhesCorridaTaxistaObj(String use_id,String taxi_id,String sol_id){
		this.user_id = use_id;
		this.taxista_id = taxi_id;
		this.id=sol_id;
	}
	
	public DetalhesCorridaTaxistaObj(){
		
	}
	public DetalhesCorridaJson getResponse() {
		return response;
	}
	public void setResponse(DetalhesCorridaJson response) {
		this.response = response;
	}
}
