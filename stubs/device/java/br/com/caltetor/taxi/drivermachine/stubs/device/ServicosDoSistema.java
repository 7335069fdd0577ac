package br.com.caltetor.taxi.drivermachine.stubs.device;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

/**
 * Stand-in for the part of Android that runs an app's own bound services: Robolectric does not create
 * a service when the app binds to it, so the phone creates it here and hands its binder to whoever
 * binds with an intent for that class (as the system does on bindService).
 */
public final class ServicosDoSistema {

    private ServicosDoSistema() {
    }

    public static <T extends Service> T atenderLigacoes(Class<T> servico) {
        Intent intent = new Intent(Aparelho.app(), servico);
        ServiceController<T> controller = Robolectric.buildService(servico, intent).create();
        Shadows.shadowOf(Aparelho.app()).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName(Aparelho.app(), servico), controller.get().onBind(intent));
        return controller.get();
    }
}
