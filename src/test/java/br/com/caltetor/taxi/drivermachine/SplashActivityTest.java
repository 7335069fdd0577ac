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
import br.com.caltetor.taxi.drivermachine.taxista.LoginTaxistaActivity;
import br.com.caltetor.taxi.drivermachine.taxista.MainTaxistaActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private BackendStandIn backend;
    private final Aparelho aparelho = new Aparelho();

    @Before
    public void setUp() throws Exception {
        backend = new BackendStandIn().start();
        Aparelho.apontarPara(backend);
        Aparelho.concederPermissoes();
        Aparelho.receberTokenPush("token-push-teste");
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    @Test
    public void semMotoristaLogadoCarregaAConfiguracaoEVaiParaOLogin() {
        aparelho.abrir(SplashActivity.class);

        assertTrue(Aparelho.esperarTela(LoginTaxistaActivity.class));
        assertEquals(1, backend.received("configuracao").size());
    }

    @Test
    public void motoristaLogadoComVeiculoVaiParaATelaPrincipal() {
        aparelho.entrar("joao.silva@example.com", "senha123").finish();

        aparelho.abrir(SplashActivity.class);

        assertTrue(Aparelho.esperarTela(MainTaxistaActivity.class));
    }
}
