package br.com.caltetor.taxi.drivermachine.stubs.device;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/**
 * Stand-in for the app's process starting anew, as on a phone: Robolectric keeps one class loader for the tests
 * of a run, so the app's static state would carry over from the previous test: its singletons (MessageController,
 * TaxiSetupObj, AreasDinamicasManager... holding the previous test's Application) and its static fields (times
 * taken from the clock, which Robolectric starts again at each test). TestCustomApplication calls it as each test's
 * Application is created: the singletons are dropped and the other non-final static fields get back the values they
 * had when this was first called.
 */
public final class ProcessoNovo {

    private static final String PACOTE = "br/com/caltetor/taxi/drivermachine/";
    private static List<Field> singletons;
    private static java.util.Map<Field, Object> iniciais;
    private static Object aplicacao;

    private ProcessoNovo() {
    }

    /** At the end of a test the process goes away: its services (polling, WebSocket) stop and their threads end. */
    public static void encerrar() {
        br.com.caltetor.taxi.drivermachine.obj.GCM.MessageController.getInstance(Aparelho.app()).pararServicos();
        ServicoPolling.encerrar();
        cancelarChamadas();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // the next test (its class may not call iniciar()) finds no state of this one
        aplicacao = null;
        iniciar();
    }

    /** The calls still in flight die with the process. */
    private static void cancelarChamadas() {
        for (String nome : new String[]{"client", "retryOnPostClient"}) {
            try {
                Field f = br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp.class.getDeclaredField(nome);
                f.setAccessible(true);
                okhttp3.OkHttpClient c = (okhttp3.OkHttpClient) f.get(null);
                if (c == null) {
                    continue;
                }
                c.dispatcher().cancelAll();
                long fim = java.time.Instant.now().toEpochMilli() + 5000;
                while (c.dispatcher().runningCallsCount() > 0 && java.time.Instant.now().toEpochMilli() < fim) {
                    Thread.sleep(20);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public static void iniciar() {
        iniciar(org.robolectric.RuntimeEnvironment.getApplication());
    }

    /** Once per Application: a later call in the same test keeps what the app has set up since. */
    public static void iniciar(Object app) {
        if (app != null && app == aplicacao) {
            return;
        }
        if (aplicacao != null) {
            // the previous test's process ends: its polling and its answers must not reach this one
            try {
                ServicoPolling.encerrar();
            } catch (RuntimeException e) {
                // that service was already gone
            }
            cancelarChamadas();
        }
        aplicacao = app;
        try {
            for (Field f : singletons()) {
                f.set(null, null);
            }
            for (java.util.Map.Entry<Field, Object> e : iniciais.entrySet()) {
                e.getKey().set(null, e.getValue());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<Field> singletons() {
        if (singletons != null) {
            return singletons;
        }
        List<Field> campos = new ArrayList<>();
        java.util.Map<Field, Object> valores = new java.util.HashMap<>();
        Path raiz = Paths.get(System.getProperty("user.dir"), "target", "classes");
        ClassLoader loader = ProcessoNovo.class.getClassLoader();
        try (Stream<Path> arquivos = Files.walk(raiz.resolve(PACOTE))) {
            for (Path p : (Iterable<Path>) arquivos::iterator) {
                String nome = raiz.relativize(p).toString();
                if (!nome.endsWith(".class") || nome.contains("/stubs/")) {
                    continue;
                }
                Class<?> c;
                try {
                    c = Class.forName(nome.substring(0, nome.length() - 6).replace('/', '.'), false, loader);
                } catch (ClassNotFoundException | LinkageError e) {
                    continue;
                }
                try {
                    for (Field f : c.getDeclaredFields()) {
                        int m = f.getModifiers();
                        if (!Modifier.isStatic(m) || Modifier.isFinal(m)) {
                            continue;
                        }
                        f.setAccessible(true);
                        if (f.getType() == c) {
                            campos.add(f);
                        } else {
                            valores.put(f, f.get(null));
                        }
                    }
                } catch (Throwable e) {
                    // a class whose static initialiser cannot run here keeps its state
                }
            }
        } catch (IOException | LinkageError e) {
            throw new IllegalStateException(e);
        }
        singletons = campos;
        iniciais = valores;
        return campos;
    }
}
