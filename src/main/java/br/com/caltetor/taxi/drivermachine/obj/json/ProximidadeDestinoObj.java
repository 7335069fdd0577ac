/*
 * Carries a proximity report: user, taxista and solicitacao ids, a proximo flag and optional
 * coordinates, all transient. time is the only field default serialization keeps.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;

public class ProximidadeDestinoObj extends DefaultObj {
	private static final long serialVersionUID = -4120569003958263127L;
	private transient String user_id;
	private transient String taxista_id;
	private transient String solicitacao_id;
	private transient boolean proximo;
	/**
	 * Boxed Doubles let a coordinate be absent (null) rather than default to 0.0, which is a real
	 * position.
	 */
	private transient Double lat;
	private transient Double lng;

	//RETORNO
	private String time;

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
	public String getSolicitacao_id() {
		return solicitacao_id;
	}
	public void setSolicitacao_id(String solicitacao_id) {
		this.solicitacao_id = solicitacao_id;
	}
	public boolean getProximo() {
		return proximo;
	}
	/**
	 * getProximo and isProximo read the same field.
	 */
	public boolean isProximo() {
		return proximo;
	}
	public void setProximo(boolean proximo) {
		this.proximo = proximo;
	}
	public Double getLat() {
		return lat;
	}
	public void setLat(Double lat) {
		this.lat = lat;
	}
	public Double getLng() {
		return lng;
	}
	public void setLng(Double lng) {
		this.lng = lng;
	}
	public String getTime() {
		return time;
	}
}
