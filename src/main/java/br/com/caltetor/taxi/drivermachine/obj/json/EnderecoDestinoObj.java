/*
 * Holds a destination change for a ride: the user id plus a nested Solicitacao with the ride id
 * and the full destination address and coordinates. The outer setters write straight into that
 * nested object, which the getter returns as is.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;

import java.io.Serializable;

public class EnderecoDestinoObj extends DefaultObj {
	private static final long serialVersionUID = 4690417127405624869L;
	private String user_id;
	/**
	 * Created with the object and never replaced, so the setters below always have a Solicitacao
	 * to write into.
	 */
	private Solicitacao solicitacao = new Solicitacao();

	/**
	 * The fields have no getters, so they are read only through serialization. Coordinates are
	 * kept as strings, the same as the address parts.
	 */
	public static class Solicitacao implements Serializable {
		private static final long serialVersionUID = -5254950170369371128L;
		private String id;
		private String endereco_destino;
		private String complemento_destino;
		private String bairro_destino;
		private String cidade_destino;
		private String uf_destino;
		private String cep_destino;
		private String lat_destino;
		private String lng_destino;
	}

	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	/**
	 * Returns the live nested object, not a copy. Changes made through it show up in this request.
	 */
	public Solicitacao getSolicitacao() {
		return solicitacao;
	}
	/**
	 * Sets the ride id inside the nested object, not on the outer one.
	 */
	public void setId(String id) {
		solicitacao.id = id;
	}
	public void setEndereco_destino(String endereco_destino) {
		solicitacao.endereco_destino = endereco_destino;
	}
	public void setComplemento_destino(String complemento_destino) {
		solicitacao.complemento_destino = complemento_destino;
	}
	public void setBairro_destino(String bairro_destino) {
		solicitacao.bairro_destino = bairro_destino;
	}
	public void setCidade_destino(String cidade_destino) {
		solicitacao.cidade_destino = cidade_destino;
	}
	public void setUf_destino(String uf_destino) {
		solicitacao.uf_destino = uf_destino;
	}
	public void setCep_destino(String cep_destino) {
		solicitacao.cep_destino = cep_destino;
	}
	/**
	 * Latitude and longitude are stored unchanged, without parsing or range checks.
	 */
	public void setLat_destino(String lat_destino) {
		solicitacao.lat_destino = lat_destino;
	}
	public void setLng_destino(String lng_destino) {
		solicitacao.lng_destino = lng_destino;
	}
}
