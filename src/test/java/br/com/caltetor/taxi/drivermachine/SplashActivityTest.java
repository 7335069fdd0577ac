package br.com.caltetor.taxi.drivermachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.caltetor.taxi.drivermachine.stubs.backend.BackendStandIn;
import br.com.caltetor.taxi.drivermachine.stubs.device.Aparelho;
import br.com.caltetor.taxi.drivermachine.taxista.LoginTaxistaActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private BackendStandIn backend;
    private final Aparelho aparelho = new Aparelho();

    @Before
    public void setUp() throws Exception {
        backend = new BackendStandIn().start();
        Aparelho.apontarPara(backend);
        Aparelho.concederPermissoes();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    @Test
    public void semMotoristaLogadoVaiParaOLogin() {
        aparelho.abrir(SplashActivity.class);
        assertTrue(Aparelho.esperarTela(LoginTaxistaActivity.class));
        System.out.println(backend.received());
        assertFalse(backend.received("configuracao").isEmpty());
        System.out.println(Aparelho.textos(aparelho.seguir()));
    }
}
