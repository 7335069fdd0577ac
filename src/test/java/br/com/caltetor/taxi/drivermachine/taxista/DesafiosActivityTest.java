/*
 * Tests the challenges screen, reached from the main screen. Each test logs in, taps the
 * challenges entry and waits for the first card to load from the backend. Tapping a current card
 * opens a confirmation dialog; the test takes Robolectric's latest dialog and taps its button by
 * text. Results are checked in the active challenge id the app stores, in the backend's join
 * requests and driver record, and in the hint's visibility. Server errors come from answerNext on
 * the join and list calls.
 */
package br.com.caltetor.taxi.drivermachine.taxista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.stubs.backend.BackendStandIn;
import br.com.caltetor.taxi.drivermachine.stubs.device.Aparelho;

@RunWith(RobolectricTestRunner.class)
public class DesafiosActivityTest {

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

    /**
     * Logs in, opens the screen and returns it only once the first card's text has shown, so
     * callers can tap cards at once.
     */
    private DesafiosActivity abrirDesafios() {
        MainTaxistaActivity main = aparelho.entrar("joao.silva@example.com", "senha123");
        main.findViewById(R.id.clDesafios).performClick();
        DesafiosActivity desafios = (DesafiosActivity) aparelho.seguir();
        assertTrue(Aparelho.esperar(() -> Aparelho.textos(desafios).contains("20 corridas na semana")));
        return desafios;
    }

    /**
     * Taps the first current card; its view holder exists only after the list has laid it out,
     * which abrirDesafios waits for.
     */
    private static void tocarNoCard(DesafiosActivity desafios) {
        RecyclerView atuais = desafios.findViewById(R.id.recyclerAtuais);
        atuais.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    /**
     * Depth-first search for a TextView whose text equals texto exactly, with no trimming and no
     * visibility check. It returns the first match or null; a null makes the caller's performClick
     * throw, failing the test.
     */
    private static View comTexto(View raiz, String texto) {
        if (raiz instanceof TextView && texto.contentEquals(((TextView) raiz).getText())) {
            return raiz;
        }
        if (raiz instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) raiz).getChildCount(); i++) {
                View v = comTexto(((ViewGroup) raiz).getChildAt(i), texto);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /**
     * Active challenge id from the app's stored setup; null while none is active.
     */
    private static Integer desafioAtivo() {
        return TaxiSetupObj.carregar(Aparelho.app()).getDesafioAtivoId();
    }

    @Test
    public void aceitarUmDesafioDoMapaInscreveOTaxistaEOMarcaAtivo() {
        DesafiosActivity desafios = abrirDesafios();
        // The tap-a-card hint shows while no challenge is active.
        assertEquals(View.VISIBLE, desafios.findViewById(R.id.txtToqueEmUmCard).getVisibility());

        tocarNoCard(desafios);
        Dialog pergunta = ShadowDialog.getLatestDialog();
        assertTrue(Aparelho.textos(pergunta.getWindow().getDecorView()).contains("Aceitar o desafio?"));
        comTexto(pergunta.getWindow().getDecorView(), "Aceitar desafio").performClick();

        // Challenge 31 is the first card, as the join request's desafio_taxista_id confirms below.
        assertTrue(Aparelho.esperar(() -> Integer.valueOf(31).equals(desafioAtivo())));
        assertEquals("31", backend.lastReceived("desafioTaxista/participar").param("desafio_taxista_id"));
        assertEquals(View.GONE, desafios.findViewById(R.id.txtToqueEmUmCard).getVisibility());
        // The backend records the driver's participation in challenge 31 as A.
        assertEquals("A", backend.driver("101").getAsJsonObject("desafios").get("31").getAsString());
    }

    @Test
    public void desafioJaAceitoNaoPedeNovaInscricao() {
        // Participation A in challenge 31 is put on the driver record before login, so the screen
        // loads with that challenge already active.
        JsonObject participacao = new JsonObject();
        participacao.addProperty("31", "A");
        backend.driver("101").add("desafios", participacao);
        DesafiosActivity desafios = abrirDesafios();
        assertEquals(Integer.valueOf(31), desafioAtivo());
        assertEquals(View.GONE, desafios.findViewById(R.id.txtToqueEmUmCard).getVisibility());
        Dialog antes = ShadowDialog.getLatestDialog();

        tocarNoCard(desafios);

        // Waits a second before checking that no new dialog opened and no join request went out.
        Aparelho.aguardar(java.time.Duration.ofSeconds(1));
        assertTrue(ShadowDialog.getLatestDialog() == antes);
        assertTrue(backend.received("desafioTaxista/participar").isEmpty());
    }

    @Test
    public void novoDesafioComOutroEmAndamentoPedeParaPausarOAtual() {
        JsonObject participacao = new JsonObject();
        participacao.addProperty("31", "A");
        backend.driver("101").add("desafios", participacao);
        DesafiosActivity desafios = abrirDesafios();
        RecyclerView atuais = desafios.findViewById(R.id.recyclerAtuais);
        // The second card holds the other challenge.
        assertTrue(Aparelho.textos(atuais.findViewHolderForAdapterPosition(1).itemView).contains("5 corridas no sábado"));

        atuais.findViewHolderForAdapterPosition(1).itemView.performClick();
        Dialog pergunta = ShadowDialog.getLatestDialog();
        assertTrue(Aparelho.textos(pergunta.getWindow().getDecorView()).contains("Pausar o desafio atual?"));
        // This dialog asks to pause the running challenge; confirming joins the new one.
        comTexto(pergunta.getWindow().getDecorView(), "Aceitar novo desafio").performClick();

        assertTrue(Aparelho.esperar(() -> Integer.valueOf(32).equals(desafioAtivo())));
        assertEquals("32", backend.lastReceived("desafioTaxista/participar").param("desafio_taxista_id"));
        // After the switch the new challenge takes the first position and the previous one shows
        // as paused.
        assertTrue(Aparelho.esperar(() -> Aparelho.textos(atuais.findViewHolderForAdapterPosition(0).itemView).contains("5 corridas no sábado")
                && Aparelho.textos(atuais.findViewHolderForAdapterPosition(1).itemView).contains("Pausado")));
    }

    @Test
    public void recusaDoServidorAvisaENaoAtivaODesafio() {
        DesafiosActivity desafios = abrirDesafios();
        // The next join call answers HTTP 500.
        backend.answerNext("desafioTaxista/participar", 500);

        tocarNoCard(desafios);
        comTexto(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Aceitar desafio").performClick();

        // A warning dialog appears, no challenge becomes active and the hint stays visible.
        assertTrue(Aparelho.esperar(() -> Aparelho.textos(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Aviso")));
        assertNull(desafioAtivo());
        assertEquals(View.VISIBLE, desafios.findViewById(R.id.txtToqueEmUmCard).getVisibility());
    }

    @Test
    public void falhaAoCarregarOfereceTentarDeNovo() {
        // The first load of the challenges answers HTTP 500, so the screen shows the retry button
        // instead of cards.
        backend.answerNext("desafioTaxista/", 500);
        MainTaxistaActivity main = aparelho.entrar("joao.silva@example.com", "senha123");
        main.findViewById(R.id.clDesafios).performClick();
        DesafiosActivity desafios = (DesafiosActivity) aparelho.seguir();
        assertTrue(Aparelho.esperar(() -> desafios.findViewById(R.id.btnTentarNovamente).getVisibility() == View.VISIBLE));
        assertFalse(Aparelho.textos(desafios).contains("20 corridas na semana"));

        // Retrying loads the list again; it now loads and the error text hides.
        desafios.findViewById(R.id.btnTentarNovamente).performClick();

        assertTrue(Aparelho.esperar(() -> Aparelho.textos(desafios).contains("20 corridas na semana")));
        assertEquals(View.GONE, desafios.findViewById(R.id.txtMsgErro).getVisibility());
    }
}
