/*
 * Looks up a client by phone. telefone and taxista_id are transient request fields, and the
 * reply's id and name are read through getClienteId and getNome.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;

import java.io.Serializable;

public class ProcurarNomeClienteObj extends DefaultObj {
	private static final long serialVersionUID = -8592960468153604726L;
	private transient String telefone;
	private transient String taxista_id;
	private ClienteJson response;

	public static class ClienteJson implements Serializable {
		private static final long serialVersionUID = 5069157338451839104L;
		private String id;
		private String nome;
	}

	public String getTelefone() {
		return telefone;
	}
	public void setTelefone(String telefone) {
		this.telefone = telefone;
	}
	public String getTaxistaId() {
		return taxista_id;
	}
	public void setTaxistaId(String taxista_id) {
		this.taxista_id = taxista_id;
	}
	/**
	 * Returns null when no response is present. Otherwise it returns the response's name, which
	 * may itself be null.
	 */
	public String getNome() {
		return response != null ? response.nome : null;
	}
	/**
	 * Follows the same null rule as getNome.
	 */
	public String getClienteId() {
		return response != null ? response.id : null;
	}
}
