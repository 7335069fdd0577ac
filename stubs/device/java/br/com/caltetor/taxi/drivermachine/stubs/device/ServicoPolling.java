package br.com.caltetor.taxi.drivermachine.stubs.device;

import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

import br.com.caltetor.taxi.drivermachine.obj.GCM.ControlPollingService;

/**
 * Stand-in for Android's part in the app's polling service (ControlPollingService), which Robolectric only
 * records: the service created and started when the app starts it, its binder handed to the app when the app
 * binds it, and the service destroyed when the app stops it.
 */
public final class ServicoPolling {

    private static ServiceController<ControlPollingService> controller;
    private static boolean rodando;

    private ServicoPolling() {
    }

    /** Before the app starts: the binder the app gets when it binds the service. */
    public static void preparar() {
        Intent intent = new Intent(Aparelho.app(), ControlPollingService.class);
        controller = Robolectric.buildService(ControlPollingService.class, intent);
        rodando = false;
        Shadows.shadowOf(Aparelho.app()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(Aparelho.app(), ControlPollingService.class), controller.get().onBind(intent));
    }

    /** Android creates and starts the service once the app has asked for it (startForegroundService); false if it has not. */
    public static boolean rodarSeIniciado() {
        if (!rodando && iniciadoPeloApp()) {
            controller.create().startCommand(0, 1);
            rodando = true;
        }
        return rodando;
    }

    public static boolean iniciadoPeloApp() {
        for (Intent i : Shadows.shadowOf(Aparelho.app()).getAllStartedServices()) {
            if (i.getComponent() != null && ControlPollingService.class.getName().equals(i.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    /** Android destroys the service once the app has stopped it (stopService); true if the app stopped it. */
    public static boolean pararSeParado() {
        Intent parado;
        while ((parado = Shadows.shadowOf(Aparelho.app()).getNextStoppedService()) != null) {
            if (parado.getComponent() != null && ControlPollingService.class.getName().equals(parado.getComponent().getClassName())) {
                encerrar();
                return true;
            }
        }
        return false;
    }

    /** Ends the service and waits for its thread to end (at the end of a test: the process goes away). */
    public static void encerrar() {
        if (controller != null && rodando) {
            Thread t = null;
            try {
                java.lang.reflect.Field f = br.com.caltetor.taxi.drivermachine.obj.GCM.PollingService.class.getDeclaredField("t");
                f.setAccessible(true);
                t = (Thread) f.get(controller.get());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            controller.destroy();
            if (t != null) {
                try {
                    t.join(10000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        rodando = false;
    }
}
