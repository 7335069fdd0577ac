/*
 * Couples a single taxista_id string with a response array of Conversa entries. Both fields are
 * kept by Java serialization and stay null until their setters run.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;

public class ListaConversasObj extends DefaultObj {
	private static final long serialVersionUID = -5935759169646256397L;
	private String taxista_id;
	private Conversa[] response;

	public String getTaxista_id() {
		return taxista_id;
	}

	public void setTaxista_id(String taxista_id) {
		this.taxista_id = taxista_id;
	}

	public Conversa[] getResponse() {
		return response;
	}

	public void setResponse(Conversa[] response) {
		this.response = response;
	}

}
