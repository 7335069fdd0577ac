/*
 * Carries a taxi status change: identity fields, the new status string, app and OS version, and
 * device imei and modelo, plus force_logout, message and ta. Both flag getters return primitive
 * boolean, so an unset botao_pressionado is read as false rather than null.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;

public class AlterarStatusTaxiObj extends DefaultObj {
	private static final long serialVersionUID = -8190204033125431091L;

	private String user_id;
	private String taxista_id;
	private String status;
	private String versao;
	private String versao_so;
	private String imei;
	private String modelo;
	/**
	 * Primitive, so it starts as false on a new instance.
	 */
	private boolean force_logout;
	private String message;
	/**
	 * ta is reached only through setTaxistasAtivos and getTaxistasAtivos; no accessor uses the
	 * field's own name.
	 */
	private String ta;
	private Boolean botao_pressionado;
	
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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getVersao() {
		return versao;
	}

	public void setVersao(String versao) {
		this.versao = versao;
	}

	public String getVersao_so() {
		return versao_so;
	}

	public void setVersao_so(String versao_so) {
		this.versao_so = versao_so;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getModelo() {
		return modelo;
	}

	public void setModelo(String modelo) {
		this.modelo = modelo;
	}

	public boolean getForce_logout() {
		return force_logout;
	}

	public void setForce_logout(Boolean force_logout) {
		if (force_logout == null) {
			force_logout = false;
		} else {
			this.force_logout = force_logout;
		}
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setTaxistasAtivos(String ta) {
		this.ta = ta;
	}
	
	public String getTaxistasAtivos() {
		return this.ta;
	}
	
	/**
	 * A null value, meaning it was never set, reads as false; otherwise the Boolean is unboxed, so
	 * callers never get a NullPointerException here.
	 */
	public boolean getBotao_pressionado() {
		if (this.botao_pressionado == null) return false;
		else return this.botao_pressionado;
	}

	public void setBotao_pressionado(Boolean botao_pressionado) {
		this.botao_pressionado = botao_pressionado;
	}
	
}
