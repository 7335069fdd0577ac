/*
 * Holds two string identifiers, solicitacaoId and paradaId, on top of DefaultObj, each read and
 * written through plain accessors with no validation or defaults.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;

public class LigarViaIntegracaoObj extends DefaultObj {
	private String solicitacaoId, paradaId;

	public String getSolicitacaoId() {
		return solicitacaoId;
	}

	public void setSolicitacaoId(String solicitacaoId) {
		this.solicitacaoId = solicitacaoId;
	}

	public String getParadaId() {
		return paradaId;
	}

	public void setParadaId(String paradaId) {
		this.paradaId = paradaId;
	}
	
	
}
