/*
 * Checks which backend calls the app's polling service makes once a driver is online. It counts
 * the recorded requests per endpoint before and after moving the clock with Aparelho.passar. With
 * no ride, the service keeps asking for available rides and asks for the configuration at most
 * once in the span. With an accepted ride, it asks for that ride's status and no longer asks for
 * the available list.
 */
package br.com.caltetor.taxi.drivermachine.obj.GCM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.caltetor.taxi.drivermachine.stubs.backend.BackendStandIn;
import br.com.caltetor.taxi.drivermachine.stubs.device.Aparelho;
import br.com.caltetor.taxi.drivermachine.stubs.device.ProcessoNovo;
import br.com.caltetor.taxi.drivermachine.taxista.DetalhesCorridaActivityTest;

/** The polling service the app starts for an online driver, its tasks (SE_*) run on their periods. */
@RunWith(RobolectricTestRunner.class)
public class ControlPollingServiceTest {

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

    @Test
    public void motoristaOnlineConsultaCorridasEPosicaoSempreEAConfiguracaoACadaDezMinutos() {
        aparelho.entrar("joao.silva@example.com", "senha123");
        // The service must exist before the counts are taken, so the baselines cover only calls
        // made during the passed time.
        assertTrue(Aparelho.esperar(() -> ControlPollingService.getPollingService() != null));
        int configuracoes = backend.received("configuracao").size();
        int listas = backend.received("solicitacao20/listaDisponiveis").size();

        Aparelho.passar(300);

        // At least five new list requests in 300 must show up, with at most one new configuration
        // request.
        assertTrue(backend.received("solicitacao20/listaDisponiveis").size() - listas >= 5);
        assertTrue(backend.received("configuracao").size() - configuracoes <= 1);
        // This passes if any registrarErro call in the whole test has servico "Posicao", not only
        // calls made after the baselines.
        assertTrue(backend.received("marcaAplicativo/registrarErro").stream().anyMatch(c -> "Posicao".equals(c.param("servico"))));
    }

    @Test
    public void comCorridaAceitaConsultaOStatusDaCorridaENaoAsDisponiveis() {
        DetalhesCorridaActivityTest.aceitarCorrida(aparelho, backend, DetalhesCorridaActivityTest.CORRIDA);
        int listas = backend.received("solicitacao20/listaDisponiveis").size();
        int status = backend.received("solicitacao30/status").size();

        Aparelho.passar(120);

        // Equal counts mean no list request at all during the 120 passed while the ride is
        // accepted, while the status request must repeat at least three times.
        assertEquals(listas, backend.received("solicitacao20/listaDisponiveis").size());
        assertTrue(backend.received("solicitacao30/status").size() - status >= 3);
    }
}
