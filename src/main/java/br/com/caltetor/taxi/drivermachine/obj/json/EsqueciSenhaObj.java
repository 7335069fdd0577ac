/*
 * Password-recovery request and reply: user_id and login go out, and getResponse yields the
 * reply's message.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;

import java.io.Serializable;

public class EsqueciSenhaObj extends DefaultObj {
	private static final long serialVersionUID = -2711364150237541046L;
	private String user_id;
	private String login;
	/**
	 * There is no setter, so this stays null until written directly. Check it before calling
	 * getMensagem.
	 */
	private EsqueciSenhaJson response;

	public static class EsqueciSenhaJson implements Serializable {
		private static final long serialVersionUID = 7398560238719310846L;
		private String mensagem;

		public String getMensagem() {
			return mensagem;
		}
	}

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
	public EsqueciSenhaJson getResponse() {
		return response;
	}
}
