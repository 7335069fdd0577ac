package br.com.caltetor.taxi.drivermachine.stubs.device;

import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Android running the services the app starts (startService / startForegroundService), which
 * Robolectric only records: {@link #executar(Class)} runs the starts of a service class not run yet, as the system
 * would: one instance per class, created on its first start, onStartCommand for each start; an IntentService
 * handles its intents one after the other, each one before the next. Robolectric neither creates a service the app
 * binds to: {@link #atenderLigacoes(Class)} creates it and hands its binder to whoever binds to it, as the system does.
 */
public final class ServicosDoAparelho {

    private static Application app;
    private static final Map<String, Integer> executados = new HashMap<>();
    private static final Map<String, ServiceController<? extends Service>> instancias = new HashMap<>();
    private static int startId = 1;

    private ServicosDoAparelho() {
    }

    /** Runs the starts of this service class the app asked for since the last call; returns how many. */
    public static synchronized <T extends Service> int executar(Class<T> classe) {
        if (app != Aparelho.app()) {
            app = Aparelho.app();
            executados.clear();
            instancias.clear();
        }
        List<Intent> iniciados = Shadows.shadowOf(app).getAllStartedServices();
        int jaExecutados = executados.getOrDefault(classe.getName(), 0);
        int vistos = 0;
        int novos = 0;
        for (Intent intent : iniciados) {
            if (intent.getComponent() == null || !classe.getName().equals(intent.getComponent().getClassName())) {
                continue;
            }
            if (vistos++ < jaExecutados) {
                continue;
            }
            iniciar(classe, intent);
            novos++;
        }
        executados.put(classe.getName(), jaExecutados + novos);
        return novos;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Service> void iniciar(Class<T> classe, Intent intent) {
        ServiceController<T> controller = (ServiceController<T>) instancias.get(classe.getName());
        if (controller == null || IntentService.class.isAssignableFrom(classe)) {
            controller = Robolectric.buildService(classe, intent).create();
            instancias.put(classe.getName(), controller);
        }
        controller.withIntent(intent).startCommand(0, startId++);
        if (IntentService.class.isAssignableFrom(classe)) {
            long fim = System.currentTimeMillis() + 5000;
            while (!Shadows.shadowOf(controller.get()).isStoppedBySelf() && System.currentTimeMillis() < fim) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    public static <T extends Service> T atenderLigacoes(Class<T> servico) {
        Intent intent = new Intent(Aparelho.app(), servico);
        ServiceController<T> controller = Robolectric.buildService(servico, intent).create();
        Shadows.shadowOf(Aparelho.app()).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName(Aparelho.app(), servico), controller.get().onBind(intent));
        return controller.get();
    }
}
