/*
 * Bundles three strings (taxista_id, conversa_id, primeira) with a response array of MensagemJson.
 * None of these fields is transient, so Java serialization keeps all of them alongside the
 * response.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;

public class ListaAnterioresObj extends DefaultObj{
	private static final long serialVersionUID = 6011468997407976245L;
	private String taxista_id,conversa_id,primeira;
	/**
	 * Stays null until setResponse is called, so check it before iterating.
	 */
	private MensagemJson[] response;
	
	public String getTaxista_id() {
		return taxista_id;
	}
	public void setTaxista_id(String taxista_id) {
		this.taxista_id = taxista_id;
	}
	public MensagemJson[] getResponse() {
		return response;
	}
	public void setResponse(MensagemJson[] response) {
		this.response = response;
	}
	public String getConversa_id() {
		return conversa_id;
	}
	public void setConversa_id(String conversa_id) {
		this.conversa_id = conversa_id;
	}
	public String getPrimeira() {
		return primeira;
	}
	public void setPrimeira(String primeira) {
		this.primeira = primeira;
	}
}
