/*
 * Bundles pending data for sending: a user id, a taxista id and a list of
 * FinalizarCorridaObj.Solicitacao. All three are fixed in the constructor and only read
 * afterwards.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;

import java.util.ArrayList;

public class EnviarDadosPendentesObj extends DefaultObj {
	private static final long serialVersionUID = 1862305473914378716L;
	private transient String user_id;
	private transient String taxista_id;
	/**
	 * All three fields are transient, so default serialization of this object writes none of them.
	 */
	private transient ArrayList<FinalizarCorridaObj.Solicitacao> dadosSolicitacoes;

	public EnviarDadosPendentesObj(String user_id, String taxista_id, ArrayList<FinalizarCorridaObj.Solicitacao> dadosSolicitacoes) {
		this.user_id = user_id;
		this.taxista_id = taxista_id;
		this.dadosSolicitacoes = dadosSolicitacoes;
	}

	public String getUserId() {
		return user_id;
	}
	public String getTaxistaId() {
		return taxista_id;
	}
	/**
	 * Returns the same list passed to the constructor, so changes made by either side are shared.
	 */
	public ArrayList<FinalizarCorridaObj.Solicitacao> getDadosSolicitacoes() {
		return dadosSolicitacoes;
	}
}
