/*
 * Robolectric tests of the ride preferences screen, which lists payment methods and requirements
 * fetched from taxista/preferenciasSolicitacao and saves them through taxista/salvarFiltros. The
 * central allows changing filters in every test. The screen is opened from the map after login, or
 * straight after the login screen when the central lets the driver choose a maximum discount.
 * Assertions poll with Aparelho.esperar because the requests complete asynchronously. They then
 * check the saved parameters, the copy stored on the device in TaxiSetupObj, dialogs, toasts and
 * whether the screen finished.
 */
package br.com.caltetor.taxi.drivermachine.taxista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.stubs.backend.BackendStandIn;
import br.com.caltetor.taxi.drivermachine.stubs.device.Aparelho;

@RunWith(RobolectricTestRunner.class)
public class PreferenciasCorridaActivityTest {

    private BackendStandIn backend;
    private final Aparelho aparelho = new Aparelho();

    @Before
    public void setUp() throws Exception {
        backend = Aparelho.prepararComCentral();
        // Without this flag the screen would not be the editable one these tests click through.
        backend.setConfig("permite_alterar_filtros", new JsonPrimitive("1"));
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    /**
     * Returns only once exactly one preferences request was recorded and the requirements list has
     * drawn rows, so tocar can reach row views immediately.
     */
    private Activity abrirPeloMapa() {
        MainTaxistaActivity main = aparelho.entrar("joao.silva@example.com", "senha123");
        main.findViewById(R.id.layPreferenciasCorrida).performClick();
        Activity tela = aparelho.seguir();
        assertTrue(Aparelho.esperar(() -> backend.received("taxista/preferenciasSolicitacao").size() == 1
                && ((ListView) tela.findViewById(R.id.lvExigencias)).getChildCount() > 0));
        return tela;
    }

    /**
     * Uses getChildAt, so linha is a position among the rows currently laid out, which for these
     * short lists is the whole list.
     */
    private static void tocar(Activity tela, int lista, int linha) {
        ((ListView) tela.findViewById(lista)).getChildAt(linha).performClick();
    }

    /**
     * Reads the checked flag of entry i from the JSON array the app sent as a request parameter.
     */
    private static int marcado(String filtrosJson, int i) {
        JsonArray filtros = JsonParser.parseString(filtrosJson).getAsJsonArray();
        return filtros.get(i).getAsJsonObject().get("checked").getAsInt();
    }

    @Test
    public void marcarUmaExigenciaESalvarEnviaAoServidorEGuardaNoAparelho() {
        Activity tela = abrirPeloMapa();
        assertEquals(List.of("Dinheiro", "Cartão de crédito", "Pix"), Aparelho.textos(tela.findViewById(R.id.lvFormasPagamentos)));
        assertEquals(List.of("Aceita animais", "Porta-malas grande"), Aparelho.textos(tela.findViewById(R.id.lvExigencias)));

        // Requirement row 1 is already checked, and tapping row 0 checks it too, so both are 1 in
        // the request.
        tocar(tela, R.id.lvExigencias, 0);
        tela.findViewById(R.id.btnConfirmarDados).performClick();

        // These tests treat one salvarFiltros call as already recorded before the screen is used,
        // as the count of 1 in the tests that must not save shows; reaching 2 means exactly one
        // new save.
        assertTrue(Aparelho.esperar(() -> backend.received("taxista/salvarFiltros").size() == 2));
        String exigencias = backend.lastReceived("taxista/salvarFiltros").param("filtros_solicitacao");
        assertEquals(1, marcado(exigencias, 0));
        assertEquals(1, marcado(exigencias, 1));
        assertTrue(Aparelho.esperar(tela::isFinishing));
        assertEquals(tela.getString(R.string.preferencias_salvas), ShadowToast.getTextOfLatestToast());
        // The accepted filters are also persisted locally, not only sent.
        TaxiSetupObj salvo = TaxiSetupObj.carregar(tela);
        assertEquals(1, salvo.getFiltros_solicitacao()[0].getChecked());
    }

    @Test
    public void servidorQueRecusaOSalvarAvisaEFicaNaTela() {
        Activity tela = abrirPeloMapa();
        // The next save answers HTTP 400; the error dialog must show that status and the screen
        // must stay open.
        backend.answerNext("taxista/salvarFiltros", 400);
        tocar(tela, R.id.lvExigencias, 0);
        tela.findViewById(R.id.btnConfirmarDados).performClick();

        assertTrue(Aparelho.esperar(() -> backend.received("taxista/salvarFiltros").size() == 2));
        assertTrue(Aparelho.esperar(() -> Aparelho.dialogo() != null && Aparelho.dialogo().isShowing()
                && Aparelho.textos(Aparelho.dialogo().getWindow().getDecorView()).contains("HTTP 400")));
        assertFalse(tela.isFinishing());
    }

    @Test
    public void desmarcarTodasAsFormasDePagamentoImpedeSalvar() {
        Activity tela = abrirPeloMapa();

        // All three payment rows start checked, so tapping each one leaves no payment method
        // selected.
        for (int i = 0; i < 3; i++) {
            tocar(tela, R.id.lvFormasPagamentos, i);
        }
        tela.findViewById(R.id.btnConfirmarDados).performClick();
        // There is no request to wait for here, so a fixed pause gives a wrongly sent save the
        // chance to appear before the count is checked.
        Aparelho.aguardar(java.time.Duration.ofSeconds(1));

        assertEquals(1, backend.received("taxista/salvarFiltros").size());
        assertTrue(Aparelho.textos(Aparelho.dialogo().getWindow().getDecorView())
                .contains(tela.getString(R.string.obrigatorio_escolher_metodo_pagamento)));
        // The rejected change must not reach local storage either; payment 0 is still checked.
        assertEquals(1, TaxiSetupObj.carregar(tela).getFiltros_pagamento()[0].getChecked());
    }

    @Test
    public void voltarComAlteracoesPerguntaEDescartarNaoEnviaNemGuarda() {
        Activity tela = abrirPeloMapa();
        tocar(tela, R.id.lvExigencias, 1);

        tela.findViewById(R.id.btnBackHeader).performClick();
        AlertDialog pergunta = (AlertDialog) Aparelho.dialogo();
        assertTrue(Aparelho.textos(pergunta.getWindow().getDecorView()).contains(tela.getString(R.string.salvaralteracoes)));
        // The negative answer to "save changes?" discards, so requirement 1 stays checked on the
        // device and no save is sent.
        pergunta.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        assertTrue(Aparelho.esperar(tela::isFinishing));
        assertEquals(1, backend.received("taxista/salvarFiltros").size());
        assertEquals(1, TaxiSetupObj.carregar(tela).getFiltros_solicitacao()[1].getChecked());
    }

    @Test
    public void falhaAoCarregarAsPreferenciasAvisaEFechaATela() {
        MainTaxistaActivity main = aparelho.entrar("joao.silva@example.com", "senha123");
        // Queued before the click so the screen's first load fails with 500.
        backend.answerNext("taxista/preferenciasSolicitacao", 500);
        main.findViewById(R.id.layPreferenciasCorrida).performClick();
        Activity tela = aparelho.seguir();

        assertTrue(Aparelho.esperar(() -> Aparelho.dialogo() != null && Aparelho.dialogo().isShowing()
                && Aparelho.textos(Aparelho.dialogo().getWindow().getDecorView()).contains(tela.getString(R.string.impossivel_carregar_preferencias))));
        ((AlertDialog) Aparelho.dialogo()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Aparelho.esperar(tela::isFinishing));
    }

    @Test
    public void centralQueDeixaEscolherODescontoPedeOPercentualAntesDeEntrar() {
        // Logging in through the login screen, rather than entrar, with this central option lands
        // on the preferences screen first. Confirming asks for a percentage before any save.
        // Checking the third entry is expected to send desconto_maximo "10", then open the main
        // screen.
        backend.setConfig("permite_escolher_desconto_maximo", new JsonPrimitive("1"));
        Activity login = aparelho.abrir(LoginTaxistaActivity.class);
        ((android.widget.EditText) login.findViewById(R.id.edtTelefone)).setText("joao.silva@example.com");
        ((android.widget.EditText) login.findViewById(R.id.edtSenha)).setText("senha123");
        login.findViewById(R.id.btnLogin).performClick();
        assertTrue(Aparelho.esperarTela(PreferenciasCorridaActivity.class));
        Activity tela = aparelho.seguir();
        assertTrue(Aparelho.esperar(() -> ((ListView) tela.findViewById(R.id.lvFormasPagamentos)).getChildCount() > 0));

        tela.findViewById(R.id.btnConfirmarDados).performClick();

        assertTrue(Aparelho.esperar(() -> Aparelho.dialogo() instanceof AlertDialog && Aparelho.dialogo().isShowing()));
        AlertDialog escolha = (AlertDialog) Aparelho.dialogo();
        assertTrue(backend.received("taxista/salvarFiltros").isEmpty());
        escolha.getListView().setItemChecked(2, true);
        escolha.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(Aparelho.esperarTela(MainTaxistaActivity.class));
        assertEquals("10", backend.lastReceived("taxista/salvarFiltros").param("desconto_maximo"));
    }
}
