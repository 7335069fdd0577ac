/*
 * Carries taxista_id, ultima, conversa_id, texto and solicitacao_id with an array of MensagemJson
 * in response, each behind a getter and setter pair. None of its fields are transient, so all of
 * them take part in Java serialization.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;

public class ListaMensagensObj extends DefaultObj {

	private static final long serialVersionUID = -2123943233528884829L;
	private String taxista_id;
	private String ultima;
	private String conversa_id;
	private String texto;
	private String solicitacao_id;
	/**
	 * The setter stores the array reference as given, without copying it.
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

	public String getUltima() {
		return ultima;
	}

	public void setUltima(String ultima) {
		this.ultima = ultima;
	}

	public String getConversa_id() {
		return conversa_id;
	}

	public void setConversa_id(String conversa_id) {
		this.conversa_id = conversa_id;
	}

	public String getTexto() {
		return texto;
	}

	public void setTexto(String texto) {
		this.texto = texto;
	}
	
	/**
	 * Unlike the other accessors here, this pair uses a camelCase name over the snake_case field
	 * solicitacao_id.
	 */
	public String getSolicitacaoId(){
		return solicitacao_id;
	}
	
	public void setSolicitacaoId(String solicitacao_id){
		this.solicitacao_id = solicitacao_id;
	}

}
