/*
 * Extends ICallback with a second method that receives a Throwable.
 */
package br.com.caltetor.taxi.drivermachine.servico.core;

public interface ICallbackIncompletePost extends ICallback {
    void onIncompletePost(final Throwable t);
}
