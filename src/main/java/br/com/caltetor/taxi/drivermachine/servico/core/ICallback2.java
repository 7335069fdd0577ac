/*
 * Callback receiving a status message, serializable result data and an error flag.
 */
package br.com.caltetor.taxi.drivermachine.servico.core;

import java.io.Serializable;

public interface ICallback2 extends BaseCallback {
	void callback(final String statusMessage, final Serializable resultData, final boolean isError);
}
