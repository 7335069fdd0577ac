/*
 * Callback with separate no-argument success and failure methods.
 */
package br.com.caltetor.taxi.drivermachine.servico.core;

public interface ISuccessCallback extends BaseCallback {
	void onSuccess();
	
	void onFailure();
}
