/*
 * Tests the service that, after a ride ends, sends the destination address, the trail and the
 * distance to the backend, including the retry after the server answers 500. Setup gives the
 * geocoder shadow one fixed address to answer with. finalizarCorridaComGps accepts a ride, feeds
 * GPS fixes during and after it, and drives it to its end. Each test then runs the service and
 * checks the backend's recorded calls and its stored ride.
 */
package br.com.caltetor.taxi.drivermachine.obj.GCM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Address;

import com.google.gson.JsonParser;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import br.com.caltetor.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.caltetor.taxi.drivermachine.servico.EnviarPosicaoIntentService;
import br.com.caltetor.taxi.drivermachine.stubs.backend.BackendStandIn;
import br.com.caltetor.taxi.drivermachine.stubs.backend.RecordedCall;
import br.com.caltetor.taxi.drivermachine.stubs.device.Aparelho;
import br.com.caltetor.taxi.drivermachine.stubs.device.GeocoderDoAparelho;
import br.com.caltetor.taxi.drivermachine.stubs.device.GpsDoAparelho;
import br.com.caltetor.taxi.drivermachine.stubs.device.ProcessoNovo;
import br.com.caltetor.taxi.drivermachine.stubs.device.ServicosDoAparelho;
import br.com.caltetor.taxi.drivermachine.taxista.DetalhesCorridaActivity;
import br.com.caltetor.taxi.drivermachine.taxista.DetalhesCorridaActivityTest;

/**
 * The queue of finished rides whose destination, trail and distance the app sends after the finish. The trail's
 * test runs first: after a queue that retried on its own thread, the next test in the same run sends no positions.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocoderDoAparelho.class)
public class TaxiFinalizacaoCorridaAndroidServiceTest {

    private BackendStandIn backend;
    private final Aparelho aparelho = new Aparelho();

    @Before
    public void setUp() throws Exception {
        System.setProperty("robolectric.bindRealServices", "true");
        backend = Aparelho.prepararComCentral();
        // These fields feed the assertions. The address line's start is checked in
        // endereco_destino, and the locality is checked as cidade_destino. The coordinates match
        // the last fix delivered after the ride ends.
        Address destino = new Address(new Locale("pt", "BR"));
        destino.setThoroughfare("Avenida Afonso Pena");
        destino.setSubThoroughfare("2000");
        destino.setSubLocality("Funcionários");
        destino.setLocality("Belo Horizonte");
        destino.setAdminArea("Minas Gerais");
        destino.setPostalCode("30130-005");
        destino.setCountryName("Brasil");
        destino.setLatitude(-19.9400);
        destino.setLongitude(-43.9300);
        destino.setAddressLine(0, "Avenida Afonso Pena, 2000 - Funcionários, Belo Horizonte - MG");
        GeocoderDoAparelho.responder(destino);
    }

    @After
    public void tearDown() throws Exception {
        ProcessoNovo.encerrar();
        backend.stop();
    }

    private String finalizarCorridaComGps() {
        DetalhesCorridaActivity tela = DetalhesCorridaActivityTest.aceitarCorrida(aparelho, backend, DetalhesCorridaActivityTest.CORRIDA);
        // The ride id is read from the saved solicitation and later matched against the id in the
        // trail and distance calls and against the backend's stored ride.
        String id = SolicitacaoSetupObj.carregar(tela).getSolicitacaoID();
        // the trail: two positions the app sends during the ride
        GpsDoAparelho.entregar(-19.9200, -43.9400, 9f, false);
        // The first fix must have gone out before the clock moves; the second fix is sent by
        // running the position service directly.
        DetalhesCorridaActivityTest.esperarPosicaoEnviada(tela);
        Aparelho.aguardar(Duration.ofSeconds(60));
        GpsDoAparelho.entregar(-19.9300, -43.9350, 9f, false);
        ServicosDoAparelho.executar(EnviarPosicaoIntentService.class);
        Aparelho.aguardar(Duration.ofSeconds(60));
        DetalhesCorridaActivityTest.conduzirAteOFim(tela);
        // This last fix comes after the ride is driven to its end, at the same coordinates as the
        // geocoded destination.
        GpsDoAparelho.entregar(-19.9400, -43.9300, 9f, false);
        return id;
    }

    /**
     * Repeats Aparelho.esperar until it returns true or segundosReais of wall-clock time pass, so
     * 100 allows up to 100 real seconds. It returns without failing either way, so a timeout shows
     * up as a failed assertion after it.
     */
    private static void esperarAte(long segundosReais, java.util.function.BooleanSupplier condicao) {
        long fim = System.currentTimeMillis() + segundosReais * 1000;
        while (!Aparelho.esperar(condicao) && System.currentTimeMillis() < fim) {
            // the queue's own thread retries on the real clock
        }
    }

    @Test
    public void corridaFinalizadaEnviaOEnderecoDeDestinoEADistanciaDoTrajeto() {
        String id = finalizarCorridaComGps();

        assertEquals(1, ServicosDoAparelho.executar(TaxiFinalizacaoCorridaAndroidService.class));

        // The test waits only for the trail call; the address call is then read without waiting,
        // so it must already be recorded by then.
        assertTrue(Aparelho.esperar(() -> backend.lastReceived("solicitacao/trajeto") != null));
        RecordedCall endereco = backend.lastReceived("solicitacao/enderecoDestino");
        assertEquals(200, endereco.status());
        assertTrue(backend.ride(id).get("endereco_destino").getAsString().startsWith("Avenida Afonso Pena, 2000"));
        // The address goes out as a JSON string in the "solicitacao" parameter, and its
        // cidade_destino comes from the Address locality.
        assertEquals("Belo Horizonte", JsonParser.parseString(endereco.param("solicitacao")).getAsJsonObject().get("cidade_destino").getAsString());
        assertEquals(id, backend.lastReceived("solicitacao/trajeto").param("id"));
        // the route through the trail (-19.92, -43.94) -> (-19.93, -43.935): 1.23 km
        assertTrue(Aparelho.esperar(() -> backend.lastReceived("solicitacao/registroDistancia") != null));
        RecordedCall distancia = backend.lastReceived("solicitacao/registroDistancia");
        assertEquals(id, distancia.param("id"));
        // With a tolerance of 0.001, any distance from 1.228 to 1.230 passes.
        assertEquals(1.229, Double.parseDouble(distancia.param("distancia")), 0.001);
    }

    @Test
    public void enderecoETrajetoRecusadosPeloServidorSaoRetomadosNoCicloSeguinte() {
        // Set before the ride ends, so the service's first address call gets 500 and the retry
        // gets a normal answer.
        backend.answerNext("solicitacao/enderecoDestino", 500);
        String id = finalizarCorridaComGps();
        // The count is taken after the ride, so index trajetosAntes is the service's first trail
        // call, the one answerNext makes fail.
        int trajetosAntes = backend.received("solicitacao/trajeto").size();
        backend.answerNext("solicitacao/trajeto", 500);

        ServicosDoAparelho.executar(TaxiFinalizacaoCorridaAndroidService.class);

        esperarAte(100, () -> backend.received("solicitacao/enderecoDestino").size() >= 2);
        // Index 0 is the failed first attempt and index 1 is the retry; both must arrive within
        // the 100 real seconds.
        assertEquals(500, backend.received("solicitacao/enderecoDestino").get(0).status());
        assertEquals(200, backend.received("solicitacao/enderecoDestino").get(1).status());
        assertTrue(backend.ride(id).get("endereco_destino").getAsString().startsWith("Avenida Afonso Pena, 2000"));
        // the trail fetched again gives the distance, which goes out in the same cycle
        esperarAte(100, () -> backend.lastReceived("solicitacao/registroDistancia") != null);
        assertEquals(500, backend.received("solicitacao/trajeto").get(trajetosAntes).status());
        assertEquals(1.229, Double.parseDouble(backend.lastReceived("solicitacao/registroDistancia").param("distancia")), 0.001);
    }
}
