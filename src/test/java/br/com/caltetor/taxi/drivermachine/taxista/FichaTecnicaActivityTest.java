/*
 * Checks the technical-sheet screen. A ride whose calling flag enables the sheet is offered to
 * driver 101, opened from the ride list and accepted by dragging the slider. From the ride's
 * options, the sheet loads the server page for that ride's id with the app key as a header. Opened
 * with no ride, the sheet screen finishes at once.
 */
package br.com.caltetor.taxi.drivermachine.taxista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.caltetor.taxi.drivermachine.stubs.backend.BackendStandIn;
import br.com.caltetor.taxi.drivermachine.stubs.device.Aparelho;

@RunWith(RobolectricTestRunner.class)
public class FichaTecnicaActivityTest {

    /**
     * The offered ride's calling flag has exibir_ficha_tecnica set to true, which is what makes
     * the sheet option visible in the options panel.
     */
    private static final String CORRIDA = "{\"endereco_partida\":\"Rua da Bahia, 100\",\"bairro_partida\":\"Centro\",\"lat_partida\":-19.92,\"lng_partida\":-43.94,"
            + "\"tipo_pagamento\":\"D\",\"nome_passageiro\":\"Maria Souza\",\"valor_ganho\":\"18.50\","
            + "\"bandeira_chamada\":{\"nome\":\"Central Teste\",\"exibir_ficha_tecnica\":true}}";

    private BackendStandIn backend;
    private final Aparelho aparelho = new Aparelho();

    @Before
    public void setUp() throws Exception {
        System.setProperty("robolectric.bindRealServices", "true");
        backend = Aparelho.prepararComCentral();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    /**
     * Logs in, offers the given ride to driver 101, opens the ride list and waits until it has at
     * least one row, then clicks the first row.
     */
    private DetalhesCorridaActivity aceitarCorrida(String corrida) {
        MainTaxistaActivity main = aparelho.entrar("joao.silva@example.com", "senha123");
        backend.addAvailableRide(JsonParser.parseString(corrida).getAsJsonObject(), "101");
        main.findViewById(R.id.layListaCorridas).performClick();
        assertTrue(Aparelho.esperar(() -> {
            ListView lista = main.findViewById(R.id.listaCorridas);
            return lista != null && lista.getAdapter() != null && lista.getAdapter().getCount() > 0;
        }));
        ListView lista = main.findViewById(R.id.listaCorridas);
        lista.performItemClick(lista.getAdapter().getView(0, null, lista), 0, 0);
        assertTrue(Aparelho.esperarTela(CorridasDetalheActivity.class));
        CorridasDetalheActivity oferta = (CorridasDetalheActivity) aparelho.seguir();
        ((SeekBar) oferta.findViewById(R.id.seekAceitar)).setProgress(90);
        assertTrue(Aparelho.esperarTela(DetalhesCorridaActivity.class));
        return (DetalhesCorridaActivity) aparelho.seguir();
    }

    @Test
    public void fichaTecnicaDasOpcoesDaCorridaAbreAFichaDaCorridaNoServidor() {
        DetalhesCorridaActivity corrida = aceitarCorrida(CORRIDA);
        // The ride id is read back from the saved setup object, so the expected URL matches
        // whatever id the backend assigned.
        String id = SolicitacaoSetupObj.carregar(corrida).getSolicitacaoID();

        corrida.findViewById(R.id.btnOpcoes).performClick();
        // A fixed pause lets the options panel open before its sheet entry is checked.
        Aparelho.aguardar(java.time.Duration.ofMillis(500));
        View ficha = corrida.findViewById(R.id.clFichaTecnica);
        assertEquals(View.VISIBLE, ficha.getVisibility());
        ficha.performClick();
        Activity tela = aparelho.seguir();

        assertTrue(tela instanceof FichaTecnicaActivity);
        assertEquals("Ficha técnica", ((TextView) tela.findViewById(R.id.txtHeader)).getText().toString());
        WebView web = tela.findViewById(R.id.wvSobre);
        assertEquals(backend.apiUrl() + "solicitacao/fichaTecnica?solicitacao_id=" + id, Shadows.shadowOf(web).getLastLoadedUrl());
        assertEquals(backend.appKey(), Shadows.shadowOf(web).getLastAdditionalHttpHeaders().get("App-Key"));
    }

    @Test
    public void semACorridaAFichaFecha() {
        // Opened without an accepted ride, the screen must already be finishing.
        Activity tela = aparelho.abrir(FichaTecnicaActivity.class);

        assertTrue(tela.isFinishing());
    }
}
