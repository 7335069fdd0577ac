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
 * of a run, so the app's singletons (a non-final static field holding its own class: MessageController,
 * TaxiSetupObj, AreasDinamicasManager...) would keep the previous test's Application and state. TestCustomApplication
 * calls it as each test's Application is created.
 */
public final class ProcessoNovo {

    private static final String PACOTE = "br/com/caltetor/taxi/drivermachine/";
    private static List<Field> singletons;

    private ProcessoNovo() {
    }

    public static void iniciar() {
        try {
            for (Field f : singletons()) {
                f.set(null, null);
            }
            // the values these fields start with in a new process
            definir("br.com.caltetor.taxi.drivermachine.util.ConfiguracaoTaxistaUtil", "forceUpdate", true);
            definir("br.com.caltetor.taxi.drivermachine.util.LoginFacade", "identityLogin", null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void definir(String classe, String campo, Object valor) throws ReflectiveOperationException {
        Field f = Class.forName(classe).getDeclaredField(campo);
        f.setAccessible(true);
        f.set(null, valor);
    }

    private static List<Field> singletons() {
        if (singletons != null) {
            return singletons;
        }
        List<Field> campos = new ArrayList<>();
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
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) && !Modifier.isFinal(m) && f.getType() == c) {
                        f.setAccessible(true);
                        campos.add(f);
                    }
                }
            }
        } catch (IOException | LinkageError e) {
            throw new IllegalStateException(e);
        }
        singletons = campos;
        return campos;
    }
}
