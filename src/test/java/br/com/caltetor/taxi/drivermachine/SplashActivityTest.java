/*
 * Checks where SplashActivity leads on start: to login when nobody is signed in, to
 * MainTaxistaActivity when a signed-in driver already exists, and to login after the configuracao
 * request fails with HTTP 500 and the error is shown in a dialog. The first and last tests also
 * count the configuracao requests to show the splash made exactly one.
 */
package br.com.caltetor.taxi.drivermachine;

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
import br.com.caltetor.taxi.drivermachine.taxista.LoginTaxistaActivity;
import br.com.caltetor.taxi.drivermachine.taxista.MainTaxistaActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private BackendStandIn backend;
    private final Aparelho aparelho = new Aparelho();

    @Before
    public void setUp() throws Exception {
        backend = Aparelho.prepararComCentral();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
        // tearDown also calls ProcessoNovo.iniciar, so the next test starts from a new process
        // state.
        ProcessoNovo.iniciar();
    }

    @Test
    public void semMotoristaLogadoCarregaAConfiguracaoEVaiParaOLogin() {
        aparelho.abrir(SplashActivity.class);

        assertTrue(Aparelho.esperarTela(LoginTaxistaActivity.class));
        assertEquals(1, backend.received("configuracao").size());
    }

    @Test
    public void motoristaLogadoComVeiculoVaiParaATelaPrincipal() {
        // Signing in leaves a stored session; the screen entrar returns is finished, so the splash
        // is opened as a new start of the app.
        aparelho.entrar("joao.silva@example.com", "senha123").finish();

        aparelho.abrir(SplashActivity.class);

        assertTrue(Aparelho.esperarTela(MainTaxistaActivity.class));
    }

    @Test
    public void configuracaoRecusadaMostraAMensagemDoServidorEVaiParaOLogin() {
        // Only the next configuracao request is answered with status 500, and its text is expected
        // in the dialog.
        backend.answerNext("configuracao", 500);

        aparelho.abrir(SplashActivity.class);

        assertTrue(Aparelho.esperar(() -> Aparelho.dialogo() != null && Aparelho.dialogo().isShowing()
                && Aparelho.textos(Aparelho.dialogo().getWindow().getDecorView()).contains("HTTP 500")));
        // the login screen is where the driver can switch to another environment
        assertTrue(Aparelho.esperarTela(LoginTaxistaActivity.class));
        assertEquals(1, backend.received("configuracao").size());
    }
}
