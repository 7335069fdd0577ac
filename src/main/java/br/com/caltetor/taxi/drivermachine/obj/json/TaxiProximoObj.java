/*
 * Holds a user id and a latitude and longitude pair, all transient and read-only here. The
 * coordinates are boxed and may be null.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;

public class TaxiProximoObj extends DefaultObj {
	private static final long serialVersionUID = -5541349082761063498L;
	private transient String user_id;
	private transient Double latitude;
	private transient Double longitude;

	public String getUser_id() {
		return user_id;
	}
	public Double getLatitude() {
		return latitude;
	}
	public Double getLongitude() {
		return longitude;
	}
}
