/*
 * Carries an area_id string alongside a response array of FilaArea entries, each exposing its nome
 * and pos strings as public fields rather than through accessors.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;

import java.io.Serializable;

public class ListaFilaAreaObj extends DefaultObj {
	private static final long serialVersionUID = -5935759169646256397L;
	/**
	 * Transient, so Java serialization drops it and it reads null after deserialization.
	 */
	private transient String  area_id;
	private FilaArea[] response;

	public FilaArea[] getResponse() {
		return response;
	}

	public void setResponse(FilaArea[] response) {
		this.response = response;
	}

	public String getArea_id() {
		return area_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public class FilaArea implements Serializable{
		private static final long serialVersionUID = 2956726687745395167L;
		public String nome, pos;
	}
}
