/*
 * Pairs a tag string with a Double factor: setHash writes tag, and the FatorDinamica accessors
 * read and write fator, which stays null until set.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

public class AreaAutomaticaAtiva {
	private String tag;
	private Double fator;
	
	public String getTag() {
		return tag;
	}
	public void setHash(String tag) {
		this.tag = tag;
	}
	public Double getFatorDinamica() {
		return fator;
	}
	public void setFatorDinamica(Double fatorDinamica) {
		this.fator = fatorDinamica;
	}
}
