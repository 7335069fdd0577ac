/*
 * Robolectric tests of the earnings screen MeusGanhosActivity against a BackendStandIn. Finished
 * rides for driver "101" are seeded with dates relative to today, and the driver then logs in. The
 * screen is opened either through the menu or directly, optionally with an INTENT_PERIODO extra.
 * Because loading is asynchronous, tests poll with Aparelho.esperar for both the recorded backend
 * calls and the visible texts. They then check the period sent to taxista/obterSaldoGanhos and
 * solicitacao/historicoTaxista, the totals, paging, the weekly bar chart with its day panel, and
 * recovery from a failed chart request.
 */
package br.com.caltetor.taxi.drivermachine.taxista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.stubs.backend.BackendStandIn;
import br.com.caltetor.taxi.drivermachine.stubs.backend.RecordedCall;
import br.com.caltetor.taxi.drivermachine.stubs.device.Aparelho;
import br.com.caltetor.taxi.drivermachine.util.PeriodoView;
import br.com.caltetor.taxi.drivermachine.util.Util;

@RunWith(RobolectricTestRunner.class)
public class MeusGanhosActivityTest {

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
     * Returns the date diasAtras days before today in the default time zone, as yyyy-MM-dd. dia(1)
     * is yesterday. dia(70) is always outside the current month and week, because a month has at
     * most 31 days.
     */
    private static String dia(int diasAtras) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -diasAtras);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private String corridaFinalizada(String data, String endereco, String ganho) {
        JsonObject d = new JsonObject();
        d.addProperty("data_hora_solicitacao", data + " 10:00:00");
        d.addProperty("endereco_partida", endereco);
        d.addProperty("endereco_destino", "Av. Afonso Pena, 1000");
        d.addProperty("valor_corrida", "30.00");
        d.addProperty("valor_ganho", ganho);
        d.addProperty("nome_passageiro", "Maria Souza");
        d.addProperty("tipo_pagamento", "Dinheiro");
        d.addProperty("origem_solicitacao_id", 1);
        d.addProperty("estimativa_km", "5.2");
        d.addProperty("nome_categoria", "Comum");
        d.addProperty("retorno", false);
        return backend.addFinishedRide(d, "101");
    }

    @Test
    public void historicoDoMenuMostraOsGanhosDoMesEADetalhaACorrida() {
        // One ride today worth 25.50 and one 70 days old. Only the first must count in the month
        // view opened from the menu.
        String corrida = corridaFinalizada(dia(0), "Rua da Bahia, 10", "25.50");
        corridaFinalizada(dia(70), "Rua Antiga, 5", "40.00");
        MainTaxistaActivity main = aparelho.entrar("joao.silva@example.com", "senha123");

        main.findViewById(R.id.layMenu).performClick();
        ConfiguracaoTaxistaActivity menu = (ConfiguracaoTaxistaActivity) aparelho.seguir();
        menu.findViewById(R.id.clHistorico).performClick();
        MeusGanhosActivity ganhos = (MeusGanhosActivity) aparelho.seguir();

        // Waits for both the history request and the address, since the list fills after the reply
        // arrives.
        assertTrue(Aparelho.esperar(() -> !backend.received("solicitacao/historicoTaxista").isEmpty()
                && Aparelho.textos(ganhos).contains("Rua da Bahia, 10")));
        RecordedCall saldo = backend.lastReceived("taxista/obterSaldoGanhos");
        assertEquals(PeriodoView.FiltroPeriodo.PERSONALIZADO.getSigla(), saldo.param("periodo"));
        // The month starts on its first day. substring(0, 8) keeps "yyyy-MM-", and the test
        // appends "01 00:00:00".
        assertEquals(dia(0).substring(0, 8) + "01 00:00:00", saldo.param("data_inicial"));
        // The first history page is requested from position 0.
        assertEquals("0", backend.lastReceived("solicitacao/historicoTaxista").param("posicao_partida"));
        // Totals include only today's ride: 25.50 in currency format and a count of 1.
        assertEquals(Util.formatarMoeda(25.5f, "R$"), ((TextView) ganhos.findViewById(R.id.txtGanhosValue)).getText().toString());
        assertEquals("1", ((TextView) ganhos.findViewById(R.id.txtCorridasValue)).getText().toString());
        assertFalse(Aparelho.textos(ganhos).contains("Rua Antiga, 5"));

        RecyclerView lista = ganhos.findViewById(R.id.rvSolicitacoes);
        // Tapping the first row loads the ride details. The test then checks that the details
        // request carried the seeded ride id and that the id appears on screen.
        lista.findViewHolderForAdapterPosition(0).itemView.performClick();

        assertTrue(Aparelho.esperar(() -> Aparelho.textos(ganhos).contains("Maria Souza")));
        assertEquals(corrida, backend.lastReceived("solicitacao20/detalhes").param("id"));
        assertTrue(Aparelho.textos(ganhos).contains(corrida));
    }

    @Test
    public void rolarAteOFimCarregaAProximaPaginaSemPularCorrida() {
        // 21 rides today, one more than the first page of 20, so the next page must bring exactly
        // one.
        for (int i = 1; i <= 21; i++) {
            corridaFinalizada(dia(0), "Rua " + i, "10.00");
        }
        // Logs in and closes the main screen, so the earnings screen is opened on its own with the
        // chosen period.
        aparelho.entrar("joao.silva@example.com", "senha123").finish();
        Intent intent = new Intent(Aparelho.app(), MeusGanhosActivity.class);
        intent.putExtra(MeusGanhosActivity.INTENT_PERIODO, PeriodoView.FiltroPeriodo.ESTE_MES.getSigla());
        MeusGanhosActivity ganhos = aparelho.abrir(MeusGanhosActivity.class, intent);
        RecyclerView lista = ganhos.findViewById(R.id.rvSolicitacoes);
        assertTrue(Aparelho.esperar(() -> lista.getAdapter().getItemCount() == 20));

        androidx.core.widget.NestedScrollView scroll = ganhos.findViewById(R.id.scrollViewGanhos);
        // The content must be taller than the viewport first. The scroll then goes to the bottom
        // offset: content height minus viewport height.
        Aparelho.esperar(() -> scroll.getChildAt(0).getMeasuredHeight() > scroll.getMeasuredHeight());
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());

        assertTrue(Aparelho.esperar(() -> lista.getAdapter().getItemCount() == 21));
        List<RecordedCall> paginas = backend.received("solicitacao/historicoTaxista");
        // After 20 loaded rows, the last history request asks for position "21". "Rua 1", the
        // first ride seeded, must still end up on screen.
        assertEquals("21", paginas.get(paginas.size() - 1).param("posicao_partida"));
        assertTrue(Aparelho.esperar(() -> Aparelho.textos(ganhos).contains("Rua 1")));
    }

    @Test
    public void abertoComHojeMostraSoOsGanhosDoDia() {
        // A ride today and one yesterday. With HOJE, the balance covers today from 00:00:00 to
        // 23:59:59 and shows only the 12.00 ride.
        corridaFinalizada(dia(0), "Rua de Hoje, 1", "12.00");
        corridaFinalizada(dia(1), "Rua de Ontem, 2", "99.00");
        aparelho.entrar("joao.silva@example.com", "senha123").finish();
        Intent intent = new Intent(Aparelho.app(), MeusGanhosActivity.class);
        intent.putExtra(MeusGanhosActivity.INTENT_PERIODO, PeriodoView.FiltroPeriodo.HOJE.getSigla());

        MeusGanhosActivity ganhos = aparelho.abrir(MeusGanhosActivity.class, intent);

        assertTrue(Aparelho.esperar(() -> Aparelho.textos(ganhos).contains("Rua de Hoje, 1")));
        RecordedCall saldo = backend.lastReceived("taxista/obterSaldoGanhos");
        assertEquals(dia(0) + " 00:00:00", saldo.param("data_inicial"));
        assertEquals(dia(0) + " 23:59:59", saldo.param("data_final"));
        assertEquals(Util.formatarMoeda(12f, "R$"), ((TextView) ganhos.findViewById(R.id.txtGanhosValue)).getText().toString());
        assertFalse(Aparelho.textos(ganhos).contains("Rua de Ontem, 2"));
        // the chart's summary of the week then marks the day
        assertTrue(Aparelho.esperar(() -> ganhos.findViewById(R.id.clDia).getVisibility() == View.VISIBLE));
    }

    /** A finger tap on the chart over the day's bar. */
    private static void tocarNaBarra(BarChart grafico, int dia) {
        // Scans right one pixel at a time, asking the chart which entry a touch at x would
        // highlight, until it is the wanted day or x reaches the chart width.
        float x = 0;
        while (x < grafico.getWidth() && grafico.getHighlightByTouchPoint(x, 0).getX() != dia) {
            x++;
        }
        // The down and up events are sent at that x and at mid-height, so the chart's own touch
        // handling selects the bar, as a finger tap would.
        grafico.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, grafico.getHeight() / 2f, 0));
        grafico.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, x, grafico.getHeight() / 2f, 0));
    }

    @Test
    public void graficoDaSemanaTemUmaBarraPorDiaETocarNaDeHojeMostraODia() {
        corridaFinalizada(dia(0), "Rua de Hoje, 1", "12.00");
        aparelho.entrar("joao.silva@example.com", "senha123").finish();

        MeusGanhosActivity ganhos = aparelho.abrir(MeusGanhosActivity.class);

        BarChart grafico = ganhos.findViewById(R.id.chartResumo);
        // Bar data arrives after the summary request, so the test waits until the chart has
        // entries.
        assertTrue(Aparelho.esperar(() -> grafico.getBarData() != null && grafico.getBarData().getEntryCount() > 0));
        BarDataSet barras = grafico.getBarData().getDataSetByIndex(0);
        // One bar for each day of the week. The summary request ends on the Sunday of a week that
        // starts on Monday.
        assertEquals(7, barras.getEntryCount());
        // the week runs to the end of its Sunday
        assertEquals(java.time.LocalDate.now().with(java.time.DayOfWeek.MONDAY).plusDays(6) + " 23:59:59",
                backend.lastReceived("taxista/resumoGanhos").param("data_final"));
        // DayOfWeek runs from 1 (Monday) to 7 (Sunday), so subtracting 1 gives bar indexes 0 to 6.
        // For example, a Wednesday maps to 2.
        int hoje = java.time.LocalDate.now().getDayOfWeek().getValue() - 1;
        // Today's bar holds the 12.00 of the single seeded ride.
        assertEquals(12f, barras.getEntryForIndex(hoje).getY(), 0.001f);

        tocarNaBarra(grafico, hoje);

        // The tap opens the day panel with today's date as "dd MMM" in the default locale. It also
        // makes a history request starting at today's midnight.
        assertEquals(View.VISIBLE, ganhos.findViewById(R.id.clDia).getVisibility());
        assertEquals(new SimpleDateFormat("dd MMM").format(new java.util.Date()),
                ((TextView) ganhos.findViewById(R.id.txtDiaSelecionado)).getText().toString());
        assertTrue(Aparelho.esperar(() -> (dia(0) + " 00:00:00").equals(backend.lastReceived("solicitacao/historicoTaxista").param("data_inicial"))
                && Aparelho.textos(ganhos).contains("Rua de Hoje, 1")));
        // closed with its X, the day opens again with one tap
        ganhos.findViewById(R.id.imgFechar).performClick();
        // Closing hides the panel. A single tap on the same bar must show it again.
        assertEquals(View.GONE, ganhos.findViewById(R.id.clDia).getVisibility());
        tocarNaBarra(grafico, hoje);
        assertEquals(View.VISIBLE, ganhos.findViewById(R.id.clDia).getVisibility());
    }

    @Test
    public void graficoQueNaoCarregouNaoImpedeTrocarOPeriodo() {
        // The next resumoGanhos reply is an HTTP 500. The test waits until that request was sent
        // before it uses the period filter.
        backend.answerNext("taxista/resumoGanhos", 500);
        aparelho.entrar("joao.silva@example.com", "senha123").finish();
        MeusGanhosActivity ganhos = aparelho.abrir(MeusGanhosActivity.class);
        assertTrue(Aparelho.esperar(() -> !backend.received("taxista/resumoGanhos").isEmpty()));

        ganhos.findViewById(R.id.btnFiltro).performClick();
        // Picking "Mensal" in the filter dialog must still request the balance from the first day
        // of the month. The activity must stay open.
        assertTrue(Aparelho.esperar(() -> DetalhesCorridaActivityTest.tocarNoDialogo("Mensal")));

        assertTrue(Aparelho.esperar(() -> backend.lastReceived("taxista/obterSaldoGanhos").param("data_inicial").equals(dia(0).substring(0, 8) + "01 00:00:00")));
        assertFalse(ganhos.isFinishing());
    }

    @Test
    public void periodoSemCorridasAvisaQueNaoHaCorridas() {
        // Only a ride 70 days old, so ESTE_MES has none. The empty notice appears after the
        // history request and the count reads "0".
        corridaFinalizada(dia(70), "Rua Antiga, 5", "40.00");
        aparelho.entrar("joao.silva@example.com", "senha123").finish();
        Intent intent = new Intent(Aparelho.app(), MeusGanhosActivity.class);
        intent.putExtra(MeusGanhosActivity.INTENT_PERIODO, PeriodoView.FiltroPeriodo.ESTE_MES.getSigla());

        MeusGanhosActivity ganhos = aparelho.abrir(MeusGanhosActivity.class, intent);

        assertTrue(Aparelho.esperar(() -> ganhos.findViewById(R.id.txtSemCorridasPeriodo).getVisibility() == View.VISIBLE
                && !backend.received("solicitacao/historicoTaxista").isEmpty()));
        assertEquals("0", ((TextView) ganhos.findViewById(R.id.txtCorridasValue)).getText().toString());
    }
}
