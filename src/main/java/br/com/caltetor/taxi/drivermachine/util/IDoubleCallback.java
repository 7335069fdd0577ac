package br.com.caltetor.taxi.drivermachine.util;

/**
 * Callback com dois valores.
 */
public interface IDoubleCallback<A, B> {
    void callback(A primeiro, B segundo);
}
