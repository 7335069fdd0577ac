/*
 * Records a distance for a ride: user id, driver id, ride id and the distance, all kept as
 * strings.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;

public class RegistroDistanciaObj extends DefaultObj {
	private static final long serialVersionUID = 3085724491870315624L;
	private String user_id;
	private String taxista_id;
	/**
	 * Held as text. This class neither parses it nor checks it.
	 */
	private String distancia;
	private String id;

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
	public String getDistancia() {
		return distancia;
	}
	public void setDistancia(String distancia) {
		this.distancia = distancia;
	}
	/**
	 * The ride id, which is separate from the user id and the driver id.
	 */
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
}
