/*
 * Holds a single string id, read through getId. There is no setter.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

public class WsAvailableRideObj {
	private String id;

	public String getId() {
		return id;
	}
}
