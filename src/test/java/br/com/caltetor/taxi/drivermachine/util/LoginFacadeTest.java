/*
 * Tests how the app uses session tokens around a password change. It covers renewing an expired
 * session and repeating the refused call, signing the driver out when renewal fails, and renewing
 * before the call when the stored expiry has passed. It also covers showing the refusal when
 * renewal after a 401 is off, and signing in without a token when the driver record has no
 * identity. Each test signs in with entrar, changes the backend or stored token state, then
 * submits trocarSenha and checks the recorded calls. The first two tests keep the prepared
 * central's config; the next two set renovar_token_apos_desautorizado to false.
 */
package br.com.caltetor.taxi.drivermachine.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.List;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.stubs.backend.BackendStandIn;
import br.com.caltetor.taxi.drivermachine.stubs.backend.RecordedCall;
import br.com.caltetor.taxi.drivermachine.stubs.device.Aparelho;
import br.com.caltetor.taxi.drivermachine.taxista.LoginTaxistaActivity;
import br.com.caltetor.taxi.drivermachine.taxista.PreferenciasCorridaActivity;
import br.com.caltetor.taxi.drivermachine.taxista.TrocaSenhaActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginFacadeTest {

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
    public void sessaoExpiradaERenovadaEAChamadaRepetida() {
        entrar("senha123");
        String tokenAntigo = TaxiSetupObj.carregar(Aparelho.app()).getSessionToken();
        // Invalidates the session on the backend while the app still holds the old token, so the
        // next call is refused.
        backend.expireSessions();

        trocarSenha("senha123", "nova456");

        // Two calls are expected: the first with the old token, answered 401, and the repeat after
        // the session is renewed.
        assertTrue(Aparelho.esperar(() -> backend.received("taxista/trocaSenha").size() == 2));
        List<RecordedCall> chamadas = backend.received("taxista/trocaSenha");
        assertEquals(401, chamadas.get(0).status());
        assertEquals(tokenAntigo, chamadas.get(0).header("X-Session-Token"));
        // One login from entrar plus one renewal after the 401.
        assertEquals(2, backend.received("self-service/login").size());
        String tokenNovo = TaxiSetupObj.carregar(Aparelho.app()).getSessionToken();
        assertNotEquals(tokenAntigo, tokenNovo);
        assertEquals(tokenNovo, chamadas.get(1).header("X-Session-Token"));
        assertEquals(200, chamadas.get(1).status());
        // The backend's stored password changed, so the repeated call, not only the refused one,
        // was applied.
        assertEquals("nova456", backend.driver("101").get("senha").getAsString());
    }

    @Test
    public void renovacaoRecusadaDeslogaOMotorista() {
        entrar("senha123");
        backend.expireSessions();
        // the password changed elsewhere: the stored one no longer renews the session
        backend.driver("101").addProperty("senha", "trocada-no-site");

        // The refused call triggers a renewal with the stored password "senha123", which the
        // backend no longer accepts.
        trocarSenha("senha123", "nova456");

        // A failed renewal clears the logged-in flag; the checks after it show the call was not
        // repeated and the login was answered 400.
        assertTrue(Aparelho.esperar(() -> !TaxiSetupObj.carregar(Aparelho.app()).getLogado()));
        assertEquals(1, backend.received("taxista/trocaSenha").size());
        assertEquals(400, backend.lastReceived("self-service/login").status());
    }

    @Test
    public void semRenovacaoAposRecusaOTokenVencidoERenovadoAntesDaChamada() {
        // With renewal after a refusal off, only a stored expiry already in the past leads to a
        // new login.
        backend.setConfig("renovar_token_apos_desautorizado", new JsonPrimitive(false));
        entrar("senha123");
        TaxiSetupObj taxi = TaxiSetupObj.carregar(Aparelho.app());
        String tokenAntigo = taxi.getSessionToken();
        // a day later: the session the server gave has run out
        taxi.setSessionTokenExpiresAt(Instant.now().minus(1, ChronoUnit.HOURS).toString());
        taxi.salvar(Aparelho.app());

        trocarSenha("senha123", "nova456");

        assertTrue(Aparelho.esperar(() -> !backend.received("taxista/trocaSenha").isEmpty()));
        // One login from entrar and one renewal made before trocaSenha, so the single call carries
        // the new token and gets 200.
        assertEquals(2, backend.received("self-service/login").size());
        RecordedCall chamada = backend.lastReceived("taxista/trocaSenha");
        assertNotEquals(tokenAntigo, chamada.header("X-Session-Token"));
        assertEquals(TaxiSetupObj.carregar(Aparelho.app()).getSessionToken(), chamada.header("X-Session-Token"));
        assertEquals(200, chamada.status());
    }

    @Test
    public void semRenovacaoAposRecusaAChamadaRecusadaMostraOMotivo() {
        backend.setConfig("renovar_token_apos_desautorizado", new JsonPrimitive(false));
        entrar("senha123");
        // The stored expiry is still in the future, so the old token is sent, gets 401, and with
        // renewal off the dialog shows the reason.
        backend.expireSessions();

        trocarSenha("senha123", "nova456");

        assertTrue(Aparelho.esperar(() -> Aparelho.dialogo() != null && Aparelho.dialogo().isShowing()
                && Aparelho.textos(Aparelho.dialogo().getWindow().getDecorView()).toString().contains("Sessão expirada.")));
        assertEquals(401, backend.lastReceived("taxista/trocaSenha").status());
    }

    @Test
    public void motoristaSemIdentidadeEntraSemTokenDeSessao() {
        // Without "identity" on the driver record, the login does not create a session token.
        backend.driver("101").remove("identity");

        entrar("senha123");

        // Neither login endpoint was called, the token feature is off for this driver, and the
        // config request went without the X-Session-Token header.
        assertTrue(backend.received("self-service/login/api").isEmpty());
        assertTrue(backend.received("self-service/login").isEmpty());
        TaxiSetupObj taxi = TaxiSetupObj.carregar(Aparelho.app());
        assertTrue(taxi.getLogado());
        assertFalse(taxi.getEnableSessionToken());
        assertNull(backend.lastReceived("configuracao").header("X-Session-Token"));
    }

    /** Signs in on the login screen up to the ride preferences the app then opens. */
    private void entrar(String senha) {
        // Fills the two login fields and touches the button, then waits for
        // PreferenciasCorridaActivity, the screen the app opens after signing in.
        LoginTaxistaActivity login = aparelho.abrir(LoginTaxistaActivity.class);
        ((EditText) login.findViewById(R.id.edtTelefone)).setText("joao.silva@example.com");
        ((EditText) login.findViewById(R.id.edtSenha)).setText(senha);
        login.findViewById(R.id.btnLogin).performClick();
        assertTrue(Aparelho.esperarTela(PreferenciasCorridaActivity.class));
    }

    /**
     * Only submits the form; each test waits for the outcome it expects.
     */
    private void trocarSenha(String atual, String nova) {
        TrocaSenhaActivity tela = aparelho.abrir(TrocaSenhaActivity.class);
        ((EditText) tela.findViewById(R.id.edtSenhaAtual)).setText(atual);
        ((EditText) tela.findViewById(R.id.edtNovaSenha)).setText(nova);
        ((EditText) tela.findViewById(R.id.edtRepetirSenha)).setText(nova);
        tela.findViewById(R.id.btnSalvarSenha).performClick();
    }
}
