/*
 * Carries a request and its reply for a tagged area. The caller sets user_id, taxista_id and tag,
 * and the reply is read through getResponse as a tag plus a grid of doubles.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;

public class AreaDinamicaVerticesObj extends DefaultObj {
	/**
	 * This is an inner, non-static class, so each instance is tied to an enclosing object.
	 * getVertices returns the array itself, so a caller who changes it changes this object.
	 */
	public class AreaDinamicaVerticesJson {
		private String tag;
		private double[][] vertices;

		public String getTag() {
			return tag;
		}
		public double[][] getVertices() {
			return vertices;
		}
	}

	private AreaDinamicaVerticesJson response;

	public AreaDinamicaVerticesJson getResponse() {
		return response;
	}

	private String user_id;
	private String taxista_id;
	private String tag;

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
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
}
