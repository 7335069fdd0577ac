/*
 * Checks the ride follow-up screen. A ride is first accepted through the helper from the
 * details-screen tests, and then this screen is built directly with Robolectric. It must lead to
 * the ride's details screen, where cancelling with a reason goes back to the main screen. Resuming
 * it afterwards must send the driver to the main screen and finish it. Real service binding is
 * switched on in setUp, and tearDown ends the process before it stops the backend.
 */
package br.com.caltetor.taxi.drivermachine.taxista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.caltetor.taxi.drivermachine.stubs.backend.BackendStandIn;
import br.com.caltetor.taxi.drivermachine.stubs.device.Aparelho;
import br.com.caltetor.taxi.drivermachine.stubs.device.ProcessoNovo;

/**
 * The ride follow-up screen. Nothing in the app starts it (only the manifest declares it); it is opened
 * here as Android would, with the ride stored as the app stores an accepted one.
 */
@RunWith(RobolectricTestRunner.class)
public class AcompanhamentoTaxistaActivityTest {

    private BackendStandIn backend;
    private final Aparelho aparelho = new Aparelho();

    @Before
    public void setUp() throws Exception {
        // Set before the backend and the sign-in, so the app's services run for real during the
        // whole test.
        System.setProperty("robolectric.bindRealServices", "true");
        backend = Aparelho.prepararComCentral();
    }

    @After
    public void tearDown() throws Exception {
        ProcessoNovo.encerrar();
        backend.stop();
    }

    @Test
    public void acompanhamentoLevaACorridaOndeOMotoristaCancelaEVoltaATelaPrincipal() {
        // Reuses the acceptance flow and ride data of DetalhesCorridaActivityTest and keeps the
        // accepted ride's id for the checks below.
        String id = SolicitacaoSetupObj.carregar(DetalhesCorridaActivityTest.aceitarCorrida(aparelho, backend, DetalhesCorridaActivityTest.CORRIDA))
                .getSolicitacaoID();
        // Drops the screens started during acceptance, so later screen checks see only what is
        // started from here on.
        Shadows.shadowOf(Aparelho.app()).clearNextStartedActivities();
        Intent intent = new Intent(Aparelho.app(), AcompanhamentoTaxistaActivity.class).putExtra(Intent.EXTRA_INITIAL_INTENTS, true);
        // setup takes the screen through create, start and resume; the controller is kept so the
        // screen can be paused and resumed later.
        ActivityController<AcompanhamentoTaxistaActivity> acompanhamento = Robolectric.buildActivity(AcompanhamentoTaxistaActivity.class, intent).setup();

        // its only way on: the ride's screen, where the driver cancels with the reason chosen
        assertTrue(Aparelho.esperarTela(DetalhesCorridaActivity.class));
        DetalhesCorridaActivity tela = (DetalhesCorridaActivity) aparelho.seguir();
        tela.findViewById(R.id.btnOpcoes).performClick();
        assertTrue(Aparelho.esperar(() -> tela.findViewById(R.id.clCancelarSolicitacao) != null));
        tela.findViewById(R.id.clCancelarSolicitacao).performClick();
        assertTrue(Aparelho.esperar(() -> Aparelho.dialogo() != null && Aparelho.textos(Aparelho.dialogo().getWindow().getDecorView()).contains("Problema no veículo")));
        ListView motivos = DetalhesCorridaActivityTest.findListView(Aparelho.dialogo().getWindow().getDecorView());
        // Position 1 is the second reason row; the wait above ensured the dialog already lists the
        // reasons.
        motivos.performItemClick(motivos.getAdapter().getView(1, null, motivos), 1, 1);
        // Confirming the reason brings a second question, which is answered with Sim below.
        assertTrue(DetalhesCorridaActivityTest.tocarNoDialogo("Confirmar"));
        assertTrue(Aparelho.esperar(() -> Aparelho.textos(Aparelho.dialogo().getWindow().getDecorView()).contains("Sim")));
        assertTrue(DetalhesCorridaActivityTest.tocarNoDialogo("Sim"));

        assertTrue(Aparelho.esperarTela(MainTaxistaActivity.class));
        // The cancellation names the accepted ride, the backend marks it C, and the device no
        // longer holds it as accepted.
        assertEquals(id, backend.lastReceived("solicitacao/cancelamento").param("id"));
        assertEquals("C", backend.ride(id).get("server_status").getAsString());
        assertFalse(SolicitacaoSetupObj.carregar(tela).isOrderAccepted());

        // back on the follow-up screen, the ride is over: it sends the driver to the main screen and closes
        Shadows.shadowOf(Aparelho.app()).clearNextStartedActivities();
        // A pause and resume runs the screen's resume path again, which is where the test expects
        // it to notice the ride is over.
        acompanhamento.pause().resume();
        assertTrue(Aparelho.esperarTela(MainTaxistaActivity.class));
        // After redirecting, the follow-up screen must also close itself.
        assertTrue(acompanhamento.get().isFinishing());
    }
}
