/*
 * Generic callback that delivers one value of type T.
 */
package br.com.caltetor.taxi.drivermachine.servico.core;

public interface ISimpleCallback<T> extends BaseCallback  {
    void callback(T obj);
}
