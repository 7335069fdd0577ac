/*
 * Callback receiving a status string and a serializable result object.
 */
package br.com.caltetor.taxi.drivermachine.servico.core;

import java.io.Serializable;

public interface ICallback extends BaseCallback {
	void callback(final String status, final Serializable objeto);
}
