package br.com.caltetor.taxi.drivermachine.taxista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import br.com.caltetor.taxi.drivermachine.CreditosInsuficientesPopupActivity;
import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.TxmFirebaseMessagingService;
import br.com.caltetor.taxi.drivermachine.stubs.backend.BackendStandIn;
import br.com.caltetor.taxi.drivermachine.stubs.backend.RecordedCall;
import br.com.caltetor.taxi.drivermachine.stubs.device.Aparelho;
import br.com.caltetor.taxi.drivermachine.util.PeriodoView;
import br.com.caltetor.taxi.drivermachine.util.Util;

@RunWith(RobolectricTestRunner.class)
public class ExtratoActivityTest {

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
     * Reaches the wallet the way a driver does: log in, tap statistics, then tap the wallet layout
     * on the activities screen. Each step takes the next started activity from the device stub.
     */
    private ExtratoActivity abrirCarteira() {
        MainTaxistaActivity main = aparelho.entrar("joao.silva@example.com", "senha123");
        main.findViewById(R.id.btnEstatisticas).performClick();
        Activity atividades = aparelho.seguir();
        atividades.findViewById(R.id.layCarteira).performClick();
        return (ExtratoActivity) aparelho.seguir();
    }

    /**
     * Builds one statement entry dated that day at 09:00:00 and marked not reversed ("N"). A
     * negative value is a debit.
     */
    private static JsonObject lancamento(String nome, java.time.LocalDate dia, double valor) {
        JsonObject l = new JsonObject();
        l.addProperty("nome", nome);
        l.addProperty("data_hora", dia + " 09:00:00");
        l.addProperty("valor", valor);
        l.addProperty("estornado", "N");
        return l;
    }

    @Test
    public void carteiraDasAtividadesMostraOSaldoEOExtratoDaSemana() {
        JsonArray extrato = new JsonArray();
        // Two entries this week (+50 and -10) and one 14 days back, which must stay outside this
        // week's filter.
        extrato.add(lancamento("Recarga Pix", java.time.LocalDate.now(), 50.0));
        extrato.add(lancamento("Taxa de intermediação", java.time.LocalDate.now(), -10.0));
        extrato.add(lancamento("Recarga antiga", java.time.LocalDate.now().minusDays(14), 30.0));
        backend.driver("101").add("extrato_creditos", extrato);
        ExtratoActivity carteira = abrirCarteira();

        assertTrue(Aparelho.esperar(() -> Aparelho.textos(carteira).contains("Taxa de intermediação")));
        assertFalse(Aparelho.textos(carteira).contains("Recarga antiga"));
        // The wallet opens on the this-week period.
        assertEquals(PeriodoView.FiltroPeriodo.ESTA_SEMANA.getSigla(), backend.lastReceived("taxista/obterSaldoCreditos").param("periodo"));
        // The first page starts at position 0 and asks for 25 entries.
        RecordedCall pagina = backend.received("taxista/obterExtratoCreditosQuantidade").get(0);
        assertEquals("0", pagina.param("posicao_partida"));
        assertEquals("25", pagina.param("qtd"));
        List<String> textos = Aparelho.textos(carteira);
        // The shown balance is 50 - 10 = 40. The older 30 is not counted.
        assertTrue(textos.toString(), textos.contains(Util.formatarMoeda(40f, "R$")));
        assertTrue(textos.contains("Recarga Pix"));
        assertTrue(textos.contains(Util.formatarMoeda(-10f, "R$")));
    }

    @Test
    public void fimDaListaPedeOsLancamentosSeguintesSemPularNenhum() {
        JsonArray extrato = new JsonArray();
        // Thirty entries, five more than one page of 25.
        for (int i = 1; i <= 30; i++) {
            extrato.add(lancamento("Lançamento " + i, java.time.LocalDate.now(), -1.0));
        }
        backend.driver("101").add("extrato_creditos", extrato);
        ExtratoActivity carteira = abrirCarteira();
        RecyclerView lista = carteira.findViewById(R.id.recyclerExtrato);
        // After the first page the adapter holds 26 items.
        assertTrue(Aparelho.esperar(() -> lista.getAdapter() != null && lista.getAdapter().getItemCount() == 26));

        // Scrolling to the last item is what must trigger the next page request.
        lista.scrollToPosition(25);

        assertTrue(Aparelho.esperar(() -> lista.getAdapter().getItemCount() == 31));
        List<RecordedCall> paginas = backend.received("taxista/obterExtratoCreditosQuantidade");
        // The second request starts at 26. The list then grows to 31 items and shows entry 26.
        assertEquals("26", paginas.get(1).param("posicao_partida"));
        lista.scrollToPosition(26);
        assertTrue(Aparelho.esperar(() -> Aparelho.textos(carteira).contains("Lançamento 26")));
    }

    @Test
    public void saldoNoPeriodoSomaSoOsLancamentosDoPeriodoEOAnteriorOsDeAntes() {
        backend.driver("101").getAsJsonArray("extrato_creditos").add(lancamento("Recarga Pix", java.time.LocalDate.now(), 25.0));
        // Logs in only to set up the session, then closes the main screen before opening the
        // credits screen directly.
        aparelho.entrar("joao.silva@example.com", "senha123").finish();

        MeusCreditosActivity creditos = aparelho.abrir(MeusCreditosActivity.class);

        assertTrue(Aparelho.esperar(() -> creditos.findViewById(R.id.layResumo).getVisibility() == View.VISIBLE));
        assertEquals(PeriodoView.FiltroPeriodo.HOJE.getSigla(), backend.lastReceived("taxista/obterSaldoCreditos").param("periodo"));
        // Today's total is the single 25.0 entry, while the earlier balance, 15, comes from the
        // entries dated before the period.
        assertEquals(Util.formatarMoeda(25f, "R$"), ((android.widget.TextView) creditos.findViewById(R.id.txtTotalValue)).getText().toString());
        assertEquals(Util.formatarMoeda(15f, "R$"), ((android.widget.TextView) creditos.findViewById(R.id.txtSaldoAnteriorValue)).getText().toString());
    }

    @Test
    public void avisoDeCreditosInsuficientesLevaAosMeusCreditos() {
        JsonObject metodos = new JsonObject();
        metodos.addProperty("exibir_recarga", true);
        metodos.addProperty("exibir_saque", false);
        metodos.addProperty("exibir_presencial", false);
        metodos.addProperty("is_whatsapp", false);
        // Allows recharge only, so the add button must show and the withdraw button must be gone.
        backend.driver("101").add("metodo_recarga_saque", metodos);
        aparelho.entrar("joao.silva@example.com", "senha123");
        Map<String, String> push = new HashMap<>();
        push.put("pid", "111");

        // Builds the app's messaging service through Robolectric and hands it a data-only message
        // whose pid is 111.
        Robolectric.buildService(TxmFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("x@fcm.googleapis.com").setData(push).build());
        // That pid must open the insufficient-credit popup, whose add-credits button leads to the
        // credits screen.
        assertTrue(Aparelho.esperarTela(CreditosInsuficientesPopupActivity.class));
        aparelho.seguir().findViewById(R.id.btnAdicionarCreditos).performClick();
        MeusCreditosActivity creditos = (MeusCreditosActivity) aparelho.seguir();

        assertTrue(Aparelho.esperar(() -> creditos.findViewById(R.id.layAdicionarRetirar).getVisibility() == View.VISIBLE));
        assertEquals(PeriodoView.FiltroPeriodo.HOJE.getSigla(), backend.lastReceived("taxista/obterSaldoCreditos").param("periodo"));
        assertEquals(View.VISIBLE, creditos.findViewById(R.id.btnAdicionarCredito).getVisibility());
        assertEquals(View.GONE, creditos.findViewById(R.id.btnRetirarCredito).getVisibility());
        assertEquals(View.VISIBLE, creditos.findViewById(R.id.layResumo).getVisibility());
    }
}
