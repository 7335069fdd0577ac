/*
 * Runs an accepted ride on the ride screen, with the app's services bound for real. Static helpers
 * work the way the driver does. They accept an offered ride through the rides list and the slide
 * screen. They move the ride through arrival, boarding and finish by tapping its single action
 * button, and they find dialogs, lists and floating views by text or id. Tests check button
 * labels, dialog texts and toasts. On the backend they check the requests received and each ride's
 * server_status. In the app they check the ride data stored through SolicitacaoSetupObj and
 * DadosPendentesOSSetupObj.
 */
package br.com.caltetor.taxi.drivermachine.taxista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.shared.DadosPendentesOSSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.UltimaPosicaoSetupObj;
import br.com.caltetor.taxi.drivermachine.servico.EnviarPosicaoIntentService;
import br.com.caltetor.taxi.drivermachine.stubs.backend.BackendStandIn;
import br.com.caltetor.taxi.drivermachine.stubs.backend.RecordedCall;
import br.com.caltetor.taxi.drivermachine.stubs.device.Aparelho;
import br.com.caltetor.taxi.drivermachine.stubs.device.GpsDoAparelho;
import br.com.caltetor.taxi.drivermachine.stubs.device.ProcessoNovo;
import br.com.caltetor.taxi.drivermachine.stubs.device.ServicosDoAparelho;

@RunWith(RobolectricTestRunner.class)
public class DetalhesCorridaActivityTest {

    /**
     * Base ride: pickup and destination with coordinates, payment type D, earnings as a string,
     * and a calling central that lets the driver rate the client and cancel. Variants insert
     * fields with String.replace on "tipo_pagamento" or on the central's cancel flag.
     */
    public static final String CORRIDA = "{\"endereco_partida\":\"Rua da Bahia, 100\",\"bairro_partida\":\"Centro\",\"lat_partida\":-19.92,\"lng_partida\":-43.94,"
            + "\"endereco_desejado\":\"Av. Afonso Pena, 2000\",\"bairro_desejado\":\"Funcionarios\",\"lat_desejado\":-19.94,\"lng_desejado\":-43.93,"
            + "\"tipo_pagamento\":\"D\",\"nome_passageiro\":\"Maria Souza\",\"valor_ganho\":\"18.50\","
            + "\"bandeira_chamada\":{\"nome\":\"Central Teste\",\"permitir_taxista_avaliar_cliente\":true,\"permitir_cancelamento_taxista\":\"S\"}}";

    private BackendStandIn backend;
    private final Aparelho aparelho = new Aparelho();

    @Before
    public void setUp() throws Exception {
        // the phone binds the app's services for real (ControlPollingService) and grants its install-time permissions
        System.setProperty("robolectric.bindRealServices", "true");
        // Runs after the property above is set, so the services bind for real for the whole test.
        backend = Aparelho.prepararComCentral();
    }

    @After
    public void tearDown() throws Exception {
        ProcessoNovo.encerrar();
        backend.stop();
    }

    /** The driver picks the offered ride in the rides list and slides to accept it: the ride screen the app opens. */
    public static DetalhesCorridaActivity aceitarCorrida(Aparelho aparelho, BackendStandIn backend, String corrida) {
        // Logs in first; the ride is then offered to driver 101, this login's id.
        return aceitarOferta(aparelho, backend, aparelho.entrar("joao.silva@example.com", "senha123"), corrida);
    }

    /** The driver, on the main screen, picks the offered ride in the rides list and slides to accept it. */
    static DetalhesCorridaActivity aceitarOferta(Aparelho aparelho, BackendStandIn backend, MainTaxistaActivity main, String corrida) {
        backend.addAvailableRide(JsonParser.parseString(corrida).getAsJsonObject(), "101");
        main.findViewById(R.id.layListaCorridas).performClick();
        // Waits until the list has at least one row; the new ride is then row 0.
        assertTrue(Aparelho.esperar(() -> {
            ListView lista = main.findViewById(R.id.listaCorridas);
            return lista != null && lista.getAdapter() != null && lista.getAdapter().getCount() > 0;
        }));
        ListView lista = main.findViewById(R.id.listaCorridas);
        // Clicks row 0 with the row view its adapter builds, as a tap on the list would.
        lista.performItemClick(lista.getAdapter().getView(0, null, lista), 0, 0);
        assertTrue(Aparelho.esperarTela(CorridasDetalheActivity.class));
        // Setting the slide bar to 90 on the next line accepts the offer; the helper then waits
        // for the ride screen and returns it.
        CorridasDetalheActivity oferta = (CorridasDetalheActivity) aparelho.seguir();
        ((SeekBar) oferta.findViewById(R.id.seekAceitar)).setProgress(90);
        assertTrue(Aparelho.esperarTela(DetalhesCorridaActivity.class));
        return (DetalhesCorridaActivity) aparelho.seguir();
    }

    /** The driver arrives, boards the passenger, finishes and rates them 5 (a ride the app opened on DetalhesCorridaActivity). */
    public static void conduzirAteOFim(DetalhesCorridaActivity tela) {
        // Expects the ride at the arrival step, where embarcar starts.
        embarcar(tela);
        finalizar(tela);
        // A finished ride sends the app back to the main screen.
        assertTrue(Aparelho.esperarTela(MainTaxistaActivity.class));
    }

    /** The driver slides to finish, confirms and rates the passenger 5. */
    static void finalizar(DetalhesCorridaActivity tela) {
        // Finishing asks for confirmation with Sim, then opens the rating sheet, where grade 5 is
        // picked and confirmed.
        tela.findViewById(R.id.btnAcaoCorrida).performClick();
        assertTrue(tocarNoDialogo("Sim"));
        assertTrue(Aparelho.esperar(() -> Aparelho.dialogo() instanceof AvaliarPassageiroBottomSheet));
        Aparelho.dialogo().findViewById(R.id.btnNota5).performClick();
        Aparelho.dialogo().findViewById(R.id.btnConfirmar).performClick();
    }

    /** Waits until the app sends the phone's position: it keeps the position it last sent as the phone's last position. */
    public static void esperarPosicaoEnviada(android.content.Context tela) {
        // Treats a stored latitude of 0 as no position sent yet. There are up to 10 rounds, and
        // each waits for a change and then runs the position-sending service once. It stops early
        // once a position is stored; after 10 rounds it returns without asserting.
        for (int i = 0; i < 10 && UltimaPosicaoSetupObj.carregarForceSharedPrefs(tela).getLat() == 0; i++) {
            Aparelho.esperar(() -> UltimaPosicaoSetupObj.carregarForceSharedPrefs(tela).getLat() != 0);
            ServicosDoAparelho.executar(EnviarPosicaoIntentService.class);
        }
    }

    /**
     * The single action button's label changes at each step: Cheguei ao local, Iniciar corrida,
     * Confirmar parada when a stop is pending, then Finalizar corrida.
     */
    static String textoBotaoAcao(DetalhesCorridaActivity tela) {
        return ((android.widget.Button) tela.findViewById(R.id.btnAcaoCorrida)).getText().toString();
    }

    /** Taps the visible view showing this text (a button, a list row...) under raiz. */
    static boolean tocar(android.view.View raiz, String texto) {
        // A missing or hidden view ends the search there, so nothing under an invisible parent is
        // tapped.
        if (raiz == null || raiz.getVisibility() != android.view.View.VISIBLE) {
            return false;
        }
        // Matches the trimmed text exactly, then climbs to the nearest clickable ancestor, because
        // a label inside a row or button may not take clicks itself; returns performClick's
        // result.
        if (raiz instanceof android.widget.TextView && texto.equals(((android.widget.TextView) raiz).getText().toString().trim())) {
            android.view.View v = raiz;
            while (!v.isClickable() && v.getParent() instanceof android.view.View) {
                v = (android.view.View) v.getParent();
            }
            return v.performClick();
        }
        // Depth first over the children, stopping at the first successful tap.
        if (raiz instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) raiz;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (tocar(g.getChildAt(i), texto)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Looks only in the dialog the phone shows now; Aparelho.dialogo() must not be null.
     */
    static boolean tocarNoDialogo(String texto) {
        return tocar(Aparelho.dialogo().getWindow().getDecorView(), texto);
    }

    @Test
    public void motoristaChegaEmbarcaFinalizaEAvaliaOPassageiro() {
        DetalhesCorridaActivity tela = aceitarCorrida(aparelho, backend, CORRIDA);
        String id = SolicitacaoSetupObj.carregar(tela).getSolicitacaoID();
        assertTrue(Aparelho.esperar(() -> Aparelho.textos(tela).contains("Maria Souza")));
        assertEquals("Cheguei ao local", textoBotaoAcao(tela));

        tela.findViewById(R.id.btnAcaoCorrida).performClick();
        assertTrue(Aparelho.esperar(() -> "Iniciar corrida".equals(textoBotaoAcao(tela))));
        // The first tap registers arrival with code C.
        assertEquals("C", backend.lastReceived("solicitacao/registroCorrida").param("registro"));

        tela.findViewById(R.id.btnAcaoCorrida).performClick();
        assertTrue(Aparelho.esperar(() -> "Finalizar corrida".equals(textoBotaoAcao(tela))));
        // Boarding puts the ride in server status E.
        assertEquals("E", backend.ride(id).get("server_status").getAsString());
        assertTrue(Aparelho.esperar(() -> Aparelho.textos(tela).contains("Em andamento")));

        tela.findViewById(R.id.btnAcaoCorrida).performClick();
        assertTrue(tocarNoDialogo("Sim"));
        assertTrue(Aparelho.esperar(() -> Aparelho.dialogo() instanceof AvaliarPassageiroBottomSheet));
        // Rates 4, not finalizar's 5, so the grade sent can be told apart.
        Aparelho.dialogo().findViewById(R.id.btnNota4).performClick();
        Aparelho.dialogo().findViewById(R.id.btnConfirmar).performClick();

        assertTrue(Aparelho.esperarTela(MainTaxistaActivity.class));
        // The third registroCorrida call (index 2) carries S for the finish.
        assertEquals("S", backend.received("solicitacao/registroCorrida").get(2).param("registro"));
        JsonObject finalizada = backend.ride(id);
        assertEquals("F", finalizada.get("server_status").getAsString());
        assertEquals("4", finalizada.get("avaliacao_cliente").getAsString());
        assertEquals("Corrida finalizada.", ShadowToast.getTextOfLatestToast());
        // The app no longer holds an accepted ride.
        assertFalse(SolicitacaoSetupObj.carregar(tela).isOrderAccepted());
    }

    @Test
    public void aCaminhoDoPassageiroATelaMostraADistanciaDaRotaAteOEmbarque() {
        MainTaxistaActivity main = aparelho.entrar("joao.silva@example.com", "senha123");
        // 0.01 degree of latitude south of the pickup (-19.92, -43.94): 1.1 km
        assertTrue(GpsDoAparelho.entregar(-19.93, -43.94));
        // The app must have sent this position before accepting, so the route is asked from it.
        esperarPosicaoEnviada(main);

        DetalhesCorridaActivity tela = aceitarOferta(aparelho, backend, main, CORRIDA);

        // The route's distance is shown with a decimal comma.
        assertTrue(Aparelho.esperar(() -> Aparelho.textos(tela).contains("1,1 km")));
        RecordedCall rota = backend.lastReceived("maps/api/directions/json");
        // The route starts at the phone's position and ends at the pickup exactly as the ride
        // gives it.
        assertTrue(rota.param("origin"), rota.param("origin").startsWith("-19.93"));
        assertEquals("-19.92,-43.94", rota.param("destination"));
    }

    @Test
    public void comUmaParadaOMotoristaConfirmaAParadaAntesDeFinalizar() {
        // Inserts one stop, id 7001 and status A, before the payment field.
        DetalhesCorridaActivity tela = aceitarCorrida(aparelho, backend, CORRIDA.replace("\"tipo_pagamento\"",
                "\"solicitacao_paradas\":[{\"id\":\"7001\",\"status\":\"A\",\"endereco\":\"Rua Sergipe, 300\",\"lat\":-19.935,\"lng\":-43.935}],\"tipo_pagamento\""));
        assertTrue(Aparelho.esperar(() -> "Cheguei ao local".equals(textoBotaoAcao(tela))));
        tela.findViewById(R.id.btnAcaoCorrida).performClick();
        assertTrue(Aparelho.esperar(() -> "Iniciar corrida".equals(textoBotaoAcao(tela))));
        tela.findViewById(R.id.btnAcaoCorrida).performClick();

        // With a stop pending, starting the ride leads to Confirmar parada instead of the finish,
        // and the screen shows the stop.
        assertTrue(Aparelho.esperar(() -> "Confirmar parada".equals(textoBotaoAcao(tela))));
        assertTrue(Aparelho.textos(tela).contains("Próxima parada"));
        assertTrue(Aparelho.textos(tela).contains("Rua Sergipe, 300"));
        tela.findViewById(R.id.btnAcaoCorrida).performClick();

        assertTrue(Aparelho.esperar(() -> "Finalizar corrida".equals(textoBotaoAcao(tela))));
        // Confirming the stop sends registro R with the stop's id; the current address then
        // becomes the destination and its neighbourhood.
        assertEquals("R", backend.lastReceived("solicitacao/registroCorrida").param("registro"));
        assertEquals("7001", backend.lastReceived("solicitacao/registroCorrida").param("solicitacao_parada_id"));
        assertEquals("Av. Afonso Pena, 2000, Funcionarios", ((android.widget.TextView) tela.findViewById(R.id.txtEnderecoAtual)).getText().toString());
    }

    @Test
    public void registroRecusadoPeloServidorMostraOMotivoEMantemOPasso() {
        DetalhesCorridaActivity tela = aceitarCorrida(aparelho, backend, CORRIDA);
        assertTrue(Aparelho.esperar(() -> "Cheguei ao local".equals(textoBotaoAcao(tela))));
        // The next registroCorrida answers HTTP 500.
        backend.answerNext("solicitacao/registroCorrida", 500);

        tela.findViewById(R.id.btnAcaoCorrida).performClick();

        // the error dialog comes after the progress dialog of the call
        assertTrue(Aparelho.esperar(() -> backend.lastReceived("solicitacao/registroCorrida") != null && Aparelho.dialogo() != null && Aparelho.dialogo().isShowing()
                && Aparelho.textos(Aparelho.dialogo().getWindow().getDecorView()).contains("HTTP 500")));
        // After the refused call the ride stays at the arrival step.
        assertEquals("Cheguei ao local", textoBotaoAcao(tela));
    }

    @Test
    public void passageiroCancelaEAAppAvisaEVoltaParaATelaPrincipal() {
        DetalhesCorridaActivity tela = aceitarCorrida(aparelho, backend, CORRIDA);
        String id = SolicitacaoSetupObj.carregar(tela).getSolicitacaoID();

        // The backend cancels as the passenger; the app must have called solicitacao30/status
        // before the notice shows.
        backend.cancelByPassenger(id, "Desisti da corrida");

        assertTrue(Aparelho.esperar(() -> Aparelho.dialogo() != null && Aparelho.dialogo().isShowing()
                && Aparelho.textos(Aparelho.dialogo().getWindow().getDecorView()).toString().contains("cancelada")));
        assertTrue(backend.received("solicitacao30/status").size() > 0);
        assertTrue(Aparelho.textos(Aparelho.dialogo().getWindow().getDecorView()).contains("A corrida foi cancelada por: Passageiro"));
        // After OK the app returns to the main screen and holds no accepted ride.
        assertTrue(tocarNoDialogo("OK"));
        assertTrue(Aparelho.esperarTela(MainTaxistaActivity.class));
        assertFalse(SolicitacaoSetupObj.carregar(tela).isOrderAccepted());
    }

    @Test
    public void motoristaCancelaACorridaComOMotivoEscolhido() {
        DetalhesCorridaActivity tela = aceitarCorrida(aparelho, backend, CORRIDA);
        String id = SolicitacaoSetupObj.carregar(tela).getSolicitacaoID();

        // The options menu holds the cancel entry, which opens a dialog listing reasons.
        tela.findViewById(R.id.btnOpcoes).performClick();
        assertTrue(Aparelho.esperar(() -> tela.findViewById(R.id.clCancelarSolicitacao) != null));
        tela.findViewById(R.id.clCancelarSolicitacao).performClick();
        assertTrue(Aparelho.esperar(() -> Aparelho.dialogo() != null && Aparelho.textos(Aparelho.dialogo().getWindow().getDecorView()).contains("Problema no veículo")));
        ListView motivos = findListView(Aparelho.dialogo().getWindow().getDecorView());
        // Picks the second reason (position 1), which the server receives as
        // motivo_cancelamento_id 2.
        motivos.performItemClick(motivos.getAdapter().getView(1, null, motivos), 1, 1);
        assertTrue(tocarNoDialogo("Confirmar"));
        assertTrue(Aparelho.esperar(() -> Aparelho.textos(Aparelho.dialogo().getWindow().getDecorView()).contains("Sim")));
        // Cancelling takes two confirmations: Confirmar in the reason dialog, then Sim.
        assertTrue(tocarNoDialogo("Sim"));

        assertTrue(Aparelho.esperarTela(MainTaxistaActivity.class));
        assertEquals("2", backend.lastReceived("solicitacao/cancelamento").param("motivo_cancelamento_id"));
        assertEquals("C", backend.ride(id).get("server_status").getAsString());
        assertEquals("Corrida cancelada.", ShadowToast.getTextOfLatestToast());
        assertFalse(SolicitacaoSetupObj.carregar(tela).isOrderAccepted());
    }

    /** The driver arrives and boards the passenger: the ride is running. */
    static void embarcar(DetalhesCorridaActivity tela) {
        // From the arrival step, two taps (arrival, then boarding), each followed by a wait for
        // the next label.
        assertTrue(Aparelho.esperar(() -> "Cheguei ao local".equals(textoBotaoAcao(tela))));
        tela.findViewById(R.id.btnAcaoCorrida).performClick();
        assertTrue(Aparelho.esperar(() -> "Iniciar corrida".equals(textoBotaoAcao(tela))));
        tela.findViewById(R.id.btnAcaoCorrida).performClick();
        assertTrue(Aparelho.esperar(() -> "Finalizar corrida".equals(textoBotaoAcao(tela))));
    }

    @Test
    public void finalizacaoSemRespostaDoServidorEncerraACorridaEOPollingAEnviaDepois() throws Exception {
        DetalhesCorridaActivity tela = aceitarCorrida(aparelho, backend, CORRIDA);
        String id = SolicitacaoSetupObj.carregar(tela).getSolicitacaoID();
        embarcar(tela);
        // The next finish call answers HTTP 500.
        backend.answerNext("solicitacao/finalizar", 500);

        finalizar(tela);

        // answered with an error: the message, the ride kept
        assertTrue(Aparelho.esperar(() -> backend.lastReceived("solicitacao/finalizar") != null && Aparelho.dialogo() != null && Aparelho.dialogo().isShowing()
                && Aparelho.textos(Aparelho.dialogo().getWindow().getDecorView()).contains("HTTP 500")));
        // After the error the ride stays accepted at the finish step; then the backend stops
        // answering altogether.
        assertTrue(tocarNoDialogo("OK"));
        assertEquals("Finalizar corrida", textoBotaoAcao(tela));
        assertTrue(SolicitacaoSetupObj.carregar(tela).isOrderAccepted());
        backend.stopAnswering();

        finalizar(tela);

        // no answer: the ride ends on the phone and waits in the pending data
        assertTrue(Aparelho.esperarTela(MainTaxistaActivity.class));
        assertFalse(SolicitacaoSetupObj.carregar(tela).isOrderAccepted());
        // With no answer the ride ends on the phone, and its id is the first entry of the stored
        // pending data.
        assertEquals(id, DadosPendentesOSSetupObj.carregar(tela).getListDadosPendentesOS().get(0).getId());
        backend.answerAgain();
        // the polling sends the pending data at most once every 3 minutes
        Aparelho.passar(180);

        // Once the backend answers again and time passes, the pending data reach the server, the
        // ride becomes F and the stored list empties.
        assertTrue(Aparelho.esperar(() -> backend.lastReceived("solicitacao/enviarDadosPendentes") != null));
        assertEquals("F", backend.ride(id).get("server_status").getAsString());
        assertTrue(Aparelho.esperar(() -> DadosPendentesOSSetupObj.carregar(tela).getListDadosPendentesOS().isEmpty()));
        ProcessoNovo.encerrar();
        // After a new process the stored list reads as null, not as an empty list.
        assertNull(DadosPendentesOSSetupObj.carregar(tela).getListDadosPendentesOS());
    }

    /** A central that lets a driver 1 km from the destination take the next ride (em espera). */
    static final String CORRIDA_COM_ESPERA = CORRIDA.replace("\"permitir_cancelamento_taxista\":\"S\"",
            "\"permitir_cancelamento_taxista\":\"S\",\"permitir_solicitacao_espera\":true,\"distancia_km_solicitacao_espera\":1");

    @Test
    public void pertoDoDestinoOMotoristaAvisaQuePodeReceberACorridaEmEspera() {
        DetalhesCorridaActivity tela = aceitarCorrida(aparelho, backend, CORRIDA_COM_ESPERA);
        String id = SolicitacaoSetupObj.carregar(tela).getSolicitacaoID();
        embarcar(tela);

        // About 0.0005 degrees from the destination each way, well inside the central's 1 km.
        assertTrue(GpsDoAparelho.entregar(-19.9395, -43.9305));

        assertTrue(Aparelho.esperar(() -> backend.lastReceived("taxi/registrarProximidadeDestino") != null));
        RecordedCall proximidade = backend.lastReceived("taxi/registrarProximidadeDestino");
        assertEquals("true", proximidade.param("proximo"));
        assertEquals(id, proximidade.param("solicitacao_id"));
        // The latitude -19.9395 reaches the server as -19.94.
        assertEquals("-19.94", proximidade.param("lat"));
        assertTrue(Aparelho.esperar(() -> SolicitacaoSetupObj.carregar(tela).isDisponivelSolicitacaoEmEspera(tela)));

        // going away from the destination again: no longer available
        assertTrue(GpsDoAparelho.entregar(-19.90, -43.93));
        // A point about 0.04 degrees north, over 4 km away, sends a second proximity call, now
        // false.
        assertTrue(Aparelho.esperar(() -> backend.received("taxi/registrarProximidadeDestino").size() == 2));
        assertEquals("false", backend.lastReceived("taxi/registrarProximidadeDestino").param("proximo"));
        assertTrue(Aparelho.esperar(() -> !SolicitacaoSetupObj.carregar(tela).isDisponivelSolicitacaoEmEspera(tela)));
    }

    /** The accept screen the app put over the other apps (FloatingAceiteWidget), or null. */
    static android.view.View telaAceite() {
        android.view.WindowManager wm = (android.view.WindowManager) Aparelho.app().getSystemService(android.content.Context.WINDOW_SERVICE);
        // Lists every view added to the window manager through Robolectric's shadow. Returns the
        // first view that holds the accept button and is still attached, meaning it has a window
        // token.
        for (android.view.View v : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews()) {
            if (v.findViewById(R.id.btnAceitar) != null && v.getWindowToken() != null) {
                return v;
            }
        }
        return null;
    }

    @Test
    public void corridaAceitaDuranteACorridaFicaEmEsperaEAparecemSeusDados() {
        DetalhesCorridaActivity tela = aceitarCorrida(aparelho, backend, CORRIDA_COM_ESPERA);
        String atual = SolicitacaoSetupObj.carregar(tela).getSolicitacaoID();
        embarcar(tela);
        // on the way to the destination (AceitarCorridaService takes a new accept only 5 s of wall clock after the last)
        long aceite = backend.lastReceived("solicitacao/aceitar").receivedAt;
        // 5.5 s leaves half a second of margin over the 5 s gap.
        assertTrue(Aparelho.esperar(() -> System.currentTimeMillis() - aceite > 5500));
        assertTrue(GpsDoAparelho.entregar(-19.9395, -43.9305));
        assertTrue(Aparelho.esperar(() -> SolicitacaoSetupObj.carregar(tela).isDisponivelSolicitacaoEmEspera(tela)));
        // The app goes to the background, so the next offer comes as the floating accept view.
        aparelho.apertarHome();

        // the flags the central's server sends with every ride (CorridaEmEsperaFragment reads them unboxed)
        String espera = backend.addAvailableRide(JsonParser.parseString("{\"endereco_partida\":\"Rua Espirito Santo, 500\",\"bairro_partida\":\"Centro\","
                + "\"lat_partida\":-19.941,\"lng_partida\":-43.931,\"tipo_pagamento\":\"D\",\"nome_passageiro\":\"Carlos Lima\","
                + "\"permite_mensagem_cliente\":false,\"ligacao_via_integracao\":false,\"solicitacao_macaneta\":false,\"retorno\":false,"
                + "\"observacao\":\"Portaria dos fundos\",\"nome_categoria\":\"Comum\",\"valor_ganho\":\"12.00\"}").getAsJsonObject(), "101");
        // Waits for the floating view, then one more second before tapping its accept button.
        assertTrue(Aparelho.esperar(() -> telaAceite() != null));
        Aparelho.aguardar(java.time.Duration.ofSeconds(1));
        telaAceite().findViewById(R.id.btnAceitar).performClick();

        // Accepting opens another ride screen; the stored data keep the current ride and add the
        // waiting one's id.
        assertTrue(Aparelho.esperarTela(DetalhesCorridaActivity.class));
        assertEquals(espera, backend.lastReceived("solicitacao/aceitar").param("id"));
        assertEquals(atual, SolicitacaoSetupObj.carregar(tela).getSolicitacaoID());
        assertEquals(espera, SolicitacaoSetupObj.carregar(tela).getSolicitacaoEsperaID());
        DetalhesCorridaActivity frente = (DetalhesCorridaActivity) aparelho.seguir();
        // The front screen shows tabs for the current ride and the waiting one.
        assertEquals(android.view.View.VISIBLE, frente.findViewById(R.id.layAbasCorrida).getVisibility());

        frente.findViewById(R.id.btnAbaCorridaEspera).performClick();

        assertTrue(Aparelho.esperar(() -> frente.getSupportFragmentManager().findFragmentByTag("CorridaEmEsperaFragment") instanceof CorridaEmEsperaFragment
                && Aparelho.textos(frente.findViewById(R.id.frameCorridaEmEspera)).contains("Carlos Lima")));
        assertTrue(Aparelho.textos(frente.findViewById(R.id.frameCorridaEmEspera)).contains("Rua Espirito Santo, 500"));
        // Opening the waiting ride's details shows its note and its id.
        assertTrue(tocar(frente.findViewById(R.id.frameCorridaEmEspera), "Informações da corrida"));
        assertTrue(Aparelho.esperar(() -> Aparelho.textos(frente.findViewById(R.id.frameCorridaEmEspera)).contains("Portaria dos fundos")));
        assertTrue(Aparelho.textos(frente.findViewById(R.id.frameCorridaEmEspera)).contains(espera));
        // While the waiting tab is shown, the current ride's content and the action button are
        // hidden.
        assertEquals(android.view.View.GONE, frente.findViewById(R.id.scrollCorridaAtual).getVisibility());
        assertEquals(android.view.View.GONE, frente.findViewById(R.id.btnAcaoCorrida).getVisibility());
    }

    @Test
    public void tocarNaFotoDoPassageiroMostraAFotoEmTelaCheiaComONome() {
        // Adds a flag to show the client's photo and a photo address served by the backend.
        String corrida = CORRIDA.replace("\"tipo_pagamento\"", "\"exibir_foto_cliente\":true,\"foto_cliente_url\":\"" + backend.url() + "/fotos/maria.jpg\",\"tipo_pagamento\"");
        DetalhesCorridaActivity tela = aceitarCorrida(aparelho, backend, corrida);
        assertTrue(Aparelho.esperar(() -> tela.findViewById(R.id.imgFotoPassageiro).getVisibility() == android.view.View.VISIBLE));

        tela.findViewById(R.id.imgFotoPassageiro).performClick();

        assertTrue(Aparelho.esperar(() -> tela.getSupportFragmentManager().findFragmentByTag("FotoPassageiroTelaCheiaFragment") != null));
        // The full-screen photo is a fragment found by its tag; its header holds the passenger's
        // name.
        android.view.View foto = tela.getSupportFragmentManager().findFragmentByTag("FotoPassageiroTelaCheiaFragment").getView();
        assertEquals("Maria Souza", ((android.widget.TextView) foto.findViewById(R.id.txtHeader)).getText().toString());
        // still far from the pickup: the photo is blurred and the screen says so
        assertEquals(android.view.View.VISIBLE, foto.findViewById(R.id.clInfoDesfocada).getVisibility());
    }

    /** The driver stays stopped (speed 0), far from the pickup, for this long: a fix every 15 s. */
    static void ficarParado(double lat, double lng, int segundos) {
        // t runs from 0 to segundos in steps of 15; for 60 that is five fixes at speed 0 and 75
        // seconds waited.
        for (int t = 0; t <= segundos; t += 15) {
            assertTrue(GpsDoAparelho.entregar(lat, lng, 0f, false));
            Aparelho.aguardar(java.time.Duration.ofSeconds(15));
        }
    }

    static boolean avisoParadoPedido() {
        // Peeks at the next started activity without removing it and checks for the extra that
        // asks the ride screen to show the stopped warning.
        android.content.Intent i = Shadows.shadowOf(Aparelho.app()).peekNextStartedActivity();
        return i != null && i.hasExtra(DetalhesCorridaActivity.INTENT_EXIBIR_AVISO_PARADO);
    }

    @Test
    public void motoristaParadoACaminhoDoPassageiroEAvisadoEPodeAvisarOPassageiroPeloChat() {
        // The central turns on the stopped-driver message.
        backend.setConfig("exibir_mensagem_posicao_parado", new com.google.gson.JsonPrimitive(true));
        DetalhesCorridaActivity tela = aceitarCorrida(aparelho, backend, CORRIDA.replace("\"tipo_pagamento\"", "\"permite_mensagem_cliente\":true,\"tipo_pagamento\""));
        String id = SolicitacaoSetupObj.carregar(tela).getSolicitacaoID();
        assertTrue(Aparelho.esperar(() -> "Cheguei ao local".equals(textoBotaoAcao(tela))));

        // The fixes are 0.01 degree south of the pickup, the 1.1 km point used in the route test.
        ficarParado(-19.93, -43.94, 60);

        assertTrue(Aparelho.esperar(DetalhesCorridaActivityTest::avisoParadoPedido));
        // The warning is asked for by starting the ride screen; bringing it to the front shows the
        // dialog.
        assertTrue(Aparelho.trazerParaFrente(tela));
        assertTrue(Aparelho.esperar(() -> Aparelho.dialogo() != null && Aparelho.dialogo().isShowing()));
        assertTrue(Aparelho.textos(Aparelho.dialogo().getWindow().getDecorView()).contains(
                "Você está parado há algum tempo a caminho do passageiro. Deseja avisar o passageiro de que está a caminho?"));
        assertTrue(tocarNoDialogo("Avisar passageiro"));
        // The chat opens for this ride with the on-the-way message flag set.
        assertTrue(Aparelho.esperarTela(br.com.caltetor.taxi.drivermachine.taxista.msgs.MensagensActivity.class));
        android.content.Intent chat = Shadows.shadowOf(Aparelho.app()).peekNextStartedActivity();
        assertEquals(id, chat.getStringExtra(br.com.caltetor.taxi.drivermachine.taxista.msgs.MensagensActivity.INTENT_SOLICITACAO_ID));
        assertTrue(chat.getBooleanExtra(br.com.caltetor.taxi.drivermachine.taxista.msgs.MensagensActivity.INTENT_MENSAGEM_A_CAMINHO, false));
    }

    @Test
    public void avisoDeMotoristaParadoNaoSeRepeteNaMesmaCorrida() {
        backend.setConfig("exibir_mensagem_posicao_parado", new com.google.gson.JsonPrimitive(true));
        DetalhesCorridaActivity tela = aceitarCorrida(aparelho, backend, CORRIDA);
        assertTrue(Aparelho.esperar(() -> "Cheguei ao local".equals(textoBotaoAcao(tela))));
        ficarParado(-19.93, -43.94, 60);
        assertTrue(Aparelho.esperar(DetalhesCorridaActivityTest::avisoParadoPedido));
        assertTrue(Aparelho.trazerParaFrente(tela));
        assertTrue(Aparelho.esperar(() -> Aparelho.dialogo() != null && Aparelho.textos(Aparelho.dialogo().getWindow().getDecorView())
                .contains("Você está parado há algum tempo a caminho do passageiro.")));

        // moves a little, then stays stopped again past the limit
        assertTrue(GpsDoAparelho.entregar(-19.931, -43.94, 10f, false));
        // After a fix at speed 10 the driver stays stopped another minute, and no new warning
        // intent is expected.
        ficarParado(-19.931, -43.94, 60);

        assertFalse(avisoParadoPedido());
    }

    /**
     * Depth-first search returning the first ListView under v, or null.
     */
    static ListView findListView(android.view.View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ListView l = findListView(((android.view.ViewGroup) v).getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }
}
