/*
 * Drives the main screen's ride lists under Robolectric. setUp starts a backend with a central and
 * prepares polling. It then logs the driver in, checks the polling ran and feeds one GPS fix. Each
 * test registers rides on the backend, opens the list, taps the tabs and waits until the screen's
 * texts show the rides. Assertions read both the screen and the requests the backend recorded.
 * tearDown calls ProcessoNovo.encerrar before stopping the backend.
 */
package br.com.caltetor.taxi.drivermachine.taxista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.stubs.backend.BackendStandIn;
import br.com.caltetor.taxi.drivermachine.stubs.device.Aparelho;
import br.com.caltetor.taxi.drivermachine.stubs.device.GpsDoAparelho;
import br.com.caltetor.taxi.drivermachine.stubs.device.ProcessoNovo;
import br.com.caltetor.taxi.drivermachine.stubs.device.ServicoPolling;

/** The ride lists of the main screen (available, pending, scheduled). */
@RunWith(RobolectricTestRunner.class)
public class CorridasFragmentTest {

    /**
     * Built anew in each setUp; every ride, request and driver status the tests check is read from
     * it.
     */
    private BackendStandIn backend;
    private final Aparelho aparelho = new Aparelho();
    private MainTaxistaActivity main;

    @Before
    public void setUp() throws Exception {
        backend = Aparelho.prepararComCentral();
        // Prepared before login, so the assertion after login can run the polling service that
        // login started; the assertion fails if login never started it.
        ServicoPolling.preparar();
        main = aparelho.entrar("joao.silva@example.com", "senha123");
        assertTrue(ServicoPolling.rodarSeIniciado());
        // One position fix after login, a point among the pickups the tests register.
        GpsDoAparelho.entregar(-19.935, -43.935);
    }

    @After
    public void tearDown() throws Exception {
        // The app process ends first, then the backend stops.
        ProcessoNovo.encerrar();
        backend.stop();
    }

    /**
     * Substring match on the string form of all texts the main screen shows, so a label prefix
     * such as a tab name with its count also matches.
     */
    private boolean mostra(String texto) {
        return Aparelho.textos(main).toString().contains(texto);
    }

    @Test
    public void abasMostramAsCorridasDisponiveisPendentesEProgramadasDoServidor() {
        // The available ride is offered to no particular driver (null), unlike aceitarOferta in
        // DetalhesCorridaActivityTest, which offers to 101.
        backend.addAvailableRide(CorridasFragmentTestDados.corrida("Rua da Bahia, 1000", -19.92, -43.94), null);
        backend.addPendingRide(CorridasFragmentTestDados.corrida("Av. Afonso Pena, 500", -19.93, -43.93));
        JsonObject lista = new JsonObject();
        // A scheduled ride carries its date and time in a second object passed with it.
        lista.addProperty("data", "15/12/2026");
        lista.addProperty("hora", "08:30");
        backend.addScheduledRide(CorridasFragmentTestDados.corrida("Rua Sergipe, 10", -19.94, -43.93), lista);

        // Opens the rides list; the available tab comes first, so its ride shows without tapping a
        // tab.
        main.findViewById(R.id.layListaCorridas).performClick();

        assertTrue(Aparelho.esperar(() -> mostra("Rua da Bahia, 1000")));
        // The tab label carries the number of rides in brackets, here one.
        assertTrue(mostra(main.getString(R.string.abvdisponiveis) + " (1)"));

        main.findViewById(R.id.txtTabPendentes).performClick();
        assertTrue(Aparelho.esperar(() -> mostra("Av. Afonso Pena, 500")));
        // Opening the pending tab asks the server for the list with the logged-in driver's id,
        // 101.
        assertEquals("101", backend.lastReceived("solicitacao20/listaPendentes").param("taxista_id"));

        main.findViewById(R.id.txtTabProgramadas).performClick();
        assertTrue(Aparelho.esperar(() -> mostra("Rua Sergipe, 10")));
        assertTrue(mostra(main.getString(R.string.abvprogramadas) + " (1)"));
        // The scheduled tab fetches its list from its own endpoint.
        assertTrue(backend.lastReceived("solicitacao20/listaProgramadas") != null);
    }

    @Test
    public void corridaProgramadaSemHoraApareceSoComAData() {
        JsonObject lista = new JsonObject();
        lista.addProperty("data", "15/12/2026");
        backend.addScheduledRide(CorridasFragmentTestDados.corrida("Rua Sergipe, 10", -19.94, -43.93), lista);
        main.findViewById(R.id.layListaCorridas).performClick();
        // Waits for the tabs to be built before tapping the scheduled one.
        assertTrue(Aparelho.esperar(() -> main.findViewById(R.id.txtTabProgramadas) != null));

        main.findViewById(R.id.txtTabProgramadas).performClick();

        assertTrue(Aparelho.esperar(() -> mostra("Rua Sergipe, 10")));
        // With no time, the screen still shows the date followed by the " - " separator.
        assertTrue(mostra("15/12/2026 - "));
    }

    @Test
    public void motoristaOcupadoVeAListaVaziaComOPedidoParaFicarLivre() {
        main.findViewById(R.id.btnDesconectar).performClick();
        // Disconnecting sets the driver's status on the backend to O; the wait makes sure the
        // server has it before the list opens.
        assertTrue(Aparelho.esperar(() -> "O".equals(backend.taxiStatus("101"))));

        main.findViewById(R.id.layListaCorridas).performClick();

        // With that status the list shows the ask-to-become-free text, read through
        // Util.getDynamicString instead of getString.
        assertTrue(Aparelho.esperar(() -> Aparelho.textos(main).toString().contains(
                br.com.caltetor.taxi.drivermachine.util.Util.getDynamicString(main, R.string.mudeStatusLivre))));
    }
}
