/*
 * Sends taxista_id, bandeira_id and a celulas string, and receives response, whose vertexes map
 * goes from String keys to lists of strings. user_id is transient and so excluded from Java
 * serialization, unlike the other request fields. Accessors here use camelCase names over the
 * snake_case fields.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;

import java.util.HashMap;
import java.util.List;

public class AreaDinamicaAutomaticaVerticesObj extends DefaultObj {
	/**
	 * Non-static inner class, so each instance needs an enclosing
	 * AreaDinamicaAutomaticaVerticesObj. getVertexes returns the stored map itself, so edits made
	 * through it change this object.
	 */
	public class AreaDinamicaVerticesJson {
		private HashMap<String, List<String>> vertexes;

		public HashMap<String, List<String>> getVertexes() {
			return vertexes;
		}
		public void setVertexes(HashMap<String, List<String>> vertexes) {
			this.vertexes = vertexes;
		}
	}

	private AreaDinamicaVerticesJson response;

	public AreaDinamicaVerticesJson getResponse() {
		return response;
	}
	public void setResponse(AreaDinamicaVerticesJson response) {
		this.response = response;
	}

	private transient String user_id;
	public void setUserId(String user_id) {
		this.user_id = user_id;
	}
	public String getUserId() {
		return user_id;
	}
	
	private String taxista_id;
	public void setTaxistaId(String taxista_id) {
		this.taxista_id = taxista_id;
	}
	public String getTaxistaId() {
		return taxista_id;
	}
	
	private String celulas;
	private String bandeira_id;

	public String getBandeiraId() {
		return bandeira_id;
	}
	public void setBandeiraId(String bandeiraId) {
		this.bandeira_id = bandeiraId;
	}
	
	public String getCelulas() {
		return celulas;
	}
	public void setCelulas(String celulas) {
		this.celulas = celulas;
	}
}
