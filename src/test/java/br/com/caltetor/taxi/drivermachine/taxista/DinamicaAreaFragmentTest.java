package br.com.caltetor.taxi.drivermachine.taxista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.stubs.backend.BackendStandIn;
import br.com.caltetor.taxi.drivermachine.stubs.device.Aparelho;
import br.com.caltetor.taxi.drivermachine.stubs.device.GpsDoAparelho;
import br.com.caltetor.taxi.drivermachine.stubs.device.MapaDoAparelho;
import br.com.caltetor.taxi.drivermachine.stubs.device.ProcessoNovo;
import br.com.caltetor.taxi.drivermachine.stubs.device.ServicoPolling;
import br.com.caltetor.taxi.drivermachine.util.dinamica.AreasDinamicasUtil;

/**
 * The home map. The main screen's DinamicaAreaFragment draws on the phone's map (MapaDoAparelho keeps what it
 * draws) the surge areas it fetches once the map has loaded and the driver's position is known.
 */
@RunWith(RobolectricTestRunner.class)
public class DinamicaAreaFragmentTest {

    /**
     * Replaced in every setUp and stopped in tearDown, so no test sees another's recorded calls.
     */
    private BackendStandIn backend;
    private final Aparelho aparelho = new Aparelho();
    private MainTaxistaActivity main;

    @Before
    public void setUp() throws Exception {
        backend = Aparelho.prepararComCentral();
        ServicoPolling.preparar();
        // the driver chose, on the statistics screen, to see the values
        Aparelho.app().getSharedPreferences("SHARED_PREFS", 0).edit().putBoolean("EstatisticasActivity_visibilidadeValores", true).commit();
        main = aparelho.entrar("joao.silva@example.com", "senha123");
        // Login must have started the polling service, and running it here lets the later waits on
        // positions and status succeed.
        assertTrue(ServicoPolling.rodarSeIniciado());
    }

    @After
    public void tearDown() throws Exception {
        // The simulated process is ended before the backend stops, keeping that order for every
        // test.
        ProcessoNovo.encerrar();
        backend.stop();
    }

    @Test
    public void mapaMostraOsGanhosDeHojeDoMotorista() {
        assertTrue(Aparelho.esperar(() -> backend.lastReceived("taxista/obterGanhos") != null));
        // The earnings request must carry the logged-in driver's id, 101.
        assertEquals("101", backend.lastReceived("taxista/obterGanhos").param("taxista_id"));
        // The amount is matched in comma-decimal form, so the check depends on the button text
        // being formatted that way.
        assertTrue(Aparelho.esperar(() -> Aparelho.textos(main.findViewById(R.id.btnEstatisticas)).toString().contains("152,30")));
    }

    @Test
    public void mapaOcupaATelaAcimaDoRodapeRecolhidoMesmoComOMotoristaOcupado() {
        // Disconnect turns this driver busy, which the backend records as status "O". The layout
        // checks that follow must also hold in that state.
        main.findViewById(R.id.btnDesconectar).performClick();
        assertTrue(Aparelho.esperar(() -> "O".equals(backend.taxiStatus("101"))));

        android.view.View folha = main.findViewById(R.id.bottomSheet);
        android.view.View ganhos = main.findViewById(R.id.btnEstatisticas);
        // Walks every ancestor of the earnings button up to the root and fails if the bottom sheet
        // is any of them.
        for (android.view.ViewParent p = ganhos.getParent(); p != null; p = p.getParent()) {
            assertTrue(p != folha);
        }
        int[] posFolha = new int[2];
        int[] posGanhos = new int[2];
        folha.getLocationOnScreen(posFolha);
        ganhos.getLocationOnScreen(posGanhos);
        // The button's bottom edge, as a screen y, must not pass the sheet's top. The height is
        // checked as well because a zero-height view would pass the position test trivially.
        assertTrue(ganhos.getHeight() > 0 && posGanhos[1] + ganhos.getHeight() <= posFolha[1]);
    }

    @Test
    public void areaDinamicaAtivaEDesenhadaComSeusVerticesEFicarOcupadoDentroDelaPedeConfirmacao() {
        // The fragment is found by a tag equal to its class's simple name, and the map is one of
        // its child fragments.
        Fragment dinamica = main.getSupportFragmentManager().findFragmentByTag(DinamicaAreaFragment.class.getSimpleName());
        MapaDoAparelho mapa = MapaDoAparelho.de(dinamica.getChildFragmentManager().findFragmentById(R.id.map));

        // The fix lies inside the area checked below: latitude -19.932 is between -19.930 and
        // -19.940, and longitude -43.938 is between -43.930 and -43.940.
        GpsDoAparelho.entregar(-19.932, -43.938);

        // One polygon for the area and two markers, the driver's and the factor's.
        assertTrue(Aparelho.esperar(() -> mapa.poligonos.size() == 1 && mapa.marcadores.size() == 2));
        // The area query must use the fix's latitude, compared within a 0.0001 tolerance.
        assertEquals(-19.932, Double.parseDouble(backend.lastReceived("dinamica/areasProximasFatores").param("lat")), 0.0001);
        assertEquals("savassi", backend.lastReceived("dinamica/verticesArea").param("tag"));
        assertEquals(Arrays.asList(new LatLng(-19.930, -43.940), new LatLng(-19.930, -43.930), new LatLng(-19.940, -43.930),
                new LatLng(-19.940, -43.940)), mapa.poligonos.get(0).getPoints());
        // Only the low 24 colour bits of the default colour for factor 1.5 are kept. The polygon
        // fill must be those bits combined with a fixed alpha byte.
        int cor = AreasDinamicasUtil.getCorPadrao(main, 1.5) & 0xFFFFFF;
        assertEquals(0x70000000 | cor, mapa.poligonos.get(0).getFillColor());
        // the factor's marker (after the driver's) at the area's centre, the camera on the driver
        assertEquals(-19.935, mapa.marcadores.get(1).getPosition().latitude, 0.001);
        assertEquals(-43.935, mapa.marcadores.get(1).getPosition().longitude, 0.001);
        assertEquals(new LatLng(-19.932, -43.938), mapa.camera.target);

        // the position the polling sends is the one the app keeps as the driver's
        assertTrue(Aparelho.esperar(() -> backend.lastPosition("101") != null));
        // With the driver's position inside an active area, disconnect must open a notice instead
        // of changing the status.
        main.findViewById(R.id.btnDesconectar).performClick();

        String aviso = "Voc\u00ea est\u00e1 dentro de uma \u00e1rea din\u00e2mica.";
        assertTrue(Aparelho.esperar(() -> TelaUtil.dialogoCom(aviso) != null));
        // No status call has reached the backend while the notice is up.
        assertEquals(0, backend.received("taxi/status").size());
        // Finds the stay-busy button in the dialog's view tree by its string text and clicks it,
        // which alone sends the busy status.
        assertTrue(TelaUtil.clicarTexto(TelaUtil.dialogoCom(aviso).getWindow().getDecorView(), main.getString(R.string.ficar_ocupado)));
        assertTrue(Aparelho.esperar(() -> "O".equals(backend.taxiStatus("101"))));
    }
}
