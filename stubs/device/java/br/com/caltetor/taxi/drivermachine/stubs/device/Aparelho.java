package br.com.caltetor.taxi.drivermachine.stubs.device;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.TxmFirebaseMessagingService;
import br.com.caltetor.taxi.drivermachine.obj.json.EnvironmentResponseObj;
import br.com.caltetor.taxi.drivermachine.stubs.backend.BackendStandIn;
import br.com.caltetor.taxi.drivermachine.taxista.LoginTaxistaActivity;
import br.com.caltetor.taxi.drivermachine.taxista.MainTaxistaActivity;
import br.com.caltetor.taxi.drivermachine.taxista.PreferenciasCorridaActivity;
import br.com.caltetor.taxi.drivermachine.util.EnvironmentUtil;

/**
 * Stand-in for the phone and its user, for the tests and the start: opens the screens the app
 * starts, lets time pass on the main thread while the app's network threads answer, grants the
 * permissions a user would, and reads what a screen shows.
 */
public class Aparelho {

    private final List<ActivityController<? extends Activity>> abertas = new ArrayList<>();

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The phone as a test finds it: the central's server (the stand-in) up, the app's environment pointed at it,
     * the permissions granted and FCM's push token handed to the app.
     */
    public static BackendStandIn prepararComCentral() throws java.io.IOException {
        BackendStandIn backend = new BackendStandIn().start();
        apontarPara(backend);
        concederPermissoes();
        receberTokenPush("token-push-teste");
        return backend;
    }

    /** The environment setting of the login screen, pointed at the stand-in (as the manual ip:port entry does), and the CEP look-up's and the routes'. */
    public static void apontarPara(BackendStandIn backend) {
        EnvironmentUtil.setEnvironment(app(), backend.apiUrl(), new EnvironmentResponseObj.EnvironmentBandeira(backend.appKey()));
        EnvironmentUtil.setViaCepUrl(app(), backend.url());
        EnvironmentUtil.setDirectionsUrl(app(), backend.url());
    }

    /**
     * The user answers yes to the location, camera, notification and draw-over-apps permissions (with the
     * install-time one the polling service's foreground type needs).
     */
    public static void concederPermissoes() {
        ShadowSettings.setCanDrawOverlays(true);
        Shadows.shadowOf(app()).grantPermissions(Manifest.permission.FOREGROUND_SERVICE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.POST_NOTIFICATIONS);
    }

    /** FCM hands the app its push token, as on a phone's first start. */
    public static void receberTokenPush(String token) {
        Robolectric.buildService(TxmFirebaseMessagingService.class).create().get().onNewToken(token);
    }

    public <T extends Activity> T abrir(Class<T> tela) {
        return abrir(tela, new Intent(app(), tela));
    }

    public <T extends Activity> T abrir(Class<T> tela, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(tela, intent).setup();
        abertas.add(controller);
        return controller.get();
    }

    /**
     * The driver signs in on the login screen and confirms the ride preferences, as a person would:
     * returns the main screen the app then opens.
     */
    public MainTaxistaActivity entrar(String login, String senha) {
        LoginTaxistaActivity telaLogin = abrir(LoginTaxistaActivity.class);
        ((EditText) telaLogin.findViewById(R.id.edtTelefone)).setText(login);
        ((EditText) telaLogin.findViewById(R.id.edtSenha)).setText(senha);
        telaLogin.findViewById(R.id.btnLogin).performClick();
        if (!esperarTela(PreferenciasCorridaActivity.class)) {
            throw new IllegalStateException("Login não abriu as preferências: " + textos(dialogo().getWindow().getDecorView()));
        }
        seguir().findViewById(R.id.btnConfirmarDados).performClick();
        if (!esperarTela(MainTaxistaActivity.class)) {
            throw new IllegalStateException("Preferências não abriram a tela principal");
        }
        return (MainTaxistaActivity) seguir();
    }

    /** The user presses Home: the screen in front pauses and stops, the app goes to the background. */
    public void apertarHome() {
        for (int i = abertas.size() - 1; i >= 0; i--) {
            if (!abertas.get(i).get().isFinishing()) {
                abertas.get(i).pause().stop();
                return;
            }
        }
    }

    /** Android ends the screens that called finish(): each is paused, stopped and destroyed. */
    public void encerrarTerminadas() {
        for (ActivityController<? extends Activity> c : abertas) {
            if (c.get().isFinishing() && !c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
    }

    /**
     * Android hands the intent the app started last to this screen, already open in front (singleTop,
     * FLAG_ACTIVITY_REORDER_TO_FRONT): paused, onNewIntent, resumed. False if the app started none for its class.
     */
    public static boolean trazerParaFrente(Activity tela) {
        Intent intent = Shadows.shadowOf(app()).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null || !intent.getComponent().getClassName().equals(tela.getClass().getName())) {
            return false;
        }
        Instrumentation android = InstrumentationRegistry.getInstrumentation();
        android.callActivityOnPause(tela);
        android.callActivityOnNewIntent(tela, intent);
        android.callActivityOnResume(tela);
        return true;
    }

    /** Opens the screen the app asked for last (startActivity), or null if it asked for none. */
    @SuppressWarnings("unchecked")
    public Activity seguir() {
        // Robolectric hands the started activities newest first; the older ones are dropped
        Intent intent;
        do {
            intent = Shadows.shadowOf(app()).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        if (intent == null) {
            return null;
        }
        while (Shadows.shadowOf(app()).getNextStartedActivity() != null) {
        }
        try {
            return abrir((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the main thread run, with the clock going on, until the condition holds (at most 15 s of real time). */
    public static boolean esperar(BooleanSupplier condicao) {
        long fim = System.currentTimeMillis() + 15000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            if (condicao.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > fim) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Lets the main thread and the clock run for this long. */
    public static void aguardar(Duration tempo) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(tempo);
    }

    /** The phone's clock runs on for this long while the app's threads work. */
    public static void passar(long segundos) {
        long fim = SystemClock.elapsedRealtime() + segundos * 1000;
        while (SystemClock.elapsedRealtime() < fim) {
            esperar(() -> SystemClock.elapsedRealtime() >= fim);
        }
    }

    /** Waits until the app asks for a screen of this class. */
    public static boolean esperarTela(Class<? extends Activity> tela) {
        return esperar(() -> {
            Intent intent = Shadows.shadowOf(app()).peekNextStartedActivity();
            return intent != null && intent.getComponent() != null
                    && intent.getComponent().getClassName().equals(tela.getName());
        });
    }

    public static Dialog dialogo() {
        return ShadowDialog.getLatestDialog();
    }

    /** The texts a person sees on the screen (visible TextViews, buttons included), in order. */
    public static List<String> textos(View raiz) {
        List<String> textos = new ArrayList<>();
        juntarTextos(raiz, textos);
        return textos;
    }

    public static List<String> textos(Activity tela) {
        return textos(tela.getWindow().getDecorView());
    }

    private static void juntarTextos(View view, List<String> textos) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence texto = ((TextView) view).getText();
            if (texto != null && texto.toString().trim().length() > 0) {
                textos.add(texto.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup grupo = (ViewGroup) view;
            for (int i = 0; i < grupo.getChildCount(); i++) {
                juntarTextos(grupo.getChildAt(i), textos);
            }
        }
    }

    public static Context contexto() {
        return app();
    }
}
