/*
 * Adds no fields or methods to DefaultObj; it only declares its own serialVersionUID.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;

public class ModeloObj extends DefaultObj {
	private static final long serialVersionUID = -2527700773801244150L;
}
