/*
 * Holds a photo's bytes, the id of its user and a purpose string. user_id and foto are transient,
 * so any serialization that honours transient skips them and only finalidade is kept.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;

public class FotoObj extends DefaultObj {
	private static final long serialVersionUID = 6312940557163803374L;
	private transient String user_id;
	private transient byte[] foto;
	private String finalidade;

	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public byte[] getFoto() {
		return foto;
	}
	public void setFoto(byte[] foto) {
		this.foto = foto;
	}
	public String getFinalidade() {
		return finalidade;
	}
	public void setFinalidade(String finalidade) {
		this.finalidade = finalidade;
	}
}
