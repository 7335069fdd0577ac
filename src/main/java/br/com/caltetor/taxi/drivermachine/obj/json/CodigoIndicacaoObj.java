/*
 * Carries a single string, codigo_indicacao, read and written through one getter and setter; it
 * stays null until set.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;

public class CodigoIndicacaoObj extends DefaultObj{
	
	private String codigo_indicacao;
	
	public CodigoIndicacaoObj() {
		
	}
	
	public String getCodigoIndicacao() {
		return codigo_indicacao;
	}
	public void setCodigoIndicacao(String codigoIndicacao) {
		codigo_indicacao = codigoIndicacao;
	}

}
