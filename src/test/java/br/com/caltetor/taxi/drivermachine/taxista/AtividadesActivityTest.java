/*
 * Tests the driver activity panel opened from the main screen: daily ride count, referral code
 * copied to the clipboard, weekly earnings chart, the NPS survey card and the in-app review card.
 * abrirPeloMapa waits for the statistics and pending-review requests and a filled referral code,
 * then one more second, before any test reads the screen. Rides and pending flags are put on the
 * backend's record for driver 101 before the screen opens, so the first load already reflects
 * them. tearDown only stops the backend.
 */
package br.com.caltetor.taxi.drivermachine.taxista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;

import br.com.caltetor.taxi.drivermachine.NPSReviewModalActivity;
import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.stubs.backend.BackendStandIn;
import br.com.caltetor.taxi.drivermachine.stubs.device.Aparelho;

@RunWith(RobolectricTestRunner.class)
public class AtividadesActivityTest {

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
     * Returns only after statistics, pending reviews and the referral code have loaded, plus a
     * fixed one-second wait.
     */
    private Activity abrirPeloMapa() {
        MainTaxistaActivity main = aparelho.entrar("joao.silva@example.com", "senha123");
        main.findViewById(R.id.btnEstatisticas).performClick();
        Activity tela = aparelho.seguir();
        assertTrue(Aparelho.esperar(() -> backend.received("taxista/estatisticas").size() > 0
                && backend.received("avaliacao/obterPendentes").size() > 0
                && !texto(tela, R.id.txtCodigoIndicacao).isEmpty()));
        Aparelho.aguardar(java.time.Duration.ofSeconds(1));
        return tela;
    }

    private static String texto(Activity tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    @Test
    public void painelMostraCorridasDoDiaCodigoDeIndicacaoEOGraficoDaSemana() {
        // The ride is dated now, so it counts as today's and lands in the current week's bar.
        String agora = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        // Added as a finished ride of driver 101, the driver the panel is opened for.
        backend.addFinishedRide(JsonParser.parseString("{\"tipo_pagamento\": \"D\", \"valor_corrida\": \"32.00\","
                + " \"data_hora_solicitacao\": \"" + agora + "\"}").getAsJsonObject(), "101");

        Activity tela = abrirPeloMapa();
        // One ride gives the singular wording.
        assertEquals("1 corrida finalizada", texto(tela, R.id.txtQtdCorridasValue));
        assertEquals("JOAO101", texto(tela, R.id.txtCodigoIndicacao));
        // The copy icon must put exactly the shown code on the clipboard.
        tela.findViewById(R.id.imgCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) tela.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("JOAO101", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        tela.findViewById(R.id.layTabSemanal).performClick();

        // Polls until the weekly summary was requested and the chart holds entries, since the
        // chart is filled only after the answer.
        assertTrue(Aparelho.esperar(() -> backend.received("taxista/resumoGanhos").size() >= 1
                && ((BarChart) tela.findViewById(R.id.chartResumo)).getBarData() != null
                && ((BarChart) tela.findViewById(R.id.chartResumo)).getBarData().getEntryCount() > 0));
        // The weekly tab asks for period S.
        assertEquals("S", backend.lastReceived("taxista/resumoGanhos").param("periodo"));
        BarChart grafico = tela.findViewById(R.id.chartResumo);
        BarDataSet barras = grafico.getBarData().getDataSetByIndex(0);
        // One bar per weekday.
        assertEquals(7, barras.getEntryCount());
        // getValue runs from 1 for Monday to 7 for Sunday, so subtracting 1 gives bar index 0 for
        // Monday and 6 for Sunday, matching the Seg label checked at index 0.
        int hoje = LocalDate.now().getDayOfWeek().getValue() - 1;
        for (int i = 0; i < 7; i++) {
            // Only today's bar carries the 32.00 ride; every other bar is zero.
            assertEquals(i == hoje ? 32f : 0f, barras.getEntryForIndex(i).getY(), 0.001f);
        }
        assertEquals("Seg", grafico.getXAxis().getValueFormatter().getAxisLabel(0, grafico.getXAxis()));
        assertEquals(hoje, (int) grafico.getHighlighted()[0].getX());
        // The period total uses a comma as decimal separator; the actual text is the failure
        // message.
        assertTrue(texto(tela, R.id.txtGanhosPeriodoValue), texto(tela, R.id.txtGanhosPeriodoValue).contains("32,00"));
    }

    @Test
    public void notaDaPesquisaNPSEEnviadaComAJustificativaEFechaOConvite() {
        // Marks an NPS survey as pending before the screen opens, so the card shows.
        backend.driver("101").addProperty("nps_pendente", true);
        Activity tela = abrirPeloMapa();
        assertEquals(View.VISIBLE, tela.findViewById(R.id.layNPSReview).getVisibility());

        // Touching digit 9 on the card's keypad opens the survey modal with that score.
        tela.findViewById(R.id.layNPSReview).findViewById(R.id.btnTecladoNumericoDigito9).performClick();
        Activity modal = aparelho.seguir();
        assertTrue(modal instanceof NPSReviewModalActivity);
        // Fixed half-second wait before the feedback text is filled.
        Aparelho.aguardar(java.time.Duration.ofMillis(500));
        ((EditText) modal.findViewById(R.id.textEditFeedbackNPS)).setText("Aplicativo muito bom");
        modal.findViewById(R.id.btnReviewModalColorido).performClick();

        // Waits for both the single saved answer and the sent confirmation text in the modal.
        assertTrue(Aparelho.esperar(() -> backend.received("nps/salvarResposta").size() == 1
                && Aparelho.textos(modal).contains(modal.getString(R.string.enviada))));
        assertEquals("9", backend.lastReceived("nps/salvarResposta").param("nota"));
        assertEquals("Aplicativo muito bom", backend.lastReceived("nps/salvarResposta").param("justificativa"));
        modal.findViewById(R.id.btnReviewModalTransparente).performClick();
        ShadowActivity sombra = Shadows.shadowOf(modal);
        assertTrue(modal.isFinishing());
        // The modal's result code and intent are handed to the panel by hand, as on return from
        // it; the card is expected hidden only after that.
        Shadows.shadowOf(tela).receiveResult(new Intent(tela, NPSReviewModalActivity.class), sombra.getResultCode(), sombra.getResultIntent());
        assertEquals(View.GONE, tela.findViewById(R.id.layNPSReview).getVisibility());
    }

    @Test
    public void avaliarOAppNaLojaRegistraAAcaoEAbreALoja() {
        // Marks an app review as pending, so the review card shows.
        backend.driver("101").addProperty("app_review_pendente", true);
        Activity tela = abrirPeloMapa();
        assertEquals(View.VISIBLE, tela.findViewById(R.id.layInAppReview).getVisibility());

        tela.findViewById(R.id.btnInAppReviewAvaliar).performClick();

        // Touching the button must register the AVALIAR action once before the store intent is
        // checked.
        assertTrue(Aparelho.esperar(() -> backend.received("avaliacao/registrarAcao").size() == 1));
        assertEquals("AVALIAR", backend.lastReceived("avaliacao/registrarAcao").param("acao"));
        assertTrue(Aparelho.esperar(() -> {
            Intent loja = Shadows.shadowOf(tela).peekNextStartedActivity();
            // The store link is built from the app's own package name; String.valueOf turns
            // missing data into text instead of throwing.
            return loja != null && ("market://details?id=" + tela.getPackageName()).equals(String.valueOf(loja.getData()));
        }));
        assertEquals(View.GONE, tela.findViewById(R.id.layInAppReview).getVisibility());
    }
}
