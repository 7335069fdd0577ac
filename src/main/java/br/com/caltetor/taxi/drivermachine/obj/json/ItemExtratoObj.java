/*
 * A label and value pair fixed at construction. The value is a double, so it carries binary
 * rounding: 0.1 + 0.2 is not exactly 0.3.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import java.io.Serializable;

public class ItemExtratoObj implements Serializable {
	private static final long serialVersionUID = -7733542185014512418L;
	private String label;
	private double valor;

	public ItemExtratoObj(String label, double valor) {
		this.label = label;
		this.valor = valor;
	}

	public String getLabel() {
		return label;
	}
	public double getValor() {
		return valor;
	}
}
