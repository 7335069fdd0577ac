/*
 * Tests the add- and withdraw-credit method lists. setUp seeds driver 101 with all three method
 * kinds, an address and a WhatsApp number, with Pix enabled for recharge but not for withdrawal.
 * The recharge path opens a web page carrying a JWT and a hash; a push echoing that hash confirms
 * the credit, and dismissing its dialogs returns to the main screen. The withdrawal path omits Pix
 * and opens the address in the map app chosen in preferences.
 */
package br.com.caltetor.taxi.drivermachine.taxista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.TxmFirebaseMessagingService;
import br.com.caltetor.taxi.drivermachine.obj.GCM.ControlPollingService;
import br.com.caltetor.taxi.drivermachine.stubs.backend.BackendStandIn;
import br.com.caltetor.taxi.drivermachine.stubs.device.Aparelho;
import br.com.caltetor.taxi.drivermachine.stubs.device.ServicosDoAparelho;

@RunWith(RobolectricTestRunner.class)
public class GestaoCreditosActivityTest {

    private BackendStandIn backend;
    private final Aparelho aparelho = new Aparelho();
    /**
     * Set only by the test that binds the polling service, and destroyed in tearDown when set.
     */
    private ControlPollingService polling;

    @Before
    public void setUp() throws Exception {
        backend = Aparelho.prepararComCentral();
        JsonObject todos = new JsonObject();
        todos.addProperty("exibir_recarga", true);
        todos.addProperty("exibir_saque", true);
        todos.addProperty("exibir_presencial", true);
        todos.addProperty("endereco", "Av. Amazonas, 500");
        todos.addProperty("telefone", "(31) 3333-0000");
        todos.addProperty("is_whatsapp", true);
        JsonObject recarga = new JsonObject();
        recarga.addProperty("exibir_pix", true);
        JsonObject saque = new JsonObject();
        saque.addProperty("exibir_pix", false);
        JsonObject d = backend.driver("101");
        d.add("metodo_recarga_saque", todos);
        d.add("metodo_recarga", recarga);
        d.add("metodo_saque", saque);
    }

    @After
    public void tearDown() throws Exception {
        if (polling != null) {
            // the app's process ends with the test: Android destroys its service
            polling.onDestroy();
        }
        backend.stop();
    }

    /** The driver's credits screen, as the insufficient-credit notice opens it, then one of its buttons. */
    private GestaoCreditosActivity abrirGestao(int botao) {
        aparelho.entrar("joao.silva@example.com", "senha123");
        MeusCreditosActivity creditos = aparelho.abrir(MeusCreditosActivity.class);
        // The add/withdraw bar must be visible before its buttons are clicked, since it shows only
        // after the credit data has arrived.
        assertTrue(Aparelho.esperar(() -> creditos.findViewById(R.id.layAdicionarRetirar).getVisibility() == View.VISIBLE));
        creditos.findViewById(botao).performClick();
        return (GestaoCreditosActivity) aparelho.seguir();
    }

    private static void clicarMetodo(GestaoCreditosActivity gestao, int posicao) {
        RecyclerView metodos = gestao.findViewById(R.id.recyclerMetodos);
        // The row must already be laid out, otherwise findViewHolderForAdapterPosition returns
        // null.
        metodos.findViewHolderForAdapterPosition(posicao).itemView.performClick();
    }

    @Test
    public void recargaPorPixAbreAPaginaDaCentralEOCreditoConfirmadoVoltaAoInicio() {
        // Binds the polling service for this test only, and tearDown destroys it.
        polling = ServicosDoAparelho.atenderLigacoes(ControlPollingService.class);
        GestaoCreditosActivity gestao = abrirGestao(R.id.btnAdicionarCredito);
        List<String> textos = Aparelho.textos(gestao);
        assertTrue(textos.toString(), textos.contains("Pix") && textos.contains("Presencial") && textos.contains("WhatsApp"));

        clicarMetodo(gestao, 0);
        WebViewPixActivity pix = (WebViewPixActivity) aparelho.seguir();

        assertTrue(pix.getIntent().getStringExtra(GestaoCreditosActivity.INTENT_JWT).startsWith("jwt-101-"));
        String url = shadowOf((WebView) pix.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(backend.apiUrl() + "recarga/pix?hash_app="));
        Map<String, String> push = new HashMap<>();
        push.put("pid", "110");
        push.put("tp", "1");
        push.put("vl", "50.00");
        // The push echoes the hash_app the page was loaded with, along with type 1 and a value of
        // 50.00.
        push.put("hash_app", Uri.parse(url).getQueryParameter("hash_app"));
        Robolectric.buildService(TxmFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("x@fcm.googleapis.com").setData(push).build());
        // Waits until a dialog has been shown and the latest one is still up.
        assertTrue(Aparelho.esperar(() -> !ShadowDialog.getShownDialogs().isEmpty()
                && ShadowDialog.getLatestDialog().isShowing()));
        // Clicks OK on every shown dialog that is still up, since more than one can be open at
        // once.
        for (Dialog aviso : ShadowDialog.getShownDialogs()) {
            if (aviso.isShowing()) {
                aviso.findViewById(R.id.btnOK).performClick();
            }
        }

        assertTrue(Aparelho.esperarTela(MainTaxistaActivity.class));
    }

    @Test
    public void retiradaSemPixMostraOsOutrosMetodosEOEnderecoAbreNoAppDeMapaEscolhido() {
        PackageInfo waze = new PackageInfo();
        waze.packageName = "com.waze";
        // Installs the map app's package so it is present on the device. The preference value "1"
        // selects it as the route app.
        shadowOf(Aparelho.app().getPackageManager()).installPackage(waze);
        PreferenceManager.getDefaultSharedPreferences(Aparelho.app()).edit().putString("pref_default_map_route", "1").commit();
        GestaoCreditosActivity gestao = abrirGestao(R.id.btnRetirarCredito);
        List<String> textos = Aparelho.textos(gestao);
        assertFalse(textos.toString(), textos.contains("Pix"));
        assertTrue(textos.contains("Presencial") && textos.contains("WhatsApp"));

        // Pix is absent here, so position 0 is one of the other methods. Its open action launches
        // the map.
        clicarMetodo(gestao, 0);
        gestao.findViewById(R.id.layAbrirMetodo).performClick();

        Intent mapa = shadowOf(Aparelho.app()).getNextStartedActivity();
        assertEquals("com.waze", mapa.getPackage());
        // The address is URL-encoded into the query: spaces become + and the comma becomes %2C.
        assertEquals("https://waze.com/ul?q=Av.+Amazonas%2C+500", mapa.getData().toString());
    }
}
