/*
 * Holds four ids and a relationship type as getter and setter pairs, all marked transient so Java
 * serialization writes none of them; the class adds no other state to DefaultObj.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;

public class MarcarTaxistaObj extends DefaultObj {
	private static final long serialVersionUID = -4117226864069090725L;
	/**
	 * After deserialization every field here is null, so values must be set again before use.
	 */
	private transient String tipo_relacionamento;
	private transient String taxista_id;
	private transient String cliente_id;
	private transient String user_id;
	
	public String getUser_id(){
		return this.user_id;
	}
	
	public void setUser_id(String id){
		this.user_id = id;
	}
	
	public String getTaxista_id(){
		return this.taxista_id;
	}
	
	public void setTaxista_id(String id){
		this.taxista_id = id;
	}
	
	public String getCliente_id(){
		return this.cliente_id;
	}
	
	public void setCliente_id(String id){
		this.cliente_id = id;
	}
	
	public String getTipo_relacionamento(){
		return this.tipo_relacionamento;
	}
	
	public void setTipo_relacionamento(String tipo_relacionamento){
		this.tipo_relacionamento = tipo_relacionamento;
	}
}
