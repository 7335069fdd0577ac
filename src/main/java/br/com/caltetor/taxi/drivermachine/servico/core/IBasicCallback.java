/*
 * Callback with one no-argument method and no result.
 */
package br.com.caltetor.taxi.drivermachine.servico.core;

public interface IBasicCallback extends BaseCallback {
    void callback();
}
