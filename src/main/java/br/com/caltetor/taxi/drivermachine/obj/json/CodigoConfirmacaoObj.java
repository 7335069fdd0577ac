/*
 * Carries three strings, solicitacao_id, solicitacao_parada_id and codigo_confirmacao, each with a
 * plain getter and setter; nothing is checked, so any may stay null.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;

public class CodigoConfirmacaoObj extends DefaultObj {
	
	/**
	 * Accessors use camelCase, but anything mapping fields by name sees the underscored names,
	 * such as solicitacao_id.
	 */
	private String solicitacao_id;
	private String solicitacao_parada_id;
	private String codigo_confirmacao;
	
	public CodigoConfirmacaoObj() {
		
	}

	public String getSolicitacaoId() {
		return solicitacao_id;
	}

	public void setSolicitacaoId(String solicitacaoId) {
		this.solicitacao_id = solicitacaoId;
	}

	public String getSolicitacaoParadaId() {
		return solicitacao_parada_id;
	}

	public void setSolicitacaoParadaId(String solicitacaoParadaId) {
		this.solicitacao_parada_id = solicitacaoParadaId;
	}

	public String getCodigoConfirmacao() {
		return codigo_confirmacao;
	}

	public void setCodigoConfirmacao(String codigoConfirmacao) {
		this.codigo_confirmacao = codigoConfirmacao;
	}
	
	
}
