/*
 * Holds the data for a password change: user id, login, current password, new password and its
 * confirmation.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;

public class TrocarSenhaObj extends DefaultObj {
	private static final long serialVersionUID = -6713594021532870357L;
	/**
	 * All five fields are transient, so serialization that honours the modifier writes none of
	 * them. The values exist only in memory for whoever reads them through the getters.
	 */
	private transient String user_id;
	private transient String login;
	private transient String senha;
	private transient String nova_senha;
	private transient String confirmacao;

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
	public String getSenha() {
		return senha;
	}
	public void setSenha(String senha) {
		this.senha = senha;
	}
	public String getNova_senha() {
		return nova_senha;
	}
	public void setNova_senha(String nova_senha) {
		this.nova_senha = nova_senha;
	}
	public String getConfirmacao() {
		return confirmacao;
	}
	/**
	 * Only stored here. Nothing compares the confirmation with nova_senha.
	 */
	public void setConfirmacao(String confirmacao) {
		this.confirmacao = confirmacao;
	}
}
