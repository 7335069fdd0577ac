/*
 * Holds a score submission: a taxista id, an integer nota, a negado flag and a justification text,
 * with no checks on any of them.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;

public class EnviarAvaliacaoNPSObj extends DefaultObj {
	private static final long serialVersionUID = -6209532806452651346L;
	private String taxista_id;
	/**
	 * This is a primitive int, so an unset score reads as 0. Nothing here limits its range.
	 */
	private int nota;
	private boolean negado;
	private String justificativa;

	public String getTaxistaId() {
		return taxista_id;
	}
	public void setTaxistaId(String taxista_id) {
		this.taxista_id = taxista_id;
	}
	public int getNota() {
		return nota;
	}
	public void setNota(int nota) {
		this.nota = nota;
	}
	/**
	 * The boolean getter uses the get prefix rather than is.
	 */
	public boolean getNegado() {
		return negado;
	}
	public void setNegado(boolean negado) {
		this.negado = negado;
	}
	public String getJustificativa() {
		return justificativa;
	}
	public void setJustificativa(String justificativa) {
		this.justificativa = justificativa;
	}
}
