/*
 * Holds an array of IdiomaJson entries, each with an id and a name. The entries have no accessors,
 * so only the array is reachable through getResponse.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;

import java.io.Serializable;

public class IdiomaObj extends DefaultObj {
	private static final long serialVersionUID = -4873920573367260116L;
	private IdiomaJson[] response;

	public static class IdiomaJson implements Serializable {
		private static final long serialVersionUID = 1126839340617307792L;
		private String id;
		private String nome;
	}

	public IdiomaJson[] getResponse() {
		return response;
	}
}
