/*
 * Covers the terms of use and privacy policy screens: reading and accepting new terms after
 * sign-in, loading a topic icon from an address the central gives, a refused acceptance when the
 * terms changed meanwhile, leaving without accepting, and the read-only privacy policy opened from
 * login. termos builds the JSON the backend serves, or that abrirTermos parses into
 * ObterTermoAtualJson before opening the terms as the main screen does. The assertions compare the
 * recorded termos/aceitarTermos parameters, the driver record's termos_uso_aceito_id and the local
 * aceite_pendente flag.
 */
package br.com.caltetor.taxi.drivermachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.PictureDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import br.com.caltetor.taxi.drivermachine.obj.json.ObterTermoAtualObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.caltetor.taxi.drivermachine.stubs.backend.BackendStandIn;
import br.com.caltetor.taxi.drivermachine.stubs.backend.RecordedCall;
import br.com.caltetor.taxi.drivermachine.stubs.device.Aparelho;
import br.com.caltetor.taxi.drivermachine.taxista.LoginTaxistaActivity;
import br.com.caltetor.taxi.drivermachine.taxista.PreferenciasCorridaActivity;

@RunWith(RobolectricTestRunner.class)
public class TermosUsoPrivacidadeActivityTest {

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
    public void termosNovosSaoLidosEAceitosAoChegarNaTelaPrincipal() {
        // After setTermos publishes terms 13 and policy 6, sign-in is expected to set
        // aceite_pendente and open TermosDeUsoActivity.
        backend.setTermos(termos("13", "<p>Termos de uso, vers\u00e3o 13.</p>", "6"));

        aparelho.entrar("joao.silva@example.com", "senha123");

        assertTrue(ConfiguracaoTaxistaSetupObj.carregar(Aparelho.app()).getAceite_pendente());
        assertTrue(Aparelho.esperarTela(TermosDeUsoActivity.class));
        TermosDeUsoActivity tela = (TermosDeUsoActivity) aparelho.seguir();
        // The short wait lets the terms HTML load into the screen before its texts are read.
        Aparelho.aguardar(Duration.ofMillis(100));
        List<String> textos = Aparelho.textos(tela);
        assertTrue(textos.toString(), textos.contains("Termos de uso, vers\u00e3o 13."));
        assertTrue(textos.contains("Seus dados"));
        // btnAceitar is enabled only after both items are ticked: accepting the terms alone still
        // leaves it disabled until the data-sharing consent is ticked too.
        assertFalse(tela.btnAceitar.isEnabled());
        tela.txtAceitoTermos.performClick();
        assertFalse(tela.btnAceitar.isEnabled());
        tela.txtAceitoCompartilhamento.performClick();
        assertTrue(tela.btnAceitar.isEnabled());

        tela.btnAceitar.performClick();

        assertTrue(Aparelho.esperar(tela::isFinishing));
        RecordedCall aceite = backend.lastReceived("termos/aceitarTermos");
        // The acceptance sends the ids of the exact versions shown (terms 13, policy 6) together
        // with driver id 101, and the backend then stores 13 as accepted.
        assertEquals("13", aceite.param("termos_uso_id"));
        assertEquals("6", aceite.param("politica_privacidade_id"));
        assertEquals("101", aceite.param("taxista_id"));
        assertEquals(Activity.RESULT_OK, shadowOf(tela).getResultCode());
        // The pending flag is cleared locally once the backend accepts.
        assertFalse(ConfiguracaoTaxistaSetupObj.carregar(tela).getAceite_pendente());
        assertEquals("13", backend.driver("101").get("termos_uso_aceito_id").getAsString());
    }

    @Test
    public void iconeDoTopicoEBaixadoDoEnderecoDadoPelaCentral() {
        // the driver accepted older terms: the central's current ones (the seed's) are shown at sign-in
        backend.driver("101").addProperty("termos_uso_aceito_id", "11");
        // With 11 recorded as accepted, the current terms count as new, so sign-in opens
        // TermosDeUsoActivity with the topics the backend serves.
        aparelho.entrar("joao.silva@example.com", "senha123");
        assertTrue(Aparelho.esperarTela(TermosDeUsoActivity.class));
        TermosDeUsoActivity tela = (TermosDeUsoActivity) aparelho.seguir();

        ImageView icone = tela.findViewById(R.id.imgItem);
        // The icon arrives asynchronously, so the check polls until a PictureDrawable is set; the
        // backend must have seen exactly one request for the SVG.
        assertTrue(Aparelho.esperar(() -> icone.getDrawable() instanceof PictureDrawable));
        assertEquals(1, backend.received("icones/localizacao.svg").size());
    }

    @Test
    public void aceiteDeTermosJaSubstituidosMostraOErro() {
        entrarAteAsPreferencias();
        // The screen shows terms 12 and policy 5; the backend then switches to 13 and 6 before the
        // driver accepts.
        TermosDeUsoActivity tela = abrirTermos(termos("12", "<p>Termos antigos.</p>", "5"));
        // the central publishes newer terms while the driver reads
        backend.setTermos(termos("13", "<p>Termos novos.</p>", "6"));

        tela.txtAceitoTermos.performClick();
        tela.txtAceitoCompartilhamento.performClick();
        tela.btnAceitar.performClick();

        assertTrue(Aparelho.esperarTela(MensagemErroModalActivity.class));
        // The app still sends 12, the id on screen; after the refusal the error modal opens, the
        // terms screen stays open and the driver's accepted id reads 12.
        assertEquals("12", backend.lastReceived("termos/aceitarTermos").param("termos_uso_id"));
        assertFalse(tela.isFinishing());
        assertEquals("12", backend.driver("101").get("termos_uso_aceito_id").getAsString());
    }

    @Test
    public void voltarSemAceitarPedeConfirmacaoESaiSemAceite() {
        entrarAteAsPreferencias();
        TermosDeUsoActivity tela = abrirTermos(termos("13", "<p>Termos novos.</p>", "6"));

        // The back button asks for confirmation with aviso_nao_aceite, and the screen stays open
        // until the positive button is pressed.
        tela.findViewById(R.id.btnBack).performClick();
        Aparelho.aguardar(Duration.ofMillis(100));
        assertTrue(textosDoDialogo().contains(tela.getString(R.string.aviso_nao_aceite)));
        assertFalse(tela.isFinishing());
        ((AlertDialog) Aparelho.dialogo()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Aparelho.aguardar(Duration.ofMillis(100));

        assertTrue(tela.isFinishing());
        // Leaving this way gives RESULT_CANCELED and sends no termos/aceitarTermos request.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(tela).getResultCode());
        assertTrue(backend.received("termos/aceitarTermos").isEmpty());
    }

    @Test
    public void politicaDePrivacidadeAbertaNoLoginESoParaLeitura() {
        LoginTaxistaActivity login = aparelho.abrir(LoginTaxistaActivity.class);

        login.findViewById(R.id.txtPoliticaPrivacidade).performClick();

        assertTrue(Aparelho.esperarTela(PoliticaPrivacidadeActivity.class));
        // Opening the policy from login, with nobody signed in, fetches the terms exactly once.
        assertEquals(1, backend.received("termos/obterTermos").size());
        PoliticaPrivacidadeActivity tela = (PoliticaPrivacidadeActivity) aparelho.seguir();
        assertTrue(Aparelho.textos(tela).contains("Pol\u00edtica de privacidade da Central Teste T\u00e1xi."));
        // Read-only mode: the accept button and the consent box are both hidden.
        assertEquals(View.GONE, tela.btnAceitar.getVisibility());
        assertEquals(View.GONE, tela.layBoxAceiteTermos.getVisibility());
    }

    /**
     * Builds a terms payload with one topic; the policy HTML embeds politicaId, so each version's
     * text differs.
     */
    private static JsonObject termos(String termosId, String termosHtml, String politicaId) {
        JsonObject t = new JsonObject();
        t.addProperty("termos_uso_id", termosId);
        t.addProperty("termos_uso", termosHtml);
        t.addProperty("politica_privacidade_id", politicaId);
        t.addProperty("politica_privacidade", "<p>Pol\u00edtica de privacidade, vers\u00e3o " + politicaId + ".</p>");
        JsonObject topico = new JsonObject();
        topico.addProperty("titulo", "Seus dados");
        topico.addProperty("resumo", "Usamos sua localiza\u00e7\u00e3o para enviar corridas pr\u00f3ximas.");
        JsonArray topicos = new JsonArray();
        topicos.add(topico);
        t.add("topicos", topicos);
        return t;
    }

    /** Opens the terms as the main screen does with the terms it fetched (to read and accept, back not locked). */
    private TermosDeUsoActivity abrirTermos(JsonObject termos) {
        // The JSON is parsed into the app's own ObterTermoAtualJson type, the same shape the terms
        // request returns.
        ObterTermoAtualObj.ObterTermoAtualJson json = new Gson().fromJson(termos, ObterTermoAtualObj.ObterTermoAtualJson.class);
        Activity principal = aparelho.abrir(Activity.class);
        TermosUsoPrivacidadeActivity.abrirTelaDeTermosOuPolitica(principal, json, false, false, false, 1);
        assertTrue(Aparelho.esperarTela(TermosDeUsoActivity.class));
        return (TermosDeUsoActivity) aparelho.seguir();
    }

    /**
     * Signs in, waits for PreferenciasCorridaActivity, then empties the started-activity queue, so
     * the screen the test opens next is the only one waiting.
     */
    private void entrarAteAsPreferencias() {
        LoginTaxistaActivity login = aparelho.abrir(LoginTaxistaActivity.class);
        ((EditText) login.findViewById(R.id.edtTelefone)).setText("joao.silva@example.com");
        ((EditText) login.findViewById(R.id.edtSenha)).setText("senha123");
        login.findViewById(R.id.btnLogin).performClick();
        assertTrue(Aparelho.esperarTela(PreferenciasCorridaActivity.class));
        while (shadowOf(Aparelho.app()).getNextStartedActivity() != null) {
        }
    }

    /**
     * Returns an empty list when no dialog is on show, so contains can be called directly.
     */
    private static List<String> textosDoDialogo() {
        Dialog d = Aparelho.dialogo();
        return d == null || !d.isShowing() ? List.of() : Aparelho.textos(d.getWindow().getDecorView());
    }
}
