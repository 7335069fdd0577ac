package br.com.caltetor.taxi.drivermachine.taxista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.stubs.backend.BackendStandIn;
import br.com.caltetor.taxi.drivermachine.stubs.device.Aparelho;
import br.com.caltetor.taxi.drivermachine.stubs.device.GpsDoAparelho;
import br.com.caltetor.taxi.drivermachine.stubs.device.ProcessoNovo;
import br.com.caltetor.taxi.drivermachine.stubs.device.ServicoPolling;
import br.com.caltetor.taxi.drivermachine.util.dinamica.AreasDinamicasManager;
import br.com.caltetor.taxi.drivermachine.util.dinamica.AreasDinamicasUtil;
import br.com.caltetor.taxi.drivermachine.util.dinamica.IAreaDinamicaCallback;
import br.com.caltetor.taxi.drivermachine.util.location.LocationGooglePlayRetriever;

/**
 * Job 17: the home map. The Google map draws nothing under Robolectric (onMapLoaded never comes), so the areas are
 * fetched here as DinamicaAreaFragment.buscarInformacoesAreas does once the map has loaded, with a callback that keeps
 * what the fragment would draw.
 */
@RunWith(RobolectricTestRunner.class)
public class DinamicaAreaFragmentTest {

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
        assertTrue(ServicoPolling.rodarSeIniciado());
    }

    @After
    public void tearDown() throws Exception {
        ProcessoNovo.encerrar();
        backend.stop();
    }

    @Test
    public void mapaMostraOsGanhosDeHojeDoMotorista() {
        assertTrue(Aparelho.esperar(() -> backend.lastReceived("taxista/obterGanhos") != null));
        assertEquals("101", backend.lastReceived("taxista/obterGanhos").param("taxista_id"));
        assertTrue(Aparelho.esperar(() -> Aparelho.textos(main.findViewById(R.id.btnEstatisticas)).toString().contains("152,30")));
    }

    @Test
    public void mapaOcupaATelaAcimaDoRodapeRecolhidoMesmoComOMotoristaOcupado() {
        main.findViewById(R.id.btnDesconectar).performClick();
        assertTrue(Aparelho.esperar(() -> "O".equals(backend.taxiStatus("101"))));

        android.view.View folha = main.findViewById(R.id.bottomSheet);
        android.view.View ganhos = main.findViewById(R.id.btnEstatisticas);
        for (android.view.ViewParent p = ganhos.getParent(); p != null; p = p.getParent()) {
            assertTrue(p != folha);
        }
        int[] posFolha = new int[2];
        int[] posGanhos = new int[2];
        folha.getLocationOnScreen(posFolha);
        ganhos.getLocationOnScreen(posGanhos);
        assertTrue(ganhos.getHeight() > 0 && posGanhos[1] + ganhos.getHeight() <= posFolha[1]);
    }

    /** What DinamicaAreaFragment draws: the area's tag kept as drawn, its vertices and factor on the map. */
    private static final class MapaDesenhado implements IAreaDinamicaCallback {
        final List<String> desenhadas = new ArrayList<>();
        final List<Double> fatores = new ArrayList<>();
        final AreasDinamicasManager manager;

        MapaDesenhado(AreasDinamicasManager manager) {
            this.manager = manager;
        }

        @Override public void onDesenharArea(String tag, double[][] vertices, double fator) {
            manager.getTagsAreasDesenhadas().add(tag);
            desenhadas.add(tag);
            fatores.add(fator);
        }
        @Override public void onAtualizarArea(String tag, double fator) { }
        @Override public void onRemoverArea(String tag) { }
        @Override public void onError(int idMensagem) { }
        @Override public void onAtualizarAreaAutomatica(String tag, double fator) { }
        @Override public void onDesenharAreaAutomatica(String tag, double[][] vertices, double fator) { }
        @Override public void onRemoverAreaAutomatica(String tag) { }
    }

    @Test
    public void areaDinamicaAtivaEBuscadaComSeusVerticesEFicarOcupadoDentroDelaPedeConfirmacao() {
        GpsDoAparelho.entregar(-19.935, -43.935);
        assertTrue(Aparelho.esperar(() -> backend.lastPosition("101") != null));
        AreasDinamicasManager manager = AreasDinamicasManager.getInstance(main);
        MapaDesenhado mapa = new MapaDesenhado(manager);

        manager.setPosition(LocationGooglePlayRetriever.getInstance(main).getCurrentGPSData());
        manager.buscarAreas(3, false, mapa);

        assertTrue(Aparelho.esperar(() -> mapa.desenhadas.contains("savassi")));
        assertEquals(-19.935, Double.parseDouble(backend.lastReceived("dinamica/areasProximasFatores").param("lat")), 0.0001);
        assertEquals("savassi", backend.lastReceived("dinamica/verticesArea").param("tag"));
        assertEquals(1.5, mapa.fatores.get(0), 0.001);
        assertEquals(4, AreasDinamicasUtil.carregarVerticesAreaDinamica(main, "savassi").length);

        main.findViewById(R.id.btnDesconectar).performClick();

        String aviso = "Voc\u00ea est\u00e1 dentro de uma \u00e1rea din\u00e2mica.";
        assertTrue(Aparelho.esperar(() -> TelaUtil.dialogoCom(aviso) != null));
        assertEquals(0, backend.received("taxi/status").size());
        assertTrue(TelaUtil.clicarTexto(TelaUtil.dialogoCom(aviso).getWindow().getDecorView(), main.getString(R.string.ficar_ocupado)));
        assertTrue(Aparelho.esperar(() -> "O".equals(backend.taxiStatus("101"))));
    }
}
