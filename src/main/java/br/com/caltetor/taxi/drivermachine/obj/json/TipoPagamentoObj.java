/*
 * Payment type with a discount held as a boxed Float, so null means no value rather than zero.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import java.io.Serializable;

public class TipoPagamentoObj implements Serializable {
	private static final long serialVersionUID = -2233815006432391768L;
	private String tipo;
	private Float desconto;

	public String getTipo() {
		return tipo;
	}
	public Float getDesconto() {
		return desconto;
	}
}
