/*
 * Checks the main screen's footer status buttons against a backend prepared with a central and
 * driver 101, with the polling service running. setUp prepares the backend and polling, signs in,
 * and requires polling to have started. tearDown ends the process state and stops the backend.
 * Each test compares the status the server holds with the one stored in TaxiSetupObj and the label
 * shown on screen.
 */
package br.com.caltetor.taxi.drivermachine.taxista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.StatusTaxiEnum;
import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.stubs.backend.BackendStandIn;
import br.com.caltetor.taxi.drivermachine.stubs.device.Aparelho;
import br.com.caltetor.taxi.drivermachine.stubs.device.GpsDoAparelho;
import br.com.caltetor.taxi.drivermachine.stubs.device.ProcessoNovo;
import br.com.caltetor.taxi.drivermachine.stubs.device.ServicoPolling;

/** Going online and offline from the footer of the main screen, with the polling service. */
@RunWith(RobolectricTestRunner.class)
public class MainTaxistaActivityTest {

    private BackendStandIn backend;
    private final Aparelho aparelho = new Aparelho();
    private MainTaxistaActivity main;

    @Before
    public void setUp() throws Exception {
        backend = Aparelho.prepararComCentral();
        ServicoPolling.preparar();
        main = aparelho.entrar("joao.silva@example.com", "senha123");
        assertTrue(ServicoPolling.rodarSeIniciado());
    }

    @After
    public void tearDown() throws Exception {
        ProcessoNovo.encerrar();
        backend.stop();
    }

    /**
     * Reads the status kept in stored setup, not what the screen shows.
     */
    private StatusTaxiEnum statusGuardado() {
        return TaxiSetupObj.carregar(main).getStatus();
    }

    @Test
    public void ficarOcupadoELivrePeloRodapeMudaOStatusNoServidorEEnviaAPosicao() {
        // A GPS fix is delivered first so there is a position for the backend to receive later.
        GpsDoAparelho.entregar(-19.935, -43.935);

        main.findViewById(R.id.btnDesconectar).performClick();

        // The server holds "O" for OCUPADO and "L" for LIVRE, and both the server and the stored
        // status must change.
        assertTrue(Aparelho.esperar(() -> "O".equals(backend.taxiStatus("101")) && statusGuardado() == StatusTaxiEnum.OCUPADO));
        assertTrue(Aparelho.textos(main).contains(main.getString(R.string.ocupado)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnComecar).getVisibility());

        main.findViewById(R.id.btnComecar).performClick();

        assertTrue(Aparelho.esperar(() -> "L".equals(backend.taxiStatus("101")) && statusGuardado() == StatusTaxiEnum.LIVRE));
        // The status request marks that the footer button was pressed.
        assertEquals("true", backend.lastReceived("taxi/status").param("botao_pressionado"));
        assertTrue(Aparelho.textos(main).contains(main.getString(R.string.livre)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnDesconectar).getVisibility());
        assertTrue(Aparelho.esperar(() -> backend.lastPosition("101") != null));
        // Latitude is compared with a tolerance of 0.0001 after parsing the recorded JSON value.
        assertEquals(-19.935, Double.parseDouble(backend.lastPosition("101").get("lat").getAsString()), 0.0001);
    }

    @Test
    public void statusRecusadoPeloServidorMostraOAvisoEORodapeVoltaAoStatusAtual() {
        StatusTaxiEnum antes = statusGuardado();
        backend.answerNext("taxi/status", 403);

        // Clicks whichever button switches away from the current status, so the test works from
        // either starting state.
        main.findViewById(antes == StatusTaxiEnum.LIVRE ? R.id.btnDesconectar : R.id.btnComecar).performClick();

        // The refusal is shown in a dialog whose text includes "HTTP 403".
        assertTrue(Aparelho.esperar(() -> backend.lastReceived("taxi/status") != null && Aparelho.dialogo() != null
                && Aparelho.dialogo().isShowing() && Aparelho.textos(Aparelho.dialogo().getWindow().getDecorView()).toString().contains("HTTP 403")));
        // A refused change leaves the stored status as it was.
        assertEquals(antes, statusGuardado());
        assertTrue(Aparelho.textos(main).contains(main.getString(antes == StatusTaxiEnum.LIVRE ? R.string.livre : R.string.ocupado)));
    }

    @Test
    public void respostaDeStatusComLogoutForcadoParaOPollingEVoltaAoLogin() {
        // The backend will answer the next status change for driver 101 with a forced logout
        // carrying this message.
        backend.forceLogout("101", "Sua sess\u00e3o foi encerrada pela central.");

        main.findViewById(R.id.btnDesconectar).performClick();

        assertTrue(Aparelho.esperar(() -> Aparelho.dialogo() != null && Aparelho.dialogo().isShowing()
                && Aparelho.textos(Aparelho.dialogo().getWindow().getDecorView()).contains("Sua sess\u00e3o foi encerrada pela central.")));
        // The dialog is closed by tapping the text of its OK button.
        assertTrue(TelaUtil.clicarTexto(Aparelho.dialogo().getWindow().getDecorView(), main.getString(R.string.ok)));

        // Polling must stop before the app returns to login with the stored setup logged out.
        assertTrue(Aparelho.esperar(ServicoPolling::pararSeParado));
        assertTrue(Aparelho.esperarTela(LoginTaxistaActivity.class));
        assertEquals(false, TaxiSetupObj.carregar(main).getLogado());
    }
}
