/*
 * Opens the app's screenshot screen against a freshly started backend, with no login, and checks
 * the sample content it shows: the map with its areas and markers, the list of available rides,
 * the acceptance widget and the tracking screen. One test walks the passenger ride steps by
 * tapping. The other turns on faz_somente_entregas in the configuration and checks the delivery
 * sample with its stops.
 */
package br.com.caltetor.taxi.drivermachine.screengrab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonPrimitive;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.stubs.backend.BackendStandIn;
import br.com.caltetor.taxi.drivermachine.stubs.device.Aparelho;
import br.com.caltetor.taxi.drivermachine.stubs.device.MapaDoAparelho;

@RunWith(RobolectricTestRunner.class)
public class ScreengrabActivityTest {

    private BackendStandIn backend;
    private final Aparelho aparelho = new Aparelho();

    @Before
    public void setUp() throws Exception {
        // Starts the backend, points the app at it and grants permissions before any screen opens;
        // no driver logs in here.
        backend = new BackendStandIn().start();
        Aparelho.apontarPara(backend);
        Aparelho.concederPermissoes();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    private ScreengrabActivity abrir() {
        ScreengrabActivity tela = aparelho.abrir(ScreengrabActivity.class);
        assertTrue(Aparelho.esperar(() -> tela.findViewById(R.id.clTelaInicialMapa).getVisibility() == View.VISIBLE));
        assertEquals(1, backend.received("configuracao").size());
        // the map ready: the example's nine areas, each with its factor, and the driver
        MapaDoAparelho mapa = MapaDoAparelho.de(tela.getSupportFragmentManager().findFragmentById(R.id.map));
        assertTrue(Aparelho.esperar(() -> mapa.poligonos.size() == 9 && mapa.marcadores.size() == 10));
        return tela;
    }

    @Test
    public void percorreAsEtapasComAsCorridasDeExemplo() {
        ScreengrabActivity tela = abrir();
        assertEquals(View.VISIBLE, tela.findViewById(R.id.clDesafios).getVisibility());

        // Tapping the menu switches to the rides screen, and the half-second wait lets that switch
        // finish before its texts are read.
        tela.findViewById(R.id.layMenu).performClick();
        Aparelho.aguardar(java.time.Duration.ofMillis(500));
        List<String> corridas = Aparelho.textos(tela.findViewById(R.id.clTelaCorridas));
        assertTrue(corridas.toString(), corridas.contains("Disponíveis (2)"));
        assertTrue(corridas.toString(), corridas.contains("Rua da Assembléia, 172") && corridas.contains("Rua das Flores"));

        // The pending tab brings back the map screen, and the center-on-GPS button there brings up
        // the acceptance widget.
        tela.findViewById(R.id.clTelaCorridas).findViewById(R.id.txtTabPendentes).performClick();
        assertEquals(View.VISIBLE, tela.findViewById(R.id.clTelaInicialMapa).getVisibility());
        tela.findViewById(R.id.clTelaInicialMapa).findViewById(R.id.layCentralizarGPS).performClick();
        View aceite = tela.findViewById(R.id.clAceiteWidget);
        assertEquals(View.VISIBLE, aceite.getVisibility());
        assertTrue(Aparelho.textos(aceite).contains("R$ 35,90"));
        // The passenger sample has no stops, so its stops row is GONE.
        assertEquals(View.GONE, aceite.findViewById(R.id.llParadas).getVisibility());

        // Tapping the earnings value moves on to the tracking screen, where the next assertions
        // look.
        aceite.findViewById(R.id.txtValorGanho).performClick();

        View acompanhamento = tela.findViewById(R.id.clTelaAcompanhamento);
        assertEquals(View.VISIBLE, acompanhamento.getVisibility());
        assertTrue(Aparelho.textos(acompanhamento).contains("Vá até José"));
    }

    @Test
    public void centralDeEntregasMostraAEntregaDeExemploComParadas() {
        // Set before the screen opens, so the single configuration fetch already carries it.
        backend.setConfig("faz_somente_entregas", new JsonPrimitive(true));
        ScreengrabActivity tela = abrir();

        tela.findViewById(R.id.clTelaInicialMapa).findViewById(R.id.layCentralizarGPS).performClick();
        View aceite = tela.findViewById(R.id.clAceiteWidget);
        assertTrue(Aparelho.textos(aceite).contains("2 paradas"));
        aceite.findViewById(R.id.txtValorGanho).performClick();

        assertTrue(Aparelho.textos(tela.findViewById(R.id.clTelaAcompanhamento)).contains("Colete em Cantinho da Pizza"));
    }
}
