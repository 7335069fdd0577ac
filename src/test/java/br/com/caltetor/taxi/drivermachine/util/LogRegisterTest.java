/*
 * Tests when logs the app records reach the backend: ride logs and registration logs sent when a
 * push asks for them, and app errors sent only when the central's config allows. Each test
 * prepares a backend with a central and sets config flags before signing in. It writes through
 * CrashUtil.log or RegistrarErroService.registrar, triggers the send, and waits for the matching
 * recorded call. push hands a data message straight to a freshly created
 * TxmFirebaseMessagingService. The "pid" field chooses the request, and one more field carries the
 * id.
 */
package br.com.caltetor.taxi.drivermachine.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonPrimitive;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import br.com.caltetor.taxi.drivermachine.SplashActivity;
import br.com.caltetor.taxi.drivermachine.TxmFirebaseMessagingService;
import br.com.caltetor.taxi.drivermachine.obj.json.DetalhesCorridaJson;
import br.com.caltetor.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.telas.CadTaxiObj;
import br.com.caltetor.taxi.drivermachine.servico.RegistrarErroService;
import br.com.caltetor.taxi.drivermachine.stubs.backend.BackendStandIn;
import br.com.caltetor.taxi.drivermachine.stubs.backend.RecordedCall;
import br.com.caltetor.taxi.drivermachine.stubs.device.Aparelho;
import br.com.caltetor.taxi.drivermachine.taxista.LoginTaxistaActivity;

@RunWith(RobolectricTestRunner.class)
public class LogRegisterTest {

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
     * In these tests, pid "120" with "sid" asks for a ride's log, and pid "123" with "tid" asks
     * for a registration log.
     */
    private static void push(String tipo, String campo, String valor) {
        Map<String, String> dados = new HashMap<>();
        dados.put("pid", tipo);
        dados.put(campo, valor);
        // Robolectric creates the service and onMessageReceived is called directly, so no
        // messaging connection is involved; the builder only needs some sender address.
        Robolectric.buildService(TxmFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("x@fcm.googleapis.com").setData(dados).build());
    }

    /** A ride accepted: the details the app got from the server. */
    private static void corridaEmAndamento(String id) {
        // Only the id is parsed; storing these details makes that ride the current one, so later
        // log lines belong to it.
        DetalhesCorridaJson detalhes = new Gson().fromJson("{\"id\":\"" + id + "\"}", DetalhesCorridaJson.class);
        SolicitacaoSetupObj.carregar(Aparelho.app()).updateFromDetalhesCorrida(Aparelho.app(), detalhes);
    }

    @Test
    public void logDaCorridaGravadoNoBancoVaiParaACentralQuandoElaPede() {
        backend.setConfig("enviar_logs_corrida", new JsonPrimitive(true));
        backend.setConfig("gravar_logs_sqlite", new JsonPrimitive(true));
        aparelho.entrar("joao.silva@example.com", "senha123");
        // The ride must be current before CrashUtil.log runs, so the logged line is tied to ride
        // 7001.
        corridaEmAndamento("7001");

        CrashUtil.log("Taxista chegou ao local de partida");
        // The sid matches the current ride, so the app sends that ride's log with its id as
        // solicitacao_id.
        push("120", "sid", "7001");

        assertTrue(Aparelho.esperar(() -> backend.lastReceived("solicitacao/logCorrida") != null));
        RecordedCall log = backend.lastReceived("solicitacao/logCorrida");
        assertEquals("7001", log.param("solicitacao_id"));
        assertEquals("101", log.param("taxista_id"));
        // Each log entry ends with ": " before the message; the full log is passed as the
        // assertion message, so a failure shows it.
        assertTrue(log.param("log_corrida"), log.param("log_corrida").contains(": Taxista chegou ao local de partida"));
    }

    @Test
    public void semLogsDeCorridaNaCentralNadaEGravado() {
        // SQLite logging stays on, but with ride logs off the app still answers the push, only
        // with a fixed text instead of the log.
        backend.setConfig("enviar_logs_corrida", new JsonPrimitive(false));
        backend.setConfig("gravar_logs_sqlite", new JsonPrimitive(true));
        aparelho.entrar("joao.silva@example.com", "senha123");
        corridaEmAndamento("7002");

        CrashUtil.log("Taxista chegou ao local de partida");
        push("120", "sid", "7002");

        assertTrue(Aparelho.esperar(() -> backend.lastReceived("solicitacao/logCorrida") != null));
        assertEquals("Não foi possível obter o log da corrida desejada", backend.lastReceived("solicitacao/logCorrida").param("log_corrida"));
    }

    @Test
    public void logDoCadastroEmAndamentoVaiParaACentralMesmoSemLogin() {
        // Not signed in: the splash screen leads to the login screen, so the registration log is
        // sent without a session.
        aparelho.abrir(SplashActivity.class);
        assertTrue(Aparelho.esperarTela(LoginTaxistaActivity.class));
        // Only lines written while the registration flag is on are kept, so the first line is sent
        // and the one after the flag is turned off is not.
        CadTaxiObj.carregar(Aparelho.app()).setCadastroAndamento(Aparelho.app(), true);

        CrashUtil.log("Foto do documento enviada");
        CadTaxiObj.carregar(Aparelho.app()).setCadastroAndamento(Aparelho.app(), false);
        CrashUtil.log("Depois do cadastro");
        // The tid from the push becomes taxista_id, since no driver is signed in.
        push("123", "tid", "330");

        assertTrue(Aparelho.esperar(() -> backend.lastReceived("taxista/logCadastro") != null));
        RecordedCall log = backend.lastReceived("taxista/logCadastro");
        assertEquals("330", log.param("taxista_id"));
        assertTrue(log.param("log_cadastro"), log.param("log_cadastro").contains(": Foto do documento enviada"));
        assertFalse(log.param("log_cadastro").contains("Depois do cadastro"));
    }

    @Test
    public void erroDoAppSoERegistradoQuandoACentralPede() {
        backend.setConfig("gravar_log_erro_app", new JsonPrimitive(false));
        aparelho.entrar("joao.silva@example.com", "senha123");
        RegistrarErroService.registrar(Aparelho.app(), "Posicao", "GpsDataObj nulo");
        // Nothing should arrive, so there is no condition to wait for; a fixed second gives any
        // request time to be recorded.
        Aparelho.aguardar(Duration.ofSeconds(1));
        assertTrue(backend.received("marcaAplicativo/registrarErro").isEmpty());

        backend.setConfig("gravar_log_erro_app", new JsonPrimitive(true));
        // Fetches the config again and ignores the callback; the next wait holds until the stored
        // flag reads true, so the second registrar call sees the new setting.
        ConfiguracaoTaxistaUtil.forceUpdate(Aparelho.app(), (erro, ok) -> { });
        Aparelho.esperar(() -> br.com.caltetor.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj
                .carregar(Aparelho.app()).getGravarLogErroApp());
        RegistrarErroService.registrar(Aparelho.app(), "Posicao", "GpsDataObj nulo");

        assertTrue(Aparelho.esperar(() -> backend.lastReceived("marcaAplicativo/registrarErro") != null));
        RecordedCall erro = backend.lastReceived("marcaAplicativo/registrarErro");
        assertEquals("Posicao", erro.param("servico"));
        assertEquals("GpsDataObj nulo", erro.param("error_msg"));
        assertEquals("101", erro.param("taxista_id"));
    }
}
