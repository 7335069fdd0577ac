/*
 * Tracks whether the device is online in one process-wide instance and passes each update to at
 * most one registered INetworkStatusChangeReceiver. Every getInstance call rechecks
 * ManagerUtil.isDeviceOnline and sends the result through setConnected, so the listener is called
 * on every lookup, not only when the state changes.
 */
package br.com.caltetor.taxi.drivermachine.obj.shared;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.GCM.INetworkStatusChangeReceiver;
import br.com.caltetor.taxi.drivermachine.util.ManagerUtil;

public class ConnectivityObj {

    private static ConnectivityObj instance;

    private ConnectivityObj(){}

    private Boolean connected;

    private INetworkStatusChangeReceiver client = null;
    private final Object clientLock = new Object();

    synchronized public static ConnectivityObj getInstance(Context ctx){
        return getInstance(ctx,false);
    }


    synchronized public static ConnectivityObj getInstance(Context ctx, boolean registerListener){
        if(instance == null){
            instance = new ConnectivityObj();
        }

        // A Context that implements the receiver registers itself only when true is passed,
        // replacing any earlier listener.
        if(registerListener && ctx instanceof INetworkStatusChangeReceiver){
            instance.registerListener((INetworkStatusChangeReceiver)ctx);
        }

        instance.setConnected(ManagerUtil.isDeviceOnline(ctx));

        return instance;
    }

    public void registerListener(INetworkStatusChangeReceiver cliente){
        synchronized (clientLock) {
            this.client = cliente;
        }
    }

    /**
     * Clears the slot only if this exact object is still registered, so an unregister of an older
     * listener cannot drop a newer one.
     */
    public void unregisterListener(INetworkStatusChangeReceiver cliente){
        synchronized (clientLock) {
            if (this.client == cliente) {
                this.client = null;
            }
        }
    }

    public Boolean getConnected() {
        return connected;
    }

    public void setConnected(Boolean connected) {
        this.connected = connected;

        // Reads the field once into a local so the null check and the callback see the same
        // listener even if it changes meanwhile.
        INetworkStatusChangeReceiver client = this.client;
        if(client != null){
            client.networkStatusChangeCallback(connected);
        }
    }

}
