/*
 * Holds one transient Integer id for a participation request. It is null until set.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;

public class ParticiparDesafioObj extends DefaultObj {
	private static final long serialVersionUID = 7351063359851904521L;
	private transient Integer id;

	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
}
