/*
 * Robolectric tests of the menu's fleet panel and custom link entries, run against a backend
 * started in setUp and stopped in tearDown. Each test shapes the central's configuration with
 * setConfig before logging in. It then reaches the screens by clicking, as a driver would, and
 * checks the WebView's loaded URL, visible texts, row visibility, cookies, and the preference that
 * remembers whose browser session is stored.
 */
package br.com.caltetor.taxi.drivermachine.taxista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.stubs.backend.BackendStandIn;
import br.com.caltetor.taxi.drivermachine.stubs.device.Aparelho;
import br.com.caltetor.taxi.drivermachine.stubs.device.ProcessoNovo;

@RunWith(RobolectricTestRunner.class)
public class PainelPersonalizadoActivityTest {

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

    /**
     * Registers a panel whose nome is the label both the menu and the panel screen must show, and
     * whose url_acesso is the backend's own painel path, so the asserts can rebuild it from
     * backend.url(). Every test that uses it calls it before menu().
     */
    private void centralComPainel() {
        JsonObject painel = new JsonObject();
        painel.addProperty("nome", "Painel da Frota");
        painel.addProperty("url_acesso", backend.url() + "painel");
        backend.setConfig("painel_personalizado", painel);
    }

    /**
     * Logs in, taps the menu on the main screen and returns the activity that click started; the
     * cast fails the test if another screen opened.
     */
    private ConfiguracaoTaxistaActivity menu() {
        MainTaxistaActivity main = aparelho.entrar("joao.silva@example.com", "senha123");
        main.findViewById(R.id.layMenu).performClick();
        return (ConfiguracaoTaxistaActivity) aparelho.seguir();
    }

    @Test
    public void painelDoMenuAbreAPaginaDaCentral() {
        centralComPainel();
        ConfiguracaoTaxistaActivity menu = menu();
        assertTrue(Aparelho.textos(menu).contains("Painel da Frota"));

        menu.findViewById(R.id.clPainelPersonalizado).performClick();
        PainelPersonalizadoActivity painel = (PainelPersonalizadoActivity) aparelho.seguir();

        // The WebView shadow keeps the last URL loaded, proving the page requested is exactly the
        // configured url_acesso.
        assertEquals(backend.url() + "painel", shadowOf((WebView) painel.findViewById(R.id.webview)).getLastLoadedUrl());
        assertTrue(Aparelho.textos(painel).contains("Painel da Frota"));
    }

    @Test
    public void outroTaxistaNoAparelhoApagaASessaoDoNavegador() {
        centralComPainel();
        // Simulates a session left by another driver: the preference names driver 202 as the owner
        // and a cookie is set for the backend URL.
        Aparelho.app().getSharedPreferences("SHARED_PREFS_PAINEL_PERSONALIZADO", 0).edit()
                .putString("PainelPersonalizado_sessao_taxista_id", "202").commit();
        CookieManager.getInstance().setCookie(backend.url(), "sessao=do-202");
        ConfiguracaoTaxistaActivity menu = menu();

        menu.findViewById(R.id.clPainelPersonalizado).performClick();
        aparelho.seguir();

        // Opening the panel must drop that cookie and record 101, the id the logged-in account has
        // in these tests, as the new owner.
        assertNull(CookieManager.getInstance().getCookie(backend.url()));
        assertEquals("101", Aparelho.app().getSharedPreferences("SHARED_PREFS_PAINEL_PERSONALIZADO", 0)
                .getString("PainelPersonalizado_sessao_taxista_id", null));
    }

    @Test
    public void linkDaCentralContinuaNoMenuQuandoOAppReinicia() {
        backend.setConfig("nome_url_personalizada", new JsonPrimitive("Site da Frota"));
        backend.setConfig("url_personalizada", new JsonPrimitive(backend.url() + "site"));
        // The link must still show after the main screen is finished and ProcessoNovo.encerrar()
        // runs, with the menu opened directly and no new login.
        aparelho.entrar("joao.silva@example.com", "senha123").finish();
        ProcessoNovo.encerrar();

        ConfiguracaoTaxistaActivity menu = aparelho.abrir(ConfiguracaoTaxistaActivity.class);

        assertEquals(View.VISIBLE, menu.findViewById(R.id.clUrlPersonalizada).getVisibility());
        assertTrue(Aparelho.textos(menu).contains("Site da Frota"));
    }

    @Test
    public void centralSemPainelNaoMostraAOpcao() {
        // With no painel_personalizado in the configuration, the row is GONE, taking no space,
        // rather than merely invisible.
        assertEquals(View.GONE, menu().findViewById(R.id.clPainelPersonalizado).getVisibility());
    }
}
