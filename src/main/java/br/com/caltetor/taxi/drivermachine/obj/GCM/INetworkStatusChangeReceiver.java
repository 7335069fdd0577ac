/*
 * Callback that gets the connection state as a boxed Boolean, which can be null.
 */
package br.com.caltetor.taxi.drivermachine.obj.GCM;

public interface INetworkStatusChangeReceiver {
    public void networkStatusChangeCallback(Boolean conectado);
}
