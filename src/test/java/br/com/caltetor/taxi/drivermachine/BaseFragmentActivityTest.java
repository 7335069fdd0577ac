/*
 * Drives the driver logout through four routes in Robolectric: the exit entry of the settings
 * menu, a forced-logout broadcast answered through its dialog, a data push received while signed
 * in, and the same push with nobody signed in. Each test runs against the backend prepared in
 * setUp. The assertions check what the app sent (taxista/logout and self-service/logout/api with
 * their parameters) and what both sides store afterwards: the local TaxiSetupObj flag and the
 * backend's record for driver 101.
 */
package br.com.caltetor.taxi.drivermachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.stubs.backend.BackendStandIn;
import br.com.caltetor.taxi.drivermachine.stubs.backend.RecordedCall;
import br.com.caltetor.taxi.drivermachine.stubs.device.Aparelho;
import br.com.caltetor.taxi.drivermachine.taxista.ConfiguracaoTaxistaActivity;
import br.com.caltetor.taxi.drivermachine.taxista.LoginTaxistaActivity;
import br.com.caltetor.taxi.drivermachine.taxista.MainTaxistaActivity;
import br.com.caltetor.taxi.drivermachine.taxista.PreferenciasCorridaActivity;
import br.com.caltetor.taxi.drivermachine.util.Util;

/** The driver's logout (BaseFragmentActivity.logoutTaxista / realizarLogoutForcado), by each route the app has. */
@RunWith(RobolectricTestRunner.class)
public class BaseFragmentActivityTest {

    /**
     * Replaced in setUp before each test and stopped in tearDown after it; every assertion about
     * requests reads the calls it recorded.
     */
    private BackendStandIn backend;
    private final Aparelho aparelho = new Aparelho();

    @Before
    public void setUp() throws Exception {
        backend = Aparelho.prepararComCentral();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    @Test
    public void saiPeloMenuDeConfiguracoes() {
        entrarAteAsPreferencias();
        // Read before the click, while the driver is still signed in, so it can be compared with
        // the session_token sent to self-service/logout/api.
        String token = TaxiSetupObj.carregar(Aparelho.app()).getSessionToken();
        ConfiguracaoTaxistaActivity configuracoes = aparelho.abrir(ConfiguracaoTaxistaActivity.class);

        // No dialog is answered on this route, unlike the forced logout below: the click alone
        // must lead to the login screen.
        configuracoes.findViewById(R.id.clConfSair).performClick();

        assertTrue(Aparelho.esperarTela(LoginTaxistaActivity.class));
        RecordedCall logout = backend.lastReceived("taxista/logout");
        // user_id is expected to carry the push token handed to the device, not the driver id,
        // which travels separately as id.
        assertEquals("101", logout.param("id"));
        assertEquals("joao.silva@example.com", logout.param("login"));
        assertEquals("token-push-teste", logout.param("user_id"));
        assertEquals(token, backend.lastReceived("self-service/logout/api").param("session_token"));
        // Both sides must agree afterwards: the local flag and the backend's record for driver 101
        // are both false.
        assertFalse(TaxiSetupObj.carregar(Aparelho.app()).getLogado());
        assertFalse(backend.driver("101").get("logado").getAsBoolean());
    }

    @Test
    public void logoutForcadoPelaCentralMostraAMensagemESai() {
        entrarAteAsPreferencias();
        ConfiguracaoTaxistaActivity configuracoes = aparelho.abrir(ConfiguracaoTaxistaActivity.class);

        // The broadcast carries the message to show; the short wait lets the receiver run and put
        // up the dialog before it is inspected.
        Util.sendBroadcastForceLogout(Aparelho.app(), "Voc\u00ea foi desconectado pela central.");
        Aparelho.aguardar(java.time.Duration.ofMillis(100));

        assertTrue(textosDoDialogo().contains("Voc\u00ea foi desconectado pela central."));
        // Before the dialog is confirmed, the local session is already cleared but no
        // taxista/logout has reached the backend; that call only appears after the positive button
        // is pressed.
        assertFalse(TaxiSetupObj.carregar(configuracoes).getLogado());
        assertTrue(backend.received("taxista/logout").isEmpty());
        ((AlertDialog) Aparelho.dialogo()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Aparelho.esperarTela(LoginTaxistaActivity.class));
        assertEquals("101", backend.lastReceived("taxista/logout").param("id"));
    }

    @Test
    public void pushDeLogoutAbreATelaPrincipalQueDesloga() {
        aparelho.entrar("joao.silva@example.com", "senha123");

        // The service is created directly and given the message as if Firebase Cloud Messaging had
        // delivered it; with a driver signed in, this payload makes the app open
        // MainTaxistaActivity.
        RemoteMessage push = new RemoteMessage.Builder("x@fcm.googleapis.com").setData(Map.of("pid", "32")).build();
        Robolectric.buildService(TxmFirebaseMessagingService.class).create().get().onMessageReceived(push);
        assertTrue(Aparelho.esperarTela(MainTaxistaActivity.class));
        // seguir brings up the screen started last, and the logout is then waited for instead of
        // checked at once, since it only happens after that screen runs.
        aparelho.seguir();

        assertTrue(Aparelho.esperar(() -> !backend.received("taxista/logout").isEmpty()));
        assertEquals("101", backend.lastReceived("taxista/logout").param("id"));
        assertFalse(TaxiSetupObj.carregar(Aparelho.app()).getLogado());
        assertTrue(Aparelho.esperarTela(LoginTaxistaActivity.class));
    }

    @Test
    public void pushDeLogoutSemMotoristaLogadoNaoFazNada() {
        RemoteMessage push = new RemoteMessage.Builder("x@fcm.googleapis.com").setData(Map.of("pid", "32")).build();
        Robolectric.buildService(TxmFirebaseMessagingService.class).create().get().onMessageReceived(push);
        // Three seconds gives any delayed reaction time to happen before the checks that nothing
        // did.
        Aparelho.aguardar(java.time.Duration.ofSeconds(3));

        // A null from seguir means the push started no screen.
        assertTrue(aparelho.seguir() == null);
        assertTrue(backend.received("taxista/logout").isEmpty());
    }

    /**
     * Signs in through the login form and waits for PreferenciasCorridaActivity; the loop after it
     * empties Robolectric's queue of started screens, because getNextStartedActivity removes each
     * intent it returns.
     */
    private void entrarAteAsPreferencias() {
        LoginTaxistaActivity login = aparelho.abrir(LoginTaxistaActivity.class);
        ((EditText) login.findViewById(R.id.edtTelefone)).setText("joao.silva@example.com");
        ((EditText) login.findViewById(R.id.edtSenha)).setText("senha123");
        login.findViewById(R.id.btnLogin).performClick();
        assertTrue(Aparelho.esperarTela(PreferenciasCorridaActivity.class));
        // the ride preferences are not opened: the driver goes to the menu from here
        while (org.robolectric.Shadows.shadowOf(Aparelho.app()).getNextStartedActivity() != null) {
        }
    }

    /**
     * Returns the texts of the dialog on show, or an empty list when there is none or it was
     * dismissed, so callers can use contains without null checks.
     */
    private static List<String> textosDoDialogo() {
        Dialog d = Aparelho.dialogo();
        return d == null || !d.isShowing() ? List.of() : Aparelho.textos(d.getWindow().getDecorView());
    }
}
