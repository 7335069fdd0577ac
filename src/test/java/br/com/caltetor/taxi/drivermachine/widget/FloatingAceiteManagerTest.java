/*
 * Tests the accept screen the app adds to the window manager when a ride is offered while the app
 * is in the background. Each test signs in and confirms the polling service started and ran. It
 * then delivers a fix, presses Home, adds rides to the backend, and finds the screen by scanning
 * the views Robolectric's window manager holds. With NAME_ASCENDING, the ignored-offer test runs
 * first, then the newest-ride test, then the accept test.
 */
package br.com.caltetor.taxi.drivermachine.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;

import com.google.gson.JsonPrimitive;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.StatusTaxiEnum;
import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.stubs.backend.BackendStandIn;
import br.com.caltetor.taxi.drivermachine.stubs.device.Aparelho;
import br.com.caltetor.taxi.drivermachine.stubs.device.GpsDoAparelho;
import br.com.caltetor.taxi.drivermachine.stubs.device.ProcessoNovo;
import br.com.caltetor.taxi.drivermachine.stubs.device.ServicoPolling;
import br.com.caltetor.taxi.drivermachine.taxista.CorridasFragmentTestDados;
import br.com.caltetor.taxi.drivermachine.taxista.DetalhesCorridaActivity;
import br.com.caltetor.taxi.drivermachine.taxista.LoginTaxistaActivity;
import br.com.caltetor.taxi.drivermachine.taxista.MainTaxistaActivity;

/**
 * A ride offered while the app is in the background, shown over the other apps (FloatingAceiteWidget).
 * The ignored offer runs first: after a ride won through the floating screen, the next test in the same run can
 * still find that ride as the driver's (see the report on static state kept between tests).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class FloatingAceiteManagerTest {

    private BackendStandIn backend;
    private final Aparelho aparelho = new Aparelho();

    @Before
    public void setUp() throws Exception {
        backend = Aparelho.prepararComCentral();
        // Prepared before sign-in, so the polling service started at login can be run by the test.
        ServicoPolling.preparar();
    }

    @After
    public void tearDown() throws Exception {
        ProcessoNovo.encerrar();
        backend.stop();
    }

    private void entrarEIrParaSegundoPlano() {
        aparelho.entrar("joao.silva@example.com", "senha123");
        // True only if sign-in started the polling service; it is run once here.
        assertTrue(ServicoPolling.rodarSeIniciado());
        GpsDoAparelho.entregar(-19.935, -43.935);
        aparelho.apertarHome();
    }

    /** The accept screen the app put over the other apps, or null. */
    private static View telaAceite() {
        // Returns the first added view that contains the accept button and still has a window
        // token; a removed screen no longer counts.
        WindowManager wm = (WindowManager) Aparelho.app().getSystemService(Context.WINDOW_SERVICE);
        for (View v : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews()) {
            if (v.findViewById(R.id.btnAceitar) != null && v.getWindowToken() != null) {
                return v;
            }
        }
        return null;
    }

    @Test
    public void corridaOfertadaComOAppEmSegundoPlanoApareceSobreOsAppsEAceitarGanhaACorrida() {
        entrarEIrParaSegundoPlano();
        // Added with null as the driver, unlike the ride in AceiteFragmentTest.
        String id = backend.addAvailableRide(CorridasFragmentTestDados.corrida("Rua da Bahia, 1000", -19.92, -43.94), null);

        // The same wait twice joined with ||, which gives a second full wait if the first one runs
        // out.
        assertTrue(Aparelho.esperar(() -> telaAceite() != null) || Aparelho.esperar(() -> telaAceite() != null));
        assertTrue(Aparelho.textos(telaAceite()).toString().contains("Rua da Bahia, 1000"));
        // Showing the screen records the display, and the vista call carries the offered ride's
        // id.
        assertTrue(Aparelho.esperar(() -> backend.lastReceived("solicitacao/registroExibicao") != null));
        assertEquals(id, backend.lastReceived("solicitacao20/vista").param("id"));
        // Waits one second before touching accept.
        Aparelho.aguardar(Duration.ofSeconds(1));

        telaAceite().findViewById(R.id.btnAceitar).performClick();

        assertTrue(Aparelho.esperarTela(DetalhesCorridaActivity.class));
        assertEquals(id, backend.lastReceived("solicitacao/aceitar").param("id"));
        assertEquals(StatusTaxiEnum.OCUPADO, TaxiSetupObj.carregar(Aparelho.app()).getStatus());
        // After the ride is won, the screen is removed from the window manager.
        assertTrue(Aparelho.esperar(() -> telaAceite() == null));
    }

    @Test
    public void corridaMaisNovaEAQueApareceSobreOsAppsEnquantoAMaisAntigaSegueListada() {
        entrarEIrParaSegundoPlano();
        backend.addAvailableRide(CorridasFragmentTestDados.corrida("Rua da Bahia, 1000", -19.92, -43.94), null);
        // Two rides are offered; the one added second, Avenida Amazonas, is the one shown over
        // other apps.
        backend.addAvailableRide(CorridasFragmentTestDados.corrida("Avenida Amazonas, 500", -19.93, -43.95), null);

        assertTrue(Aparelho.esperar(() -> telaAceite() != null) || Aparelho.esperar(() -> telaAceite() != null));
        assertTrue(Aparelho.textos(telaAceite()).toString().contains("Avenida Amazonas, 500"));
    }

    @Test
    public void corridaIgnoradaAteAcabarOTempoDesconectaOMotoristaQueIgnorouOLimite() {
        backend.setConfig("desconectar_taxistas_automaticamente", new JsonPrimitive(true));
        // With automatic disconnect on and a limit of 1, one ignored offer is enough to sign the
        // driver out.
        backend.setConfig("quantidade_aceites_desconectar_automaticamente", new JsonPrimitive(1));
        entrarEIrParaSegundoPlano();
        String id = backend.addAvailableRide(CorridasFragmentTestDados.corrida("Rua da Bahia, 1000", -19.92, -43.94), null);
        assertTrue(Aparelho.esperar(() -> telaAceite() != null) || Aparelho.esperar(() -> telaAceite() != null));

        // tempo_espera of the central: 5 s, nobody touches the screen
        assertTrue(Aparelho.esperarTela(MainTaxistaActivity.class));
        // Once the main screen is back, the overlay is gone; seguir() below moves to that main
        // activity.
        assertNull(telaAceite());
        aparelho.seguir();

        assertTrue(Aparelho.esperar(() -> backend.lastReceived("taxista/logout") != null));
        // The logout request names the ignored ride's id.
        assertTrue(backend.lastReceived("taxista/logout").params.toString().contains(id));
        assertTrue(Aparelho.esperarTela(LoginTaxistaActivity.class));
        // Signing out stops the polling service, and no accept request was ever sent.
        assertTrue(ServicoPolling.pararSeParado());
        assertEquals(0, backend.received("solicitacao/aceitar").size());
    }
}
