/*
 * Request holder with three string ids, user_id, cliente_id and id, each with a getter and setter
 * and no other logic. All three are null until set.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;

public class DetalhesTaxistaObj extends DefaultObj {
	private static final long serialVersionUID = 5870343950187236215L;
	private String user_id;
	private String cliente_id;
	private String id;

	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getCliente_id() {
		return cliente_id;
	}
	public void setCliente_id(String cliente_id) {
		this.cliente_id = cliente_id;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
}
