/*
 * Carries two strings, solicitacao_id and codigo_inicio_solicitacao, through getters and setters
 * with no validation.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;

public class CodigoColetaObj extends DefaultObj {
	
	private String solicitacao_id;
	private String codigo_inicio_solicitacao;
	
	public CodigoColetaObj() {
		
	}

	public String getSolicitacaoId() {
		return solicitacao_id;
	}

	public void setSolicitacaoId(String solicitacaoId) {
		this.solicitacao_id = solicitacaoId;
	}

	public String getCodigoInicioSolicitacao() {
		return codigo_inicio_solicitacao;
	}

	/**
	 * Writes codigo_inicio_solicitacao, the field that getCodigoInicioSolicitacao reads, despite
	 * the different method name.
	 */
	public void setCodigoColeta(String codigoConfirmacao) {
		this.codigo_inicio_solicitacao = codigoConfirmacao;
	}
	
	
}
