/*
 * Tests the prompt for the driver's CNH validity date. A driver record without that date makes the
 * main screen show a sheet asking for it, with the start button hidden. Picking a date and
 * updating sends it, stores it on the backend, sets the device's expiry status and shows the start
 * button again. reabrirApp covers a relaunch through the splash screen, the second test covers a
 * fresh sign-in, and the third checks that a record that has the date asks for nothing.
 */
package br.com.caltetor.taxi.drivermachine.taxista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.SplashActivity;
import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.stubs.backend.BackendStandIn;
import br.com.caltetor.taxi.drivermachine.stubs.device.Aparelho;

@RunWith(RobolectricTestRunner.class)
public class CNHNaoPreenchidaControllerTest {

    private BackendStandIn backend;
    private final Aparelho aparelho = new Aparelho();

    @Before
    public void setUp() throws Exception {
        backend = Aparelho.prepararComCentral();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    /** The app started again with the driver signed in: the splash loads his data and opens the main screen. */
    private MainTaxistaActivity reabrirApp() {
        // Signs in and finishes the main screen, then starts again from the splash screen with the
        // sign-in kept, like a relaunch.
        aparelho.entrar("joao.silva@example.com", "senha123").finish();
        aparelho.abrir(SplashActivity.class);
        assertTrue(Aparelho.esperarTela(MainTaxistaActivity.class));
        return (MainTaxistaActivity) aparelho.seguir();
    }

    @Test
    public void semValidadeDaCNHPedeADataEnviaEDepoisLiberaOBotaoComecar() {
        // The driver record loses the CNH date before the app loads it.
        backend.driver("101").remove("data_vencimento_cnh");
        MainTaxistaActivity main = reabrirApp();
        Dialog folha = Aparelho.dialogo();
        assertTrue(folha.isShowing());
        assertNotNull(folha.findViewById(R.id.viewFieldCNH));
        assertEquals(View.GONE, main.findViewById(R.id.btnComecar).getVisibility());
        // Update stays disabled until a date is picked.
        assertFalse(folha.findViewById(R.id.btnAtualizar).isEnabled());

        folha.findViewById(R.id.viewFieldCNH).performClick();
        DatePickerDialog seletor = (DatePickerDialog) Aparelho.dialogo();
        // Months here are zero-based, so month 2 is the one sent later as 03.
        seletor.updateDate(2029, 2, 15);
        seletor.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Fixed short wait for the picked date to reach the sheet's text.
        Aparelho.aguardar(java.time.Duration.ofMillis(200));
        assertFalse(((TextView) folha.findViewById(R.id.txtCnh)).getText().toString().isEmpty());
        folha.findViewById(R.id.btnAtualizar).performClick();

        assertTrue(Aparelho.esperar(() -> !folha.isShowing()));
        // Sent as year-month-day together with the id of driver 101.
        assertEquals("2029-03-15", backend.lastReceived("taxista/registrarVencimentoCNH").param("data_vencimento_cnh"));
        assertEquals("101", backend.lastReceived("taxista/registrarVencimentoCNH").param("id"));
        assertEquals("2029-03-15", backend.driver("101").get("data_vencimento_cnh").getAsString());
        // After updating, the stored status is D, the same value the third test expects for a
        // driver who already had a date.
        assertEquals("D", TaxiSetupObj.carregar(main).getStatusVencimentoCNH());
        assertEquals(main.getString(R.string.dados_atualizados), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnComecar).getVisibility());
    }

    /** Signed in afresh (no splash): the main screen loads the driver's data itself and asks for the date. */
    @Test
    public void entrandoSemValidadeDaCNHATelaPrincipalCarregaOsDadosDoCondutorEPedeAData() {
        backend.driver("101").remove("data_vencimento_cnh");
        MainTaxistaActivity main = aparelho.entrar("joao.silva@example.com", "senha123");

        assertTrue(Aparelho.esperar(() -> Aparelho.dialogo() != null && Aparelho.dialogo().isShowing()
                && Aparelho.dialogo().findViewById(R.id.viewFieldCNH) != null));
        // The main screen fetched the driver data exactly once by itself, with no splash in
        // between.
        assertEquals(1, backend.received("taxista/obterDadosTaxista").size());
        // While the date is missing, the driver is shown as busy.
        assertTrue(Aparelho.textos(main).contains(main.getString(R.string.ocupado)));
        assertEquals(View.GONE, main.findViewById(R.id.btnComecar).getVisibility());
    }

    @Test
    public void comValidadeDaCNHInformadaNaoPedeNada() {
        MainTaxistaActivity main = reabrirApp();

        assertEquals("D", TaxiSetupObj.carregar(main).getStatusVencimentoCNH());
        // Passes when there is no dialog, a dialog without the CNH field, or one that is not
        // showing.
        assertTrue(Aparelho.dialogo() == null || Aparelho.dialogo().findViewById(R.id.viewFieldCNH) == null
                || !Aparelho.dialogo().isShowing());
        assertEquals(0, backend.received("taxista/registrarVencimentoCNH").size());
    }
}
