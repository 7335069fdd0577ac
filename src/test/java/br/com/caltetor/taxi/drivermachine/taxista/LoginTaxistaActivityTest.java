/*
 * Robolectric tests drive the driver login screen against a local backend started fresh for each
 * test. They cover picking an environment from a list, typing a host and key, and reading a QR
 * code, along with environment changes that fail and are undone, and signing in. setUp resets
 * process state, starts the backend, points ShadowListaAmbientes at the backend's environment
 * list, grants permissions and sets a push token. The helpers at the end open dialogs and pick
 * items by polling with Aparelho.esperar, because the screen's requests finish asynchronously.
 * Each test then checks values stored through EnvironmentUtil and the requests the backend
 * recorded.
 */
package br.com.caltetor.taxi.drivermachine.taxista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import br.com.caltetor.taxi.drivermachine.LeitorQRActivity;
import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.stubs.backend.BackendStandIn;
import br.com.caltetor.taxi.drivermachine.stubs.backend.RecordedCall;
import br.com.caltetor.taxi.drivermachine.stubs.device.Aparelho;
import br.com.caltetor.taxi.drivermachine.stubs.device.CameraQR;
import br.com.caltetor.taxi.drivermachine.stubs.device.ProcessoNovo;
import br.com.caltetor.taxi.drivermachine.stubs.device.ShadowListaAmbientes;
import br.com.caltetor.taxi.drivermachine.util.EnvironmentUtil;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowListaAmbientes.class)
public class LoginTaxistaActivityTest {

    /**
     * Replaced in every setUp and stopped in tearDown, so no test sees calls recorded by another.
     */
    private BackendStandIn backend;
    /**
     * JUnit creates a new test instance per method, so each test gets its own Aparelho.
     */
    private final Aparelho aparelho = new Aparelho();

    @Before
    public void setUp() throws Exception {
        ProcessoNovo.iniciar();
        backend = new BackendStandIn().start();
        // endereco is a static field, so this is how the shadowed environment list reaches this
        // test's backend; tearDown clears it again.
        ShadowListaAmbientes.endereco = backend.ambientesUrl();
        Aparelho.concederPermissoes();
        // The same token is later expected as the user_id parameter of the taxista/login request.
        Aparelho.receberTokenPush("token-push-teste");
    }

    @After
    public void tearDown() throws Exception {
        // Cleared before the backend stops, so the static address does not carry into the next
        // test.
        ShadowListaAmbientes.endereco = null;
        backend.stop();
    }

    // ---------------------------------------------------------------- ambiente

    @Test
    public void alteraOAmbienteEscolhendoNaListaDeAmbientes() {
        // The helper returns only after the backend has recorded an ambientes request.
        LoginTaxistaActivity login = abrirLoginComListaDeAmbientes();

        tocarNoBotaoDeAmbiente(login);
        // Two picks in a row: first the server entry named by the backend's host and port, then
        // the bandeira offered for it. Each escolherItem waits for a list dialog to be showing.
        escolherItem("Stand-in " + backend.ipPort());
        escolherItem("Central Teste T\u00e1xi");

        assertTrue(Aparelho.esperarTela(LoginTaxistaActivity.class));
        assertEquals(backend.apiUrl(), EnvironmentUtil.getEnvironmentUrl(login));
        assertEquals(backend.appKey(), EnvironmentUtil.getEnvironmentAppKey(login));
        assertEquals("Central Teste T\u00e1xi", EnvironmentUtil.getEnvironmentBandeira(login));
        // The configuracao request carrying the new App-Key header shows that the switch reached
        // the server, not only local storage.
        assertEquals(backend.appKey(), backend.lastReceived("configuracao").header("App-Key"));
        Button botao = aparelho.seguir().findViewById(R.id.btnAlterarAmbiente);
        // The button label joins host:port and the bandeira with a newline, for example
        // "host:port\nCentral Teste Táxi".
        assertEquals(backend.ipPort() + "\nCentral Teste T\u00e1xi", botao.getText().toString());
    }

    @Test
    public void bandeiraSemNomeEIdentificadaPelaChaveNaListaDeAmbientes() {
        // Points the device at the backend up front instead of going through the list dialog.
        Aparelho.apontarPara(backend);

        LoginTaxistaActivity login = aparelho.abrir(LoginTaxistaActivity.class);

        Button botao = login.findViewById(R.id.btnAlterarAmbiente);
        // Polled rather than read once, because the label is filled in only after the asynchronous
        // environment data arrives.
        assertTrue(Aparelho.esperar(() -> botao.getText().toString().equals(backend.ipPort() + "\nCentral Teste T\u00e1xi")));
        assertEquals("Central Teste T\u00e1xi", EnvironmentUtil.getEnvironmentBandeira(login));
    }

    @Test
    public void alteraOAmbientePeloEnderecoEChaveDigitados() {
        LoginTaxistaActivity login = abrirLoginComListaDeAmbientes();

        tocarNoBotaoDeAmbiente(login);
        // Manual entry asks in two dialogs in this order: host:port first, then the app key.
        escolherItem("Inserir manualmente");
        digitarNoDialogo(backend.ipPort());
        digitarNoDialogo(backend.appKey());

        assertTrue(Aparelho.esperarTela(LoginTaxistaActivity.class));
        assertEquals(backend.apiUrl(), EnvironmentUtil.getEnvironmentUrl(login));
        assertEquals(backend.appKey(), backend.lastReceived("configuracao").header("App-Key"));
        // guardados para a próxima entrada manual
        assertEquals(backend.ipPort(), EnvironmentUtil.loadSavedInputIP(login));
        assertEquals(backend.appKey(), EnvironmentUtil.loadSavedInputAppKey(login));
    }

    @Test
    public void alteraOAmbientePeloQRCodeLidoNaCamera() {
        LoginTaxistaActivity login = abrirLoginComListaDeAmbientes();

        // Runs the whole scan round trip, including handing the reader's result back to the login
        // screen.
        lerQRCode(login, backend.qrCode());

        assertTrue(Aparelho.esperarTela(LoginTaxistaActivity.class));
        assertEquals(backend.apiUrl(), EnvironmentUtil.getEnvironmentUrl(login));
        assertEquals(backend.appKey(), EnvironmentUtil.getEnvironmentAppKey(login));
        assertEquals(backend.appKey(), backend.lastReceived("configuracao").header("App-Key"));
    }

    @Test
    public void qrCodeSemChaveEEnderecoNaoAlteraOAmbiente() {
        Aparelho.apontarPara(backend);
        LoginTaxistaActivity login = abrirLoginComListaDeAmbientes();

        // Text that carries neither an address nor a key.
        lerQRCode(login, "texto-qualquer");

        assertEquals("QR Code inv\u00e1lido", ShadowToast.getTextOfLatestToast());
        assertEquals(backend.apiUrl(), EnvironmentUtil.getEnvironmentUrl(login));
        // An empty list means the screen made no configuracao request at all for the bad code.
        assertTrue(backend.received("configuracao").isEmpty());
    }

    @Test
    public void ambienteQueNaoRespondeTemAAlteracaoDesfeita() throws Exception {
        // A second server is started and stopped at once only to get a host:port where nothing is
        // listening.
        BackendStandIn desligado = new BackendStandIn().start();
        String enderecoDesligado = desligado.ipPort();
        desligado.stop();
        // Makes the live backend the current environment, which the rollback must restore.
        Aparelho.apontarPara(backend);
        LoginTaxistaActivity login = abrirLoginComListaDeAmbientes();

        tocarNoBotaoDeAmbiente(login);
        escolherItem("Inserir manualmente");
        digitarNoDialogo(enderecoDesligado);
        digitarNoDialogo("outra-chave");

        // The failure surfaces asynchronously, so the test polls the texts of the dialogs that are
        // showing.
        assertTrue(Aparelho.esperar(() -> textosDosDialogos().contains("A altera\u00e7\u00e3o de ambiente foi desfeita")));
        assertEquals(backend.apiUrl(), EnvironmentUtil.getEnvironmentUrl(login));
        assertEquals(backend.appKey(), EnvironmentUtil.getEnvironmentAppKey(login));
        // The screen stays open after the rollback rather than finishing.
        assertFalse(login.isFinishing());
    }

    @Test
    public void ambienteQueRecusaAConfiguracaoTemAAlteracaoDesfeita() {
        Aparelho.apontarPara(backend);
        LoginTaxistaActivity login = abrirLoginComListaDeAmbientes();
        // Makes only the next configuracao request answer HTTP 500. It is queued after the screen
        // has opened and its list has been requested.
        backend.answerNext("configuracao", 500);

        tocarNoBotaoDeAmbiente(login);
        escolherItem("Inserir manualmente");
        digitarNoDialogo(backend.ipPort());
        digitarNoDialogo("outra-chave");

        assertTrue(Aparelho.esperar(() -> textosDosDialogos().contains("A altera\u00e7\u00e3o de ambiente foi desfeita")));
        // The rejected request carried the new key, so the change was really attempted before
        // being undone.
        assertEquals("outra-chave", backend.lastReceived("configuracao").header("App-Key"));
        assertEquals(backend.appKey(), EnvironmentUtil.getEnvironmentAppKey(login));
        // the configuration is asked for again: the driver signs in
        ((EditText) login.findViewById(R.id.edtTelefone)).setText("joao.silva@example.com");
        ((EditText) login.findViewById(R.id.edtSenha)).setText("senha123");
        // Signing in after the rollback lets the test check which key the next configuracao
        // request uses.
        login.findViewById(R.id.btnLogin).performClick();
        assertTrue(Aparelho.esperarTela(PreferenciasCorridaActivity.class));
        // The original key on this latest request shows that the restored environment is the one
        // in use.
        assertEquals(backend.appKey(), backend.lastReceived("configuracao").header("App-Key"));
    }

    // ---------------------------------------------------------------- login

    @Test
    public void entraComTokenDeSessaoEAbreAsPreferencias() {
        Aparelho.apontarPara(backend);
        LoginTaxistaActivity login = aparelho.abrir(LoginTaxistaActivity.class);

        ((EditText) login.findViewById(R.id.edtTelefone)).setText("joao.silva@example.com");
        ((EditText) login.findViewById(R.id.edtSenha)).setText("senha123");
        // One click starts the whole chain: taxista/login, then self-service/login, then
        // configuracao.
        login.findViewById(R.id.btnLogin).performClick();

        assertTrue(Aparelho.esperarTela(PreferenciasCorridaActivity.class));
        RecordedCall chamada = backend.lastReceived("taxista/login");
        assertEquals("joao.silva@example.com", chamada.param("login"));
        assertEquals("senha123", chamada.param("senha"));
        // The push token set in setUp travels as user_id.
        assertEquals("token-push-teste", chamada.param("user_id"));
        // A second sign-in goes to self-service/login with an identifier and the same password
        // typed on the screen.
        RecordedCall shadowLogin = backend.lastReceived("self-service/login");
        assertEquals("identity-101", shadowLogin.param("identifier"));
        assertEquals("senha123", shadowLogin.param("password"));
        // After sign-in, configuracao is requested with the driver id taken from the login.
        assertEquals("101", backend.lastReceived("configuracao").param("taxista_id"));
        TaxiSetupObj taxi = TaxiSetupObj.carregar(login);
        assertTrue(taxi.getLogado());
        assertEquals("101", taxi.getTaxistaID());
        // The session token issued by this backend starts with "st-".
        assertTrue(taxi.getSessionToken().startsWith("st-"));
        // Login finishes itself once the preferences screen opens.
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginESenhaSalvosPreenchemATelaNaProximaVez() {
        Aparelho.apontarPara(backend);
        LoginTaxistaActivity login = aparelho.abrir(LoginTaxistaActivity.class);
        ((EditText) login.findViewById(R.id.edtTelefone)).setText("joao.silva@example.com");
        ((EditText) login.findViewById(R.id.edtSenha)).setText("senha123");
        ((CheckBox) login.findViewById(R.id.checkSalvarSenha)).setChecked(true);
        // The checkbox is ticked before the click so the credentials are saved.
        login.findViewById(R.id.btnLogin).performClick();
        assertTrue(Aparelho.esperarTela(PreferenciasCorridaActivity.class));

        // A new login screen opened on the same device is expected to come back pre-filled.
        LoginTaxistaActivity proxima = aparelho.abrir(LoginTaxistaActivity.class);

        assertEquals("joao.silva@example.com", ((EditText) proxima.findViewById(R.id.edtTelefone)).getText().toString());
        assertEquals("senha123", ((EditText) proxima.findViewById(R.id.edtSenha)).getText().toString());
        assertTrue(((CheckBox) proxima.findViewById(R.id.checkSalvarSenha)).isChecked());
    }

    @Test
    public void senhaErradaMostraAMensagemDoServidor() {
        Aparelho.apontarPara(backend);
        LoginTaxistaActivity login = aparelho.abrir(LoginTaxistaActivity.class);

        ((EditText) login.findViewById(R.id.edtTelefone)).setText("joao.silva@example.com");
        ((EditText) login.findViewById(R.id.edtSenha)).setText("errada");
        login.findViewById(R.id.btnLogin).performClick();

        assertTrue(Aparelho.esperar(() -> textosDosDialogos().contains("Login ou senha inv\u00e1lidos.")));
        // Exactly one login call and no self-service call: the second sign-in step only follows a
        // successful first one.
        assertEquals(1, backend.received("taxista/login").size());
        assertTrue(backend.received("self-service/login").isEmpty());
        // A refused login leaves the stored setup logged out.
        assertFalse(TaxiSetupObj.carregar(login).getLogado());
        assertFalse(login.isFinishing());
    }

    @Test
    public void senhaVaziaERecusadaAntesDeQualquerChamada() {
        Aparelho.apontarPara(backend);
        LoginTaxistaActivity login = aparelho.abrir(LoginTaxistaActivity.class);

        ((EditText) login.findViewById(R.id.edtTelefone)).setText("joao.silva@example.com");
        // The password is left empty on purpose.
        login.findViewById(R.id.btnLogin).performClick();
        // A fixed wait, since there is no event to poll for when the expected outcome is that no
        // call happens.
        Aparelho.aguardar(java.time.Duration.ofSeconds(1));

        assertTrue(textosDosDialogos().contains(login.getString(R.string.camposObrigatorios)));
        assertTrue(backend.received("taxista/login").isEmpty());
    }

    // ---------------------------------------------------------------- apoio

    private LoginTaxistaActivity abrirLoginComListaDeAmbientes() {
        // Waits until opening the screen has requested the environment list, so the tests start
        // from a loaded screen.
        LoginTaxistaActivity login = aparelho.abrir(LoginTaxistaActivity.class);
        assertTrue(Aparelho.esperar(() -> !backend.received("ambientes").isEmpty()));
        return login;
    }

    /** Environment button, "Escanear QR Code", the camera reads the code, the reader answers the login screen. */
    private void lerQRCode(LoginTaxistaActivity login, String conteudo) {
        tocarNoBotaoDeAmbiente(login);
        escolherItem("Escanear QR Code");
        // The login screen starts the reader for a result. The shadow captures that intent instead
        // of launching it.
        ShadowActivity.IntentForResult pedido = shadowOf(login).getNextStartedActivityForResult();
        // Checks that the captured request targets LeitorQRActivity.
        assertEquals(LeitorQRActivity.class.getName(), pedido.intent.getComponent().getClassName());
        // The reader is opened by hand with the captured intent.
        LeitorQRActivity leitor = aparelho.abrir(LeitorQRActivity.class, pedido.intent);
        CameraQR.ler(leitor, conteudo);
        Aparelho.aguardar(java.time.Duration.ofMillis(100));
        // A finishing reader means it has handled the code before the result is read.
        assertTrue(leitor.isFinishing());
        // Robolectric does not deliver activity results on its own, so the reader's code and
        // intent are passed back to the login screen here.
        shadowOf(login).receiveResult(pedido.intent, shadowOf(leitor).getResultCode(), shadowOf(leitor).getResultIntent());
    }

    /** Taps the environment button (again, while the screen says the list has not arrived) until the list shows. */
    private static void tocarNoBotaoDeAmbiente(LoginTaxistaActivity login) {
        // Clicks only when no list is showing, so a retry never taps behind an open list. On
        // timeout the message includes the latest toast text.
        assertTrue("A lista de ambientes não abriu: " + ShadowToast.getTextOfLatestToast(), Aparelho.esperar(() -> {
            if (!listaAberta()) {
                login.findViewById(R.id.btnAlterarAmbiente).performClick();
            }
            return listaAberta();
        }));
    }

    /**
     * A list dialog is recognised as a showing AlertDialog with a ListView. The text input dialogs
     * used by digitarNoDialogo fail this check.
     */
    private static boolean listaAberta() {
        return Aparelho.dialogo() instanceof AlertDialog && ((AlertDialog) Aparelho.dialogo()).getListView() != null
                && Aparelho.dialogo().isShowing();
    }

    /** Taps the item with this text in the list dialog the screen shows. */
    private static void escolherItem(String item) {
        assertTrue(Aparelho.esperar(LoginTaxistaActivityTest::listaAberta));
        AlertDialog dialogo = (AlertDialog) Aparelho.dialogo();
        android.widget.ListView lista = dialogo.getListView();
        // Matches the String.valueOf of each adapter item exactly, so the text passed in must
        // equal the item's label.
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            if (item.equals(String.valueOf(lista.getAdapter().getItem(i)))) {
                // Clicks with a null view, using the item's position for both position and id.
                lista.performItemClick(null, i, i);
                Aparelho.aguardar(java.time.Duration.ofMillis(100));
                return;
            }
        }
        // Fails the test when no item matches, instead of silently doing nothing.
        throw new AssertionError("Item " + item + " não está na lista");
    }

    /** Types into the input dialog of the environment entry and confirms. */
    private static void digitarNoDialogo(String texto) {
        // Waits for a showing dialog that has an R.id.editText field, which marks the input step
        // rather than a list.
        assertTrue(Aparelho.esperar(() -> Aparelho.dialogo() != null && Aparelho.dialogo().isShowing()
                && Aparelho.dialogo().findViewById(R.id.editText) != null));
        Dialog dialogo = Aparelho.dialogo();
        EditText campo = dialogo.findViewById(R.id.editText);
        campo.setText(texto);
        // btnAcao confirms the typed value; a short pause follows so the next step can appear.
        dialogo.findViewById(R.id.btnAcao).performClick();
        Aparelho.aguardar(java.time.Duration.ofMillis(100));
    }

    /**
     * Gathers the visible texts of all dialogs still showing.
     */
    private static List<String> textosDosDialogos() {
        List<String> textos = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // ShadowDialog also lists dialogs that were shown and then dismissed, so those are
            // skipped.
            if (d.isShowing()) {
                textos.addAll(Aparelho.textos(d.getWindow().getDecorView()));
            }
        }
        return textos;
    }
}
