package br.com.caltetor.taxi.drivermachine.taxista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.stubs.backend.BackendStandIn;
import br.com.caltetor.taxi.drivermachine.stubs.device.Aparelho;

@RunWith(RobolectricTestRunner.class)
public class EsqueceuSenhaActivityTest {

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
    public void pedeNovaSenhaPelaTelaDeLoginEMostraARespostaDaCentral() {
        LoginTaxistaActivity login = aparelho.abrir(LoginTaxistaActivity.class);
        login.findViewById(R.id.btnEsqueceuSenha).performClick();
        assertTrue(Aparelho.esperarTela(EsqueceuSenhaActivity.class));
        // The screen the login opened is taken from the device stub, not built directly.
        EsqueceuSenhaActivity tela = (EsqueceuSenhaActivity) aparelho.seguir();

        ((EditText) tela.findViewById(R.id.edtEmail)).setText("joao.silva@example.com ");
        // The trailing space typed into the field is expected to be gone from the login parameter
        // checked below.
        tela.findViewById(R.id.btnEnviarEmail).performClick();

        assertTrue(Aparelho.esperar(() -> textosDoDialogo().contains("Uma nova senha foi enviada para joao.silva@example.com.")));
        assertEquals("joao.silva@example.com", backend.lastReceived("taxista/esqueci").param("login"));
        // The request's user_id carries the device's push token value.
        assertEquals("token-push-teste", backend.lastReceived("taxista/esqueci").param("user_id"));
        // A successful request must have replaced the driver's stored password.
        assertNotEquals("senha123", backend.driver("101").get("senha").getAsString());
        ((AlertDialog) Aparelho.dialogo()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A short pause lets the finish triggered by the positive button take effect before it is
        // checked.
        Aparelho.aguardar(Duration.ofMillis(100));
        assertTrue(tela.isFinishing());
    }

    @Test
    public void loginDesconhecidoMostraAMensagemDoServidorEFicaNaTela() {
        EsqueceuSenhaActivity tela = aparelho.abrir(EsqueceuSenhaActivity.class);

        ((EditText) tela.findViewById(R.id.edtEmail)).setText("ninguem@example.com");
        tela.findViewById(R.id.btnEnviarEmail).performClick();

        assertTrue(Aparelho.esperar(() -> textosDoDialogo().contains("Login n\u00e3o encontrado.")));
        // An unknown login must leave the existing driver's password as it was.
        assertEquals("senha123", backend.driver("101").get("senha").getAsString());
        assertFalse(tela.isFinishing());
    }

    @Test
    public void emailVazioERecusadoAntesDeQualquerChamada() {
        EsqueceuSenhaActivity tela = aparelho.abrir(EsqueceuSenhaActivity.class);

        tela.findViewById(R.id.btnEnviarEmail).performClick();
        // A fixed wait is used instead of a condition, because what is proved is that no call
        // arrives within that second.
        Aparelho.aguardar(Duration.ofSeconds(1));

        assertTrue(textosDoDialogo().contains(tela.getString(R.string.emailObrigatorios)));
        assertTrue(backend.received("taxista/esqueci").isEmpty());
    }

    /**
     * Returns an empty list when there is no dialog or it is hidden, so polling waits can call
     * contains without a null check.
     */
    private static java.util.List<String> textosDoDialogo() {
        Dialog d = Aparelho.dialogo();
        return d == null || !d.isShowing() ? java.util.List.of() : Aparelho.textos(d.getWindow().getDecorView());
    }
}
