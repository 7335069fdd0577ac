/*
 * Single-method callback through which an EnderecoObj is handed to a listener.
 */
package br.com.caltetor.taxi.drivermachine.mapa;

import br.com.caltetor.taxi.drivermachine.obj.telas.EnderecoObj;

public interface ICallbackAddress {
	void callback(EnderecoObj enderecoObj);
}
