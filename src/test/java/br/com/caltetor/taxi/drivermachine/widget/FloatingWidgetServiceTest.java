package br.com.caltetor.taxi.drivermachine.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonPrimitive;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import br.com.caltetor.taxi.drivermachine.BaseFragmentActivity;
import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.gps.GPSDataObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.UltimaPosicaoSetupObj;
import br.com.caltetor.taxi.drivermachine.stubs.backend.BackendStandIn;
import br.com.caltetor.taxi.drivermachine.stubs.backend.RecordedCall;
import br.com.caltetor.taxi.drivermachine.stubs.device.Aparelho;
import br.com.caltetor.taxi.drivermachine.taxista.MainTaxistaActivity;

@RunWith(RobolectricTestRunner.class)
public class FloatingWidgetServiceTest {

    private BackendStandIn backend;
    private final Aparelho aparelho = new Aparelho();
    private ServiceController<FloatingWidgetService> servico;

    @Before
    public void setUp() throws Exception {
        backend = Aparelho.prepararComCentral();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    /** The service the app asked for, created and started as Android does; null if the app asked for none. */
    private static Intent pedidoDoBotaoDePanico() {
        Intent pedido;
        while ((pedido = shadowOf(Aparelho.app()).getNextStartedService()) != null) {
            if (pedido.getComponent() != null && FloatingWidgetService.class.getName().equals(pedido.getComponent().getClassName())
                    && pedido.getIntExtra(FloatingWidgetService.INTENT_FLOATING_WIDGET_ID, 0) == BaseFragmentActivity.FLOATING_ALERT_WIDGET_ID) {
                return pedido;
            }
        }
        return null;
    }

    private FloatingWidgetService.FloatingWidget botaoNaTelaPrincipal() {
        MainTaxistaActivity main = aparelho.entrar("joao.silva@example.com", "senha123");
        Intent[] pedido = new Intent[1];
        assertTrue(Aparelho.esperar(() -> (pedido[0] = pedidoDoBotaoDePanico()) != null));
        servico = Robolectric.buildService(FloatingWidgetService.class, pedido[0]).create().startCommand(0, 1);
        Aparelho.aguardar(Duration.ofMillis(500));
        FloatingWidgetService.FloatingWidget botao = FloatingWidgetService.getInstanceFromId(BaseFragmentActivity.FLOATING_ALERT_WIDGET_ID);
        assertNotNull(botao);
        return botao;
    }

    private static void tocar(View view, int acao) {
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), acao, 10, 10, 0));
    }

    /** The views the app placed over the screen (WindowManager.addView), newest last. */
    @SuppressWarnings("unchecked")
    private static View naSobreposicao(int id) throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instancia = global.getMethod("getInstance").invoke(null);
        Field f = global.getDeclaredField("mViews");
        f.setAccessible(true);
        List<View> views = (List<View>) f.get(instancia);
        for (int i = views.size() - 1; i >= 0; i--) {
            View v = views.get(i).findViewById(id);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    @Test
    public void segurarOBotaoEConfirmarAcionaOPanicoNaUltimaPosicao() throws Exception {
        GPSDataObj gps = new GPSDataObj();
        gps.setLatitude(-19.9191);
        gps.setLongitude(-43.9386);
        UltimaPosicaoSetupObj.carregarForceSharedPrefs(Aparelho.app()).salvarLocalizacao(Aparelho.app(), gps);
        FloatingWidgetService.FloatingWidget botao = botaoNaTelaPrincipal();

        tocar(botao.view, MotionEvent.ACTION_DOWN);
        Aparelho.aguardar(Duration.ofMillis(1600));
        View confirmar = naSobreposicao(R.id.btnOkPanico);
        assertEquals(View.VISIBLE, naSobreposicao(R.id.layAlertaPanico).getRootView().getVisibility());
        confirmar.performClick();

        assertTrue(Aparelho.esperar(() -> backend.lastReceived("taxista/panico") != null));
        RecordedCall panico = backend.lastReceived("taxista/panico");
        assertEquals("101", panico.param("taxista_id"));
        assertEquals(-19.9191, Double.parseDouble(panico.param("lat")), 1e-6);
        assertEquals(-43.9386, Double.parseDouble(panico.param("lng")), 1e-6);
        assertNotNull(backend.driver("101").get("panico"));
    }

    @Test
    public void toqueCurtoSoExplicaComoAcionar() throws Exception {
        FloatingWidgetService.FloatingWidget botao = botaoNaTelaPrincipal();

        tocar(botao.view, MotionEvent.ACTION_DOWN);
        tocar(botao.view, MotionEvent.ACTION_UP);
        botao.view.performClick();
        Aparelho.aguardar(Duration.ofSeconds(3));

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Pressione por 2 segundos"));
        assertTrue(backend.received("taxista/panico").isEmpty());
    }

    @Test
    public void cancelarAConfirmacaoNaoAcionaOPanico() throws Exception {
        FloatingWidgetService.FloatingWidget botao = botaoNaTelaPrincipal();

        tocar(botao.view, MotionEvent.ACTION_DOWN);
        Aparelho.aguardar(Duration.ofMillis(1600));
        naSobreposicao(R.id.btnCancelarPanico).performClick();
        Aparelho.aguardar(Duration.ofSeconds(1));

        assertEquals(View.GONE, naSobreposicao(R.id.layAlertaPanico).getRootView().getVisibility());
        assertTrue(backend.received("taxista/panico").isEmpty());
    }

    @Test
    public void servicoEncerradoPeloAndroidTiraOBotaoDaTela() {
        View botao = botaoNaTelaPrincipal().view;
        assertTrue(botao.isAttachedToWindow());

        servico.destroy();
        Aparelho.aguardar(Duration.ofMillis(500));

        assertFalse(botao.isAttachedToWindow());
    }

    @Test
    public void centralSemBotaoDePanicoNaoMostraOBotao() {
        backend.setConfig("exibe_botao_panico", new JsonPrimitive("0"));
        aparelho.entrar("joao.silva@example.com", "senha123");

        Aparelho.aguardar(Duration.ofSeconds(2));

        assertNull(pedidoDoBotaoDePanico());
    }
}
