/*
 * Logout request holder with a user id, login, id and a list of ignored request ids as strings,
 * each with a getter and setter.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;

import java.util.ArrayList;

public class LogoutTaxistaObj extends DefaultObj {
	private static final long serialVersionUID = 2944016711063453261L;
	private String user_id;
	private String login;
	private String id;
	private ArrayList<String> solicitacoes_ignoradas;

	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getLogin() {
		return login;
	}
	public void setLogin(String login) {
		this.login = login;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public ArrayList<String> getSolicitacoesIgnoradas() {
		return solicitacoes_ignoradas;
	}
	/**
	 * Stores the caller's list itself, not a copy, so later changes to that list still show up
	 * here.
	 */
	public void setSolicitacoesIgnoradas(ArrayList<String> solicitacoes_ignoradas) {
		this.solicitacoes_ignoradas = solicitacoes_ignoradas;
	}
}
