/*
 * Feeds FCM data messages straight into the app's messaging service and checks what follows for
 * each pid: a dialog on the open screen, a new screen, a notification, a saved value, or a new
 * backend request. Setup logs the driver in and waits for the polling service. It then clears the
 * recorded started activities, so screens opened during login are not counted as screens the push
 * opened.
 */
package br.com.caltetor.taxi.drivermachine.obj.GCM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.HashMap;
import java.util.Map;

import br.com.caltetor.taxi.drivermachine.CreditosInsuficientesPopupActivity;
import br.com.caltetor.taxi.drivermachine.TxmFirebaseMessagingService;
import br.com.caltetor.taxi.drivermachine.obj.shared.UltimaPosicaoSetupObj;
import br.com.caltetor.taxi.drivermachine.stubs.backend.BackendStandIn;
import br.com.caltetor.taxi.drivermachine.stubs.device.Aparelho;
import br.com.caltetor.taxi.drivermachine.stubs.device.ProcessoNovo;
import br.com.caltetor.taxi.drivermachine.taxista.MainTaxistaActivity;
import br.com.caltetor.taxi.drivermachine.taxista.msgs.MensagensActivity;

/** Pushes handed to TxmFirebaseMessagingService (FCM's part) and what MessageController then does, with the driver on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MessageControllerTest {

    private BackendStandIn backend;
    private final Aparelho aparelho = new Aparelho();
    private MainTaxistaActivity main;

    @Before
    public void setUp() throws Exception {
        System.setProperty("robolectric.bindRealServices", "true");
        backend = Aparelho.prepararComCentral();
        main = aparelho.entrar("joao.silva@example.com", "senha123");
        // The result of esperar is not asserted, so a test still runs if the polling service never
        // appears.
        Aparelho.esperar(() -> MessageController.getInstance(main).getPollingService() != null);
        Shadows.shadowOf(Aparelho.app()).clearNextStartedActivities();
    }

    @After
    public void tearDown() throws Exception {
        ProcessoNovo.encerrar();
        backend.stop();
    }

    /**
     * Alternating key, value arguments become the message's data map: push("pid", "19") gives
     * {pid=19}. An odd count leaves the last key without a value, and reading chaveValor[i + 1]
     * throws ArrayIndexOutOfBoundsException.
     */
    private static void push(String... chaveValor) {
        Map<String, String> dados = new HashMap<>();
        for (int i = 0; i < chaveValor.length; i += 2) {
            dados.put(chaveValor[i], chaveValor[i + 1]);
        }
        // create() runs the service's onCreate before onMessageReceived, as the system does, and
        // each push uses a new service instance.
        Robolectric.buildService(TxmFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("central@fcm.googleapis.com").setData(dados).build());
    }

    private static String textosDoDialogo() {
        // Returns an empty string when no dialog exists or the last one is closed, so the contains
        // checks just keep failing until one shows, with no null to handle.
        return Aparelho.dialogo() == null || !Aparelho.dialogo().isShowing() ? "" : Aparelho.textos(Aparelho.dialogo().getWindow().getDecorView()).toString();
    }

    private static android.app.Notification notificacao(int id) {
        // Robolectric's shadow NotificationManager keeps posted notifications by id and returns
        // null for an id that was never posted.
        NotificationManager nm = (NotificationManager) Aparelho.app().getSystemService(Context.NOTIFICATION_SERVICE);
        return Shadows.shadowOf(nm).getNotification(id);
    }

    @Test
    public void alertaDaCentralApareceNaTelaAberta() {
        push("pid", "18", "message", "Blitz na Av. Amazonas");

        assertTrue(Aparelho.esperar(() -> textosDoDialogo().contains("Blitz na Av. Amazonas")));
    }

    @Test
    public void mensagemDeConversaAbreAsMensagens() {
        push("pid", "17", "cid", "9001", "tx", "Bom dia, motorista", "sq", "1", "au", "Central", "tu", "C", "dt", "2026-12-10 10:00:00");

        assertTrue(Aparelho.esperarTela(MensagensActivity.class));
    }

    @Test
    public void corridaDisponivelBuscaALista() {
        // Waits for the list request made after login, so the baseline does not move while that
        // request is still arriving; the result itself is not asserted.
        Aparelho.esperar(() -> backend.received("solicitacao20/listaDisponiveis").size() > 0);
        int antes = backend.received("solicitacao20/listaDisponiveis").size();

        push("pid", "19");

        assertTrue(Aparelho.esperar(() -> backend.received("solicitacao20/listaDisponiveis").size() > antes));
    }

    @Test
    public void atualizacaoDeConfiguracaoConsultaAConfiguracao() {
        Aparelho.aguardar(java.time.Duration.ofSeconds(3));
        int antes = backend.received("configuracao").size();
        // The configuration value changes before the push, but only the count of configuration
        // requests is asserted.
        backend.setConfig("sigla_moeda", new com.google.gson.JsonPrimitive("US$"));

        push("pid", "115");

        assertTrue(Aparelho.esperar(() -> backend.received("configuracao").size() > antes));
    }

    @Test
    public void creditoRecebidoMostraORecarregamento() {
        push("pid", "110", "tp", "1", "vl", "50.0");

        assertTrue(Aparelho.esperar(() -> textosDoDialogo().contains("Recarga de créditos")));
        // The value from "vl" is shown as Brazilian currency: 50.0 becomes "R$ 50,00".
        assertTrue(textosDoDialogo().contains("Uma recarga de R$ 50,00 foi adicionada à sua carteira."));
    }

    @Test
    public void creditosInsuficientesSemCorridaAbreOAviso() {
        push("pid", "111");

        assertTrue(Aparelho.esperarTela(CreditosInsuficientesPopupActivity.class));
    }

    @Test
    public void desafioCanceladoAvisaOMotorista() {
        push("pid", "121");

        assertTrue(Aparelho.esperar(() -> textosDoDialogo().contains("O seu desafio foi cancelado.")));
    }

    @Test
    public void filaDoPontoDeApoioGuardaAPosicao() {
        push("pid", "16", "pa", "Ponto Savassi", "pf", "3");

        // Polls until the saved queue position reads "3", then reads the point's name from a fresh
        // load of the same saved object.
        assertTrue(Aparelho.esperar(() -> "3".equals(UltimaPosicaoSetupObj.carregar(Aparelho.app()).getPosicaoFilaPA())));
        assertEquals("Ponto Savassi", UltimaPosicaoSetupObj.carregar(Aparelho.app()).getPontoApoio());
    }

    @Test
    public void statusDeSolicitacaoEmSegundoPlanoViraNotificacao() {
        push("pid", "1", "id", "70050", "tp", "2", "st", "C", "message", "Solicitação 70050 cancelada");

        // Polls notification id 2 until it is posted; its EXTRA_TEXT must equal the push's
        // "message".
        assertTrue(Aparelho.esperar(() -> notificacao(2) != null));
        assertEquals("Solicitação 70050 cancelada", notificacao(2).extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString());
    }
}
