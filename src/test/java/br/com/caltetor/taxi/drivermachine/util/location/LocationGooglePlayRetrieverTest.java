package br.com.caltetor.taxi.drivermachine.util.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.google.gson.JsonPrimitive;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.caltetor.taxi.drivermachine.stubs.backend.BackendStandIn;
import br.com.caltetor.taxi.drivermachine.stubs.backend.RecordedCall;
import br.com.caltetor.taxi.drivermachine.stubs.device.Aparelho;
import br.com.caltetor.taxi.drivermachine.stubs.device.GpsDoAparelho;
import br.com.caltetor.taxi.drivermachine.stubs.device.ProcessoNovo;
import br.com.caltetor.taxi.drivermachine.taxista.DetalhesCorridaActivityTest;

/** Fixes handed to the app's fused-location registration (GpsDoAparelho) and where the app takes them. */
@RunWith(RobolectricTestRunner.class)
public class LocationGooglePlayRetrieverTest {

    private BackendStandIn backend;
    private final Aparelho aparelho = new Aparelho();

    @Before
    public void setUp() throws Exception {
        // Set before the backend and app start, so Robolectric binds real service implementations
        // when the app binds its services.
        System.setProperty("robolectric.bindRealServices", "true");
        backend = Aparelho.prepararComCentral();
        // Both websocket switches are turned off in the central's config before any login.
        backend.setConfig("usar_websocket", new JsonPrimitive(false));
        backend.setConfig("usar_websocket_status", new JsonPrimitive(false));
    }

    @After
    public void tearDown() throws Exception {
        ProcessoNovo.encerrar();
        backend.stop();
    }

    /**
     * Returns the first recorded position call whose lat param equals the given text exactly, or
     * null. Because the match is on text, "-19.9321" must match the app's formatting.
     */
    private RecordedCall posicaoEnviada(String lat) {
        for (RecordedCall c : backend.received("taxi/posicao")) {
            if (lat.equals(c.param("lat"))) {
                return c;
            }
        }
        return null;
    }

    @Test
    public void posicaoDoGpsVaiParaOServidor() {
        aparelho.entrar("joao.silva@example.com", "senha123");
        // Waits for the app to poll available rides, so the logged-in main screen is running
        // before a fix is delivered.
        assertTrue(Aparelho.esperar(() -> backend.received("solicitacao20/listaDisponiveis").size() > 0));

        assertTrue(GpsDoAparelho.entregar(-19.9321, -43.9378));
        Aparelho.passar(40);

        assertTrue(Aparelho.esperar(() -> posicaoEnviada("-19.9321") != null));
        // The longitude and driver id "101" sent with the position come from the same fix and the
        // logged-in driver.
        assertEquals("-43.9378", posicaoEnviada("-19.9321").param("lng"));
        assertEquals("101", posicaoEnviada("-19.9321").param("taxista_id"));
    }

    @Test
    public void posicaoSimuladaNaoEEnviadaERegistraOErro() {
        aparelho.entrar("joao.silva@example.com", "senha123");
        assertTrue(Aparelho.esperar(() -> backend.received("solicitacao20/listaDisponiveis").size() > 0));

        // The extra true marks the fix as simulated. The app must log "Localização simulada"
        // through registrarErro and send no position with that latitude.
        assertTrue(GpsDoAparelho.entregar(-19.9321, -43.9378, true));
        Aparelho.passar(40);

        assertTrue(Aparelho.esperar(() -> backend.received("marcaAplicativo/registrarErro").stream()
                .anyMatch(c -> "Localização simulada".equals(c.param("error_msg")))));
        assertEquals(null, posicaoEnviada("-19.9321"));
    }

    @Test
    public void aCaminhoDoPassageiroGuardaOTrajetoERegistraAChegadaAosArredores() {
        // Inserts raio_arredores_partida 150 into the ride JSON right after the evaluation flag.
        String corrida = DetalhesCorridaActivityTest.CORRIDA.replace("\"permitir_taxista_avaliar_cliente\":true", "\"permitir_taxista_avaliar_cliente\":true,\"raio_arredores_partida\":150");
        DetalhesCorridaActivityTest.aceitarCorrida(aparelho, backend, corrida);

        // Three fixes 60 seconds apart, all at longitude -43.9400, move north from -19.9300 to
        // -19.9205. That is 0.0095 degrees of latitude, about 1.06 km at roughly 111 km per
        // degree, hence the 900 to 1200 m range below.
        GpsDoAparelho.entregar(-19.9300, -43.9400, 9f, false);
        Aparelho.aguardar(java.time.Duration.ofSeconds(60));
        GpsDoAparelho.entregar(-19.9250, -43.9400, 9f, false);
        Aparelho.aguardar(java.time.Duration.ofSeconds(60));
        GpsDoAparelho.entregar(-19.9205, -43.9400, 9f, false);

        // The route must produce a ride record with registro "A".
        assertTrue(Aparelho.esperar(() -> backend.received("solicitacao/registroCorrida").stream().anyMatch(c -> "A".equals(c.param("registro")))));
        TrajetoCorrida trajeto = TrajetoManager.getInstance(Aparelho.app()).getTrajetoAceito();
        // Waits for the distance to pass 900 without failing here. The assert below checks both
        // bounds and reports the value.
        Aparelho.esperar(() -> trajeto.getDistanciaPercorrida() > 900);
        assertTrue("distância " + trajeto.getDistanciaPercorrida(), trajeto.getDistanciaPercorrida() > 900 && trajeto.getDistanciaPercorrida() < 1200);
    }

    @Test
    public void trajetoRetomadoAposOAppReiniciarContinuaDaUltimaPosicao() {
        // The first two fixes are 0.005 degrees apart, about 555 m, which passes the 500 m check
        // before the process is ended.
        DetalhesCorridaActivityTest.aceitarCorrida(aparelho, backend, DetalhesCorridaActivityTest.CORRIDA);
        GpsDoAparelho.entregar(-19.9300, -43.9400, 9f, false);
        Aparelho.aguardar(java.time.Duration.ofSeconds(60));
        GpsDoAparelho.entregar(-19.9250, -43.9400, 9f, false);
        assertTrue(Aparelho.esperar(() -> TrajetoManager.getInstance(Aparelho.app()).getTrajetoAceito().getDistanciaPercorrida() > 500));
        ProcessoNovo.encerrar();

        Aparelho.aguardar(java.time.Duration.ofSeconds(60));
        // After the restart, this fix adds about 500 m (0.0045 degrees). The total passes 900 m
        // only if the route resumes from the last stored position rather than from zero.
        GpsDoAparelho.entregar(-19.9205, -43.9400, 9f, false);

        // The route is read from TrajetoManager again after the restart, instead of reusing the
        // object from before it.
        TrajetoCorrida trajeto = TrajetoManager.getInstance(Aparelho.app()).getTrajetoAceito();
        assertTrue("distância " + trajeto.getDistanciaPercorrida(), Aparelho.esperar(() -> trajeto.getDistanciaPercorrida() > 900));
    }
}
