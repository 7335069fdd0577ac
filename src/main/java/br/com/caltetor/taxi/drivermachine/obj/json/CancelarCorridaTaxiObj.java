/*
 * Holds a ride cancellation: driver and user ids, the ride id, a reason id, an optional position
 * and a confirmation flag. Only versao is transient, so it is the one field Java serialization
 * drops.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;

public class CancelarCorridaTaxiObj extends DefaultObj {
	private static final long serialVersionUID = 342955891315062350L;

	private String user_id;
	private String taxista_id;
	private String id;
	private String motivo_cancelamento_id;
	/**
	 * Boxed Double, so the position may be left null when it is not known.
	 */
	private Double latitude;
	private Double longitude;
	private String confirmouMensagemCancelamento; 
	
	private transient String versao;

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

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMotivo_cancelamento_id() {
		return motivo_cancelamento_id;
	}

	public void setMotivo_cancelamento_id(String motivo_cancelamento_id) {
		this.motivo_cancelamento_id = motivo_cancelamento_id;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public String getVersao() {
		return versao;
	}

	public void setVersao(String versao) {
		this.versao = versao;
	}
	
	/**
	 * Stores the boolean as the string "1" or "0"; for example, true gives "1". Before any call
	 * the getter returns null, which is neither value.
	 */
	public void setConfirmouMensagemCancelamento(boolean confirmouMensagemCancelamento) {
		this.confirmouMensagemCancelamento = confirmouMensagemCancelamento ? "1" : "0";
	}

	public String getConfirmouMensagemCancelamento() {
		return this.confirmouMensagemCancelamento;
	}
}
