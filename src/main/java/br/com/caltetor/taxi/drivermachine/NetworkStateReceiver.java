package br.com.caltetor.taxi.drivermachine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import br.com.caltetor.taxi.drivermachine.obj.shared.ConnectivityObj;

/**
 * Recebe as mudanças de conectividade e repassa o novo estado à tela registrada em ConnectivityObj
 * (INetworkStatusChangeReceiver).
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // getInstance relê o estado da conexão (ManagerUtil.isDeviceOnline) e avisa a tela registrada
        ConnectivityObj.getInstance(context);
    }
}
