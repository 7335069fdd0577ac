/*
 * Checks the app's WebSocket channel to the backend after login. Position and status go over it.
 * Ping and available-ride messages are acknowledged with their msgId. A forced logout in the
 * status reply logs the driver out. With both websocket flags off, no channel opens and status
 * goes over HTTP. The backend records each message type sent on the channel and whether a socket
 * is connected for the token.
 */
package br.com.caltetor.taxi.drivermachine.servico.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.google.gson.JsonPrimitive;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.stubs.backend.BackendStandIn;
import br.com.caltetor.taxi.drivermachine.stubs.device.Aparelho;
import br.com.caltetor.taxi.drivermachine.stubs.device.GpsDoAparelho;
import br.com.caltetor.taxi.drivermachine.stubs.device.ProcessoNovo;
import br.com.caltetor.taxi.drivermachine.stubs.device.ServicosDoAparelho;
import br.com.caltetor.taxi.drivermachine.servico.EnviarPosicaoIntentService;

/** The WebSocket channel the app opens when the central's configuration turns it on (usar_websocket). */
@RunWith(RobolectricTestRunner.class)
public class WSManagerTest {

    /**
     * The token under which the backend's socket for the logged-in driver is checked and
     * addressed.
     */
    private static final String TOKEN = "tk-101-a1b2c3";

    private BackendStandIn backend;
    private final Aparelho aparelho = new Aparelho();

    @Before
    public void setUp() throws Exception {
        System.setProperty("robolectric.bindRealServices", "true");
        backend = Aparelho.prepararComCentral();
    }

    @After
    public void tearDown() throws Exception {
        ProcessoNovo.encerrar();
        backend.stop();
    }

    private boolean posicaoNoCanal() {
        // The exact double comparison relies on the app sending the latitude -19.9321 just as
        // GpsDoAparelho delivered it.
        return backend.wsReceived("position").stream().anyMatch(m -> m.get("lat").getAsDouble() == -19.9321);
    }

    private void entrarConectado() {
        aparelho.entrar("joao.silva@example.com", "senha123");
        assertTrue(Aparelho.esperar(() -> backend.wsConnected(TOKEN)));
    }

    @Test
    public void statusEPosicaoVaoPeloCanal() {
        entrarConectado();

        GpsDoAparelho.entregar(-19.9321, -43.9378);
        // Up to 12 rounds of Aparelho.passar(10), each followed by a run of the position service,
        // stopping as soon as the position shows up on the channel.
        for (int i = 0; i < 12 && !posicaoNoCanal(); i++) {
            Aparelho.passar(10);
            ServicosDoAparelho.executar(EnviarPosicaoIntentService.class);
        }

        assertTrue(Aparelho.esperar(this::posicaoNoCanal));
        // Up to six more rounds of passed time for a status message to arrive; the backend then
        // holds "L" for taxi 101.
        for (int i = 0; i < 6 && backend.wsReceived("status").isEmpty(); i++) {
            Aparelho.passar(10);
        }
        assertTrue(backend.wsReceived("status").size() > 0);
        assertEquals("L", backend.taxiStatus("101"));
    }

    @Test
    public void pingRecebidoEConfirmado() {
        entrarConectado();

        // The ack must carry the same msgId as the ping, which is how the app confirms this
        // particular message.
        assertTrue(backend.wsPing(TOKEN, "ping-77"));

        assertTrue(Aparelho.esperar(() -> backend.wsReceived("ack").stream().anyMatch(m -> "ping-77".equals(m.get("msgId").getAsString()))));
    }

    @Test
    public void corridaDisponivelPeloCanalEConfirmadaEBuscaALista() {
        entrarConectado();
        Aparelho.esperar(() -> backend.received("solicitacao20/listaDisponiveis").size() > 0);
        int antes = backend.received("solicitacao20/listaDisponiveis").size();

        assertTrue(backend.wsAvailableRide(TOKEN, "ride-5"));

        assertTrue(Aparelho.esperar(() -> backend.wsReceived("ack").stream().anyMatch(m -> "ride-5".equals(m.get("msgId").getAsString()))));
        assertTrue(Aparelho.esperar(() -> backend.received("solicitacao20/listaDisponiveis").size() > antes));
    }

    @Test
    public void logoutForcadoNaRespostaDeStatusDesconectaOMotorista() {
        entrarConectado();
        // The logout is set on the backend, and the app only sees it in a status reply during the
        // 60 passed.
        backend.forceLogout("101", "Sua conta foi acessada em outro aparelho.");

        Aparelho.passar(60);

        assertTrue(Aparelho.esperar(() -> !TaxiSetupObj.carregar(Aparelho.app()).getLogado()));
    }

    @Test
    public void semWebsocketNaConfiguracaoOAppNaoAbreOCanal() {
        // With both flags off the app must open no channel, but it still reports status through
        // the HTTP taxi/status call.
        backend.setConfig("usar_websocket", new JsonPrimitive(false));
        backend.setConfig("usar_websocket_status", new JsonPrimitive(false));
        aparelho.entrar("joao.silva@example.com", "senha123");

        Aparelho.passar(40);

        assertTrue(backend.received("ws").isEmpty());
        assertFalse(backend.wsConnected(TOKEN));
        assertTrue(backend.received("taxi/status").size() > 0);
    }
}
