/*
 * Keeps one shared error flag for services and passes each change to a single connectivity-failure
 * listener. getInstance creates the shared object on first use and can register the calling
 * Context as the listener. setHasError stores the flag, then calls whichever listener is current.
 * Registering replaces any earlier listener.
 */
package br.com.caltetor.taxi.drivermachine.obj.shared;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.GCM.IConnectivityFailureReceiver;

/**
 * Realiza somente o controle de status dos servicos
 */
public class ServiceStatusObj {

    private static ServiceStatusObj instance;

    private boolean hasError;
    private IConnectivityFailureReceiver client = null;
    private final Object clientLock = new Object();

    private ServiceStatusObj() {

    }

    public static synchronized ServiceStatusObj getInstance(Context context) {
        return getInstance(context, false);
    }

    public static synchronized ServiceStatusObj getInstance(Context context, boolean registerListener) {
        if (instance == null) {
            instance = new ServiceStatusObj();
        }


        // A Context that does not implement the receiver interface is skipped, even when
        // registerListener is true.
        if (registerListener && (context instanceof IConnectivityFailureReceiver)) {
            instance.registerListener((IConnectivityFailureReceiver) context);
        }

        return instance;
    }

    public void registerListener(IConnectivityFailureReceiver client) {
        // Trava de objeto para garantir que não esta
        // sendo utilizado em outro lugar.
        synchronized (clientLock) {

            this.client = client;
        }
    }

    public void unregisterListener(IConnectivityFailureReceiver client) {
        // Trava de objeto para garantir que não esta
        // sendo utilizado em outro lugar.
        synchronized (clientLock) {

            // Clears only when the same object is passed, so an unregister from an older listener
            // leaves a newer one in place.
            if (this.client != null && this.client == client) {
                this.client = null;
            }
        }
    }

    public boolean getHasError() {
        return hasError;
    }

    public void setHasError(boolean hasError) {
        this.hasError = hasError;
        // Copying to a local means an unregister after the null check cannot null the reference
        // before the call.
        IConnectivityFailureReceiver client = this.client;
        if (client != null) {
            client.connectivityFailureCallback(hasError);
        }
    }


}
