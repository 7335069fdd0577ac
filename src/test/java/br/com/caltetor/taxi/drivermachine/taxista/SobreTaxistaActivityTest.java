/*
 * Robolectric tests of the About screen opened from the menu, whose WebView shows the page
 * configured as url_sobre. They check the URL and App-Key header of the load, that tel: and
 * mailto: links become dial and email intents while ordinary links stay inside the WebView, and
 * that the screen closes when no page is configured.
 */
package br.com.caltetor.taxi.drivermachine.taxista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.google.gson.JsonPrimitive;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.stubs.backend.BackendStandIn;
import br.com.caltetor.taxi.drivermachine.stubs.device.Aparelho;

@RunWith(RobolectricTestRunner.class)
public class SobreTaxistaActivityTest {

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
     * Login, menu, then the About row; the cast fails the test if another screen opened.
     */
    private SobreTaxistaActivity abrirPeloMenu() {
        MainTaxistaActivity main = aparelho.entrar("joao.silva@example.com", "senha123");
        main.findViewById(R.id.layMenu).performClick();
        aparelho.seguir().findViewById(R.id.clConfSobre).performClick();
        return (SobreTaxistaActivity) aparelho.seguir();
    }

    /** What the WebView hands its client when the page opens a link. */
    private static WebResourceRequest link(String url) {
        // A minimal main-frame GET with a user gesture, enough for the WebViewClient's
        // shouldOverrideUrlLoading to decide by URL alone.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
        };
    }

    @Test
    public void faleConoscoDoMenuAbreAPaginaDaCentralComAChaveDoApp() {
        backend.setConfig("url_sobre", new JsonPrimitive(backend.url() + "sobre"));

        SobreTaxistaActivity sobre = abrirPeloMenu();

        WebView pagina = sobre.findViewById(R.id.wvSobre);
        assertEquals(backend.url() + "sobre", shadowOf(pagina).getLastLoadedUrl());
        // The app key of the backend must go with the page load as the App-Key header.
        assertEquals(backend.appKey(), shadowOf(pagina).getLastAdditionalHttpHeaders().get("App-Key"));
        assertTrue(Aparelho.textos(sobre).contains("Fale conosco"));
    }

    @Test
    public void linksDeTelefoneEEmailAbremOsAppsDoAparelho() {
        backend.setConfig("url_sobre", new JsonPrimitive(backend.url() + "sobre"));
        SobreTaxistaActivity sobre = abrirPeloMenu();
        WebView pagina = sobre.findViewById(R.id.wvSobre);

        // Each started intent is read right after its link, because getNextStartedActivity
        // consumes intents in start order. The last link is plain HTTP and must load in the
        // WebView instead of starting an app.
        shadowOf(pagina).getWebViewClient().shouldOverrideUrlLoading(pagina, link("tel:3133330000"));
        Intent discar = shadowOf(Aparelho.app()).getNextStartedActivity();
        shadowOf(pagina).getWebViewClient().shouldOverrideUrlLoading(pagina, link("mailto:central@example.com"));
        Intent email = shadowOf(Aparelho.app()).getNextStartedActivity();
        shadowOf(pagina).getWebViewClient().shouldOverrideUrlLoading(pagina, link(backend.url() + "contato"));

        assertEquals(Intent.ACTION_DIAL, discar.getAction());
        assertEquals("tel:3133330000", discar.getDataString());
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:central@example.com", email.getDataString());
        assertEquals(backend.url() + "contato", shadowOf(pagina).getLastLoadedUrl());
    }

    @Test
    public void centralSemPaginaDeContatoFechaATela() {
        SobreTaxistaActivity sobre = abrirPeloMenu();

        // With url_sobre unset the screen finishes right after opening.
        assertTrue(sobre.isFinishing());
    }
}
