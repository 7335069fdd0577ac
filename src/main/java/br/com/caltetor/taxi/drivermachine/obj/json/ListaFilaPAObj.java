/*
 * Carries an array of FilaPA entries, each with a name and a position, plus a ponto_apoio_id field
 * marked transient so Java serialization skips it.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;

import java.io.Serializable;

public class ListaFilaPAObj extends DefaultObj {

	/**
	 * Non-static inner class, so each FilaPA keeps a reference to its enclosing ListaFilaPAObj and
	 * can only be created through one.
	 */
	public class FilaPA implements Serializable{
		private static final long serialVersionUID = 2956726687745395167L;
		public String nome;
		public String pos;
	}
	
	private static final long serialVersionUID = -5935759169646256397L;
	private FilaPA[] response;
	private transient String ponto_apoio_id;

	public FilaPA[] getResponse() {
		return response;
	}

	public void setResponse(FilaPA[] response) {
		this.response = response;
	}

	public String getPonto_apoio_id() {
		return ponto_apoio_id;
	}

	public void setPonto_apoio_id(String ponto_apoio_id) {
		this.ponto_apoio_id = ponto_apoio_id;
	}

}
