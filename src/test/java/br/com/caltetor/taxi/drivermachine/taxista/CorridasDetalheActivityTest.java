/*
 * Tests accepting and rejecting an offered ride from its detail screen. setUp prepares the polling
 * service, signs in, requires that the service started, gives the device a GPS position and then
 * adds an available ride near it, in that order. Each test opens the list, touches the ride and
 * drags a seek bar, then checks the requests, the ride's state on the backend, the device's stored
 * state and the list. tearDown ends the process before stopping the backend.
 */
package br.com.caltetor.taxi.drivermachine.taxista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.StatusTaxiEnum;
import br.com.caltetor.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.stubs.backend.BackendStandIn;
import br.com.caltetor.taxi.drivermachine.stubs.device.Aparelho;
import br.com.caltetor.taxi.drivermachine.stubs.device.GpsDoAparelho;
import br.com.caltetor.taxi.drivermachine.stubs.device.ProcessoNovo;
import br.com.caltetor.taxi.drivermachine.stubs.device.ServicoPolling;

/** Accepting or rejecting a ride offered in the list (the ride's detail screen). */
@RunWith(RobolectricTestRunner.class)
public class CorridasDetalheActivityTest {

    private BackendStandIn backend;
    private final Aparelho aparelho = new Aparelho();
    /**
     * Main screen from sign-in; used for the list and to load stored setup.
     */
    private MainTaxistaActivity main;
    /**
     * Id of the ride added in setUp, compared with the ids in the requests.
     */
    private String corridaId;

    @Before
    public void setUp() throws Exception {
        backend = Aparelho.prepararComCentral();
        ServicoPolling.preparar();
        main = aparelho.entrar("joao.silva@example.com", "senha123");
        // Fails early if sign-in did not start the polling service.
        assertTrue(ServicoPolling.rodarSeIniciado());
        // The device position lies a short distance from the ride's start coordinates.
        GpsDoAparelho.entregar(-19.935, -43.935);
        corridaId = backend.addAvailableRide(CorridasFragmentTestDados.corrida("Rua da Bahia, 1000", -19.92, -43.94), null);
    }

    @After
    public void tearDown() throws Exception {
        ProcessoNovo.encerrar();
        backend.stop();
    }

    /**
     * Uses the string form of every text on the main screen, so a substring match counts.
     */
    private boolean mostra(String texto) {
        return Aparelho.textos(main).toString().contains(texto);
    }

    /** The driver opens the ride list and touches the offered ride. */
    private CorridasDetalheActivity abrirCorridaDaLista() {
        main.findViewById(R.id.layListaCorridas).performClick();
        assertTrue(Aparelho.esperar(() -> mostra("Rua da Bahia, 1000")));
        ListView lista = main.findViewById(R.id.listaCorridas);
        // Clicks the first row with its real child view and item id, as a touch would.
        lista.performItemClick(lista.getChildAt(0), 0, lista.getItemIdAtPosition(0));
        assertTrue(Aparelho.esperarTela(CorridasDetalheActivity.class));
        return (CorridasDetalheActivity) aparelho.seguir();
    }

    @Test
    public void aceitarACorridaDaListaGanhaACorridaEAbreOAcompanhamento() {
        CorridasDetalheActivity detalhe = abrirCorridaDaLista();
        assertTrue(Aparelho.textos(detalhe).toString().contains("Rua da Bahia, 1000"));
        // the ride number shows, and no label with an unfilled format
        assertTrue(Aparelho.textos(detalhe).contains(corridaId));
        assertFalse(Aparelho.textos(detalhe).toString().contains("%1$s"));

        ((SeekBar) detalhe.findViewById(R.id.seekAceitar)).setProgress(60);

        // Dragging accept to 60 must open the ride's screen once the acceptance goes through.
        assertTrue(Aparelho.esperarTela(DetalhesCorridaActivity.class));
        assertEquals(corridaId, backend.lastReceived("solicitacao/aceitar").param("id"));
        assertEquals("101", backend.ride(corridaId).get("server_taxista_id").getAsString());
        // Both the stored ride and the busy status show that the device took the ride.
        assertEquals(corridaId, SolicitacaoSetupObj.carregar(main).getSolicitacaoID());
        assertEquals(StatusTaxiEnum.OCUPADO, TaxiSetupObj.carregar(main).getStatus());
    }

    @Test
    public void corridaJaAceitaPorOutroMotoristaMostraOAvisoEOMotoristaContinuaLivre() {
        CorridasDetalheActivity detalhe = abrirCorridaDaLista();
        // Marked taken after the detail opens but before accepting, so the acceptance runs into
        // the conflict.
        backend.rideTakenByOther(corridaId);

        ((SeekBar) detalhe.findViewById(R.id.seekAceitar)).setProgress(60);

        String aviso = "A corrida j\u00e1 foi aceita por outro motorista.";
        assertTrue(Aparelho.esperar(() -> TelaUtil.dialogoCom(aviso) != null));
        assertTrue(TelaUtil.clicarTexto(TelaUtil.dialogoCom(aviso).getWindow().getDecorView(), main.getString(R.string.ok)));
        // The detail screen closes after OK.
        assertTrue(Aparelho.esperar(detalhe::isFinishing));
        // Called after the detail finishes and before the stored state is read, as in the reject
        // test.
        aparelho.encerrarTerminadas();
        // The driver stays free and no ride remains stored.
        assertEquals(StatusTaxiEnum.LIVRE, TaxiSetupObj.carregar(main).getStatus());
        assertTrue(Util.vazio(SolicitacaoSetupObj.carregar(main).getSolicitacaoID()));
        assertTrue(Aparelho.esperar(() -> !mostra("Rua da Bahia, 1000")));
    }

    @Test
    public void rejeitarNoDetalheRegistraARejeicaoETiraACorridaDaLista() {
        CorridasDetalheActivity detalhe = abrirCorridaDaLista();

        ((SeekBar) detalhe.findViewById(R.id.seekRejeitar)).setProgress(60);

        // lastReceived is null until the request arrives, which is what the wait relies on.
        assertTrue(Aparelho.esperar(() -> backend.lastReceived("solicitacao20/rejeitada") != null));
        assertEquals(corridaId, backend.lastReceived("solicitacao20/rejeitada").param("id"));
        // The detail screen finishes once the rejection is sent.
        assertTrue(detalhe.isFinishing());
        aparelho.encerrarTerminadas();
        assertTrue(Aparelho.esperar(() -> !mostra("Rua da Bahia, 1000")));
        // Rejecting must never send an acceptance.
        assertFalse(backend.received("solicitacao/aceitar").size() > 0);
    }

    /**
     * Treats null and empty alike, so the check holds however the stored id was cleared.
     */
    private static final class Util {
        static boolean vazio(String s) {
            return s == null || s.isEmpty();
        }
    }
}
