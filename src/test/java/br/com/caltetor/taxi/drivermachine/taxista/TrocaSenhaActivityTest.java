/*
 * Robolectric tests of password change. setUp logs in through the login screen and waits for the
 * ride preferences screen, so every test starts as a logged-in driver. The first test arrives
 * through the settings screen. The others open the change screen directly, fill the three fields
 * and check the server call, the backend's stored password, the dialog text and whether the screen
 * closed.
 */
package br.com.caltetor.taxi.drivermachine.taxista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import java.util.List;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.stubs.backend.BackendStandIn;
import br.com.caltetor.taxi.drivermachine.stubs.backend.RecordedCall;
import br.com.caltetor.taxi.drivermachine.stubs.device.Aparelho;

@RunWith(RobolectricTestRunner.class)
public class TrocaSenhaActivityTest {

    private BackendStandIn backend;
    private final Aparelho aparelho = new Aparelho();

    @Before
    public void setUp() throws Exception {
        backend = Aparelho.prepararComCentral();
        // Real login flow; the tests rely on the account it leaves logged in for the login
        // parameter of trocaSenha.
        LoginTaxistaActivity login = aparelho.abrir(LoginTaxistaActivity.class);
        ((EditText) login.findViewById(R.id.edtTelefone)).setText("joao.silva@example.com");
        ((EditText) login.findViewById(R.id.edtSenha)).setText("senha123");
        login.findViewById(R.id.btnLogin).performClick();
        assertTrue(Aparelho.esperarTela(PreferenciasCorridaActivity.class));
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    @Test
    public void trocaASenhaPelasConfiguracoes() {
        ConfiguracaoTaxistaActivity configuracoes = aparelho.abrir(ConfiguracaoTaxistaActivity.class);
        configuracoes.findViewById(R.id.clSenha).performClick();
        assertTrue(Aparelho.esperarTela(TrocaSenhaActivity.class));
        TrocaSenhaActivity tela = (TrocaSenhaActivity) aparelho.seguir();

        preencher(tela, "senha123", "nova456", "nova456");
        tela.findViewById(R.id.btnSalvarSenha).performClick();

        // All four form values are sent, and the backend's record for driver 101 takes the new
        // password.
        assertTrue(Aparelho.esperar(() -> textosDoDialogo().contains(tela.getString(R.string.senhaAlterada))));
        RecordedCall chamada = backend.lastReceived("taxista/trocaSenha");
        assertEquals("joao.silva@example.com", chamada.param("login"));
        assertEquals("senha123", chamada.param("senha_atual"));
        assertEquals("nova456", chamada.param("nova_senha"));
        assertEquals("nova456", chamada.param("confirmacao"));
        assertEquals("nova456", backend.driver("101").get("senha").getAsString());
        ((AlertDialog) Aparelho.dialogo()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Finishing happens after the dialog's OK; the short pause lets that run before the check.
        Aparelho.aguardar(Duration.ofMillis(100));
        assertTrue(tela.isFinishing());
    }

    @Test
    public void senhaAtualErradaMostraAMensagemDoServidor() {
        TrocaSenhaActivity tela = aparelho.abrir(TrocaSenhaActivity.class);

        preencher(tela, "errada", "nova456", "nova456");
        tela.findViewById(R.id.btnSalvarSenha).performClick();

        // The message comes from the server's refusal, and the stored password must stay senha123.
        assertTrue(Aparelho.esperar(() -> textosDoDialogo().contains("Senha atual incorreta.")));
        assertEquals("senha123", backend.driver("101").get("senha").getAsString());
        assertFalse(tela.isFinishing());
    }

    @Test
    public void confirmacaoDiferenteERecusadaAntesDeQualquerChamada() {
        TrocaSenhaActivity tela = aparelho.abrir(TrocaSenhaActivity.class);

        preencher(tela, "senha123", "nova456", "nova789");
        tela.findViewById(R.id.btnSalvarSenha).performClick();
        // Validation is local, so there is nothing to poll for. The one-second wait lets any
        // wrongly started request show up before asserting none was recorded.
        Aparelho.aguardar(Duration.ofSeconds(1));

        assertTrue(textosDoDialogo().contains(tela.getString(R.string.senhasNaoBatem)));
        assertTrue(backend.received("taxista/trocaSenha").isEmpty());
    }

    @Test
    public void campoVazioERecusadoAntesDeQualquerChamada() {
        TrocaSenhaActivity tela = aparelho.abrir(TrocaSenhaActivity.class);

        preencher(tela, "", "nova456", "nova456");
        tela.findViewById(R.id.btnSalvarSenha).performClick();
        Aparelho.aguardar(Duration.ofSeconds(1));

        assertTrue(textosDoDialogo().contains(tela.getString(R.string.camposObrigatorios)));
        assertTrue(backend.received("taxista/trocaSenha").isEmpty());
    }

    private static void preencher(TrocaSenhaActivity tela, String atual, String nova, String repetir) {
        ((EditText) tela.findViewById(R.id.edtSenhaAtual)).setText(atual);
        ((EditText) tela.findViewById(R.id.edtNovaSenha)).setText(nova);
        ((EditText) tela.findViewById(R.id.edtRepetirSenha)).setText(repetir);
    }

    /**
     * Empty when no dialog is showing, so the polling lambdas never dereference a null or closed
     * dialog.
     */
    private static List<String> textosDoDialogo() {
        Dialog d = Aparelho.dialogo();
        return d == null || !d.isShowing() ? List.of() : Aparelho.textos(d.getWindow().getDecorView());
    }
}
