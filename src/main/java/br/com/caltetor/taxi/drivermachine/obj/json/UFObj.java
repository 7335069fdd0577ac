/*
 * Holds an array of UFJson entries, each with an id, a sigla and a nome.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;

import java.io.Serializable;

public class UFObj extends DefaultObj {
	private static final long serialVersionUID = 2907473985716006315L;
	private UFJson[] response;

	public UFJson[] getResponse() {
		return response;
	}

	public static class UFJson implements Serializable {
		private static final long serialVersionUID = -1760512934640927826L;
		private String id;
		private String sigla;
		private String nome;

		/**
		 * Displays as the sigla alone, and returns null when sigla is unset.
		 */
		public String toString() {
			return this.sigla;
		}

		public String getId() {
			return id;
		}
		public String getSigla() {
			return sigla;
		}
	}
}
