/*
 * Tests the screen that lists the central's queues, opened from the main menu. It checks that the
 * queues are shown grouped by type, and that touching one opens a detail screen. That screen asks
 * the backend through the service that matches the queue's type. Each test calls iniciarBackend
 * first to build and start a backend from the seed JSON, optionally with its own "filas" array. It
 * then calls abrirPeloMenu and, for a detail, abrirFila. Each click is followed by
 * aparelho.seguir(), which hands back the next activity, so the helpers must run in this order.
 */
package br.com.caltetor.taxi.drivermachine.taxista.pa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.stubs.backend.BackendStandIn;
import br.com.caltetor.taxi.drivermachine.stubs.device.Aparelho;
import br.com.caltetor.taxi.drivermachine.taxista.MainTaxistaActivity;

@RunWith(RobolectricTestRunner.class)
public class ListaPAActivityTest {

    /**
     * Set only by iniciarBackend, and tearDown calls stop on it, so every test must call
     * iniciarBackend before anything else.
     */
    private BackendStandIn backend;
    private final Aparelho aparelho = new Aparelho();

    @Before
    public void setUp() {
        // Static device setup done before each test, ahead of any backend or screen: permissions
        // granted and a push token received.
        Aparelho.concederPermissoes();
        Aparelho.receberTokenPush("token-push-teste");
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    /** The stand-in started with these queues in place of the seed's. */
    private void iniciarBackend(String filas) throws Exception {
        // Reads the seed resource that sits beside BackendStandIn on the classpath and parses it
        // as a JSON object, so it can be edited before the backend reads it.
        JsonObject semente = JsonParser.parseReader(new InputStreamReader(
                BackendStandIn.class.getResourceAsStream("/backend-seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        // A null argument keeps the seed's queues unchanged. Any other string must parse as a JSON
        // array, which replaces central.filas; "[]" gives a central with no queues.
        if (filas != null) {
            semente.getAsJsonObject("central").add("filas", JsonParser.parseString(filas).getAsJsonArray());
        }
        // The edited object is written back as UTF-8 bytes, and the backend is built from those
        // bytes; start() returns the running instance kept in the field.
        backend = new BackendStandIn(new ByteArrayInputStream(semente.toString().getBytes(StandardCharsets.UTF_8))).start();
        // Points the device at this backend, so the app's requests reach it and are recorded.
        Aparelho.apontarPara(backend);
    }

    /**
     * Signs in, opens the menu, then touches the support-point entry; each seguir() returns the
     * activity opened by the click before it.
     */
    private Activity abrirPeloMenu() {
        MainTaxistaActivity main = aparelho.entrar("joao.silva@example.com", "senha123");
        main.findViewById(R.id.layMenu).performClick();
        aparelho.seguir().findViewById(R.id.clListaPA).performClick();
        Activity tela = aparelho.seguir();
        // Because && binds tighter than ||, this waits for either exactly one listaFilas request
        // with the list's adapter set, or the message view shown on its own, which covers the
        // empty central.
        assertTrue(Aparelho.esperar(() -> backend.received("taxista/listaFilas").size() == 1
                && ((ExpandableListView) tela.findViewById(R.id.listaPA)).getAdapter() != null
                || tela.findViewById(R.id.txtMensagem).getVisibility() == View.VISIBLE));
        return tela;
    }

    /**
     * posicao is a flat row of the expandable list with group headers counted. With three groups
     * of one queue each, row 1 is the first child and row 5 is the child of the third group.
     */
    private Activity abrirFila(Activity lista, int posicao) {
        ExpandableListView listaPA = lista.findViewById(R.id.listaPA);
        listaPA.performItemClick(null, posicao, listaPA.getItemIdAtPosition(posicao));
        Activity detalhe = aparelho.seguir();
        // The detail is ready once its list has an adapter, or once it shows the message view
        // instead, as the area in the second test does.
        assertTrue(Aparelho.esperar(() -> ((android.widget.ListView) detalhe.findViewById(R.id.listaDetalhes)).getAdapter() != null
                || detalhe.findViewById(R.id.txtMensagem).getVisibility() == View.VISIBLE));
        return detalhe;
    }

    @Test
    public void pontoDeApoioDoMenuMostraAFilaComOsTaxistasEmOrdem() throws Exception {
        // Keeps the seed's queues; the test expects the support-point header first and its first
        // queue right after it.
        iniciarBackend(null);
        Activity lista = abrirPeloMenu();
        List<String> textos = Aparelho.textos(lista.findViewById(R.id.listaPA));
        assertEquals("Pontos de apoio", textos.get(0));
        assertEquals("Ponto Rodoviária", textos.get(1));

        // Row 1 is the first child under the first header.
        Activity detalhe = abrirFila(lista, 1);

        assertEquals("21", backend.lastReceived("taxista/filaPontoApoio").param("ponto_apoio_id"));
        assertEquals("Ponto de apoio: Ponto Rodoviária", ((android.widget.TextView) detalhe.findViewById(R.id.txtFila)).getText().toString());
        assertEquals(List.of("1º", "João da Silva"), Aparelho.textos(detalhe.findViewById(R.id.listaDetalhes)));
    }

    @Test
    public void cadaTipoDeFilaAbreODetalheNoServicoDoSeuTipo() throws Exception {
        iniciarBackend("[{\"tipo\": \"FILA\", \"id\": \"41\", \"nome\": \"Fila Aeroporto\", \"taxistas\": [\"101\"]},"
                + "{\"tipo\": \"PA\", \"id\": \"21\", \"nome\": \"Ponto Rodoviária\", \"taxistas\": []},"
                + "{\"tipo\": \"AREA\", \"id\": \"3\", \"nome\": \"Centro\", \"taxistas\": []}]");
        Activity lista = abrirPeloMenu();
        List<String> textos = Aparelho.textos(lista.findViewById(R.id.listaPA));
        // Indices 2 and 5 are skipped, so only the header and name entries are compared.
        assertEquals(List.of("Áreas", "Centro", "Pontos de apoio", "Ponto Rodoviária", "Filas", "Fila Aeroporto"),
                List.of(textos.get(0), textos.get(1), textos.get(3), textos.get(4), textos.get(6), textos.get(7)));

        Activity fila = abrirFila(lista, 5);
        assertEquals("41", backend.lastReceived("taxista/filaFilaTaxista").param("fila_fila_taxista_id"));
        assertEquals("Fila: Fila Aeroporto", ((android.widget.TextView) fila.findViewById(R.id.txtFila)).getText().toString());
        assertEquals(List.of("1º", "João da Silva"), Aparelho.textos(fila.findViewById(R.id.listaDetalhes)));

        // Opened from the same list activity after the queue detail; the area has no drivers, so
        // its detail shows the message and hides the list.
        Activity area = abrirFila(lista, 1);
        assertEquals("3", backend.lastReceived("taxista/filaArea").param("area_id"));
        assertEquals("Área: Centro", ((android.widget.TextView) area.findViewById(R.id.txtFila)).getText().toString());
        assertEquals(View.VISIBLE, area.findViewById(R.id.txtMensagem).getVisibility());
        assertEquals(View.GONE, area.findViewById(R.id.listaDetalhes).getVisibility());
        // No request went to the support-point service, so neither the queue nor the area was
        // routed through it.
        assertEquals(0, backend.received("taxista/filaPontoApoio").size());
    }

    @Test
    public void semFilasNaCentralAvisaQueNaoHaNenhuma() throws Exception {
        // An empty array leaves the central with no queues, which abrirPeloMenu accepts through
        // the message-view branch of its wait.
        iniciarBackend("[]");

        Activity lista = abrirPeloMenu();

        assertEquals(View.VISIBLE, lista.findViewById(R.id.txtMensagem).getVisibility());
    }
}
