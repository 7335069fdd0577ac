/*
 * Asks for the route of a ride and receives it as a matrix of coordinate pairs. The two ids are
 * transient, so serialization that honours the modifier carries only the response.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;

public class TrajetoObj extends DefaultObj {
	private static final long serialVersionUID = 8824113470937301155L;
	/**
	 * Transient: kept in memory for whoever builds the request, not serialized with the object.
	 */
	private transient String user_id;
	private transient String id;

	//RETORNO: pares [longitude, latitude]
	private Double[][] response;

	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * The array is returned as stored. It stays null until a response fills it, since this class
	 * has no setter for it.
	 */
	public Double[][] getResponse() {
		return response;
	}
}
