/*
 * Carries an area request (user, driver and area ids) and a reply holding that area's id plus its
 * vertices as a two-dimensional double array.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;

public class TaxiVerticeObj extends DefaultObj {
	
	private String user_id;
	private String taxista_id;
	private String area_id;
	private TaxiVerticeJson response;
	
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

	public String getArea_id() {
		return area_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public TaxiVerticeJson getResponse() {
		return response;
	}

	public void setResponse(TaxiVerticeJson response) {
		this.response = response;
	}

	/**
	 * Non-static inner class, so each instance needs an enclosing TaxiVerticeObj.
	 */
	public class TaxiVerticeJson {
		private String area_id;
		/**
		 * The getter returns this array itself, not a copy, so changes a caller makes show up in
		 * the reply.
		 */
		private double[][] vertices;
		
		public double[][] getVertices() {
			return vertices;
		}
		public void setVertices(double[][] vertices) {
			this.vertices = vertices;
		}
		public String getArea_id() {
			return area_id;
		}
		public void setArea_id(String area_id) {
			this.area_id = area_id;
		}
	}
}
