package br.com.caltetor.taxi.drivermachine.stubs.device;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import br.com.caltetor.taxi.drivermachine.obj.GCM.MessageController;

/**
 * Stand-in for the end of the app's process between two tests: on a phone each start is a new process, while
 * Robolectric keeps the app's classes (and their singletons, which hold the previous test's Application) loaded.
 * {@link #encerrar()} stops the services the app started (polling, WebSocket) and drops every singleton instance
 * (a static field of the class's own type) of the app's classes, and the run state the polling executors keep in
 * static fields (running flags and times of the clock, which starts again at each test).
 */
public final class ProcessoDoApp {

    private static final String PACOTE = "br.com.caltetor.taxi.drivermachine";
    private static final String POLLING = PACOTE + ".obj.GCM.Polling.";

    private ProcessoDoApp() {
    }

    public static void encerrar() {
        try {
            MessageController.getInstance(Aparelho.app()).pararServicos();
            Aparelho.aguardar(Duration.ofSeconds(1));
        } catch (RuntimeException ignorada) {
            // nothing was running
        }
        for (String nome : classesDoApp()) {
            try {
                Class<?> c = Class.forName(nome, false, ProcessoDoApp.class.getClassLoader());
                for (Field f : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers())) {
                        continue;
                    }
                    f.setAccessible(true);
                    if (f.getType() == c) {
                        f.set(null, null);
                    } else if (nome.startsWith(POLLING)) {
                        if (f.getType() == boolean.class || f.getType() == Boolean.class) {
                            f.set(null, false);
                        } else if (f.getType() == long.class) {
                            f.setLong(null, 0L);
                        } else if (f.getType() == int.class) {
                            f.setInt(null, 0);
                        }
                    }
                }
            } catch (Throwable ignorada) {
                // a class that cannot be loaded here holds no singleton the app used
            }
        }
    }

    private static List<String> classesDoApp() {
        try {
            String recurso = MessageController.class.getName().replace('.', '/') + ".class";
            Path arquivo = Path.of(ClassLoader.getSystemClassLoader().getResource(recurso).toURI());
            Path pasta = arquivo;
            for (int i = 0; i < recurso.split("/").length; i++) {
                pasta = pasta.getParent();
            }
            final Path raiz = pasta;
            Path pacote = raiz.resolve(PACOTE.replace('.', File.separatorChar));
            try (Stream<Path> arquivos = Files.walk(pacote)) {
                return arquivos.map(p -> raiz.relativize(p).toString())
                        .filter(n -> n.endsWith(".class") && !n.contains("stubs"))
                        .map(n -> n.substring(0, n.length() - 6).replace(File.separatorChar, '.'))
                        .collect(Collectors.toList());
            }
        } catch (URISyntaxException | java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
