/*
 * Robolectric tests of the driver's message screens. setUp stores one message from the central in
 * conversation 77. The tests open the conversation list from the menu, open the first conversation
 * and reply through mensagem/enviaMensagem. They also check that, with message reading switched
 * on, a message delivered by push is shown and spoken by the TextToSpeech shadow, and that a
 * missing voice language leaves reading off with a warning.
 */
package br.com.caltetor.taxi.drivermachine.taxista.msgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;
import android.widget.ListView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.TxmFirebaseMessagingService;
import br.com.caltetor.taxi.drivermachine.obj.shared.MessageVoiceSetupObj;
import br.com.caltetor.taxi.drivermachine.stubs.backend.BackendStandIn;
import br.com.caltetor.taxi.drivermachine.stubs.device.Aparelho;
import br.com.caltetor.taxi.drivermachine.taxista.MainTaxistaActivity;

@RunWith(RobolectricTestRunner.class)
public class MensagensActivityTest {

    private BackendStandIn backend;
    private final Aparelho aparelho = new Aparelho();

    @Before
    public void setUp() throws Exception {
        backend = Aparelho.prepararComCentral();
        // Creates conversation 77 for driver 101 with one message, which every test expects to
        // see.
        backend.sendMessageToDriver("101", "77", "Aviso da central", "Bom dia, João");
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    /**
     * Waits until the list adapter has drawn at least one row, since conversations load
     * asynchronously.
     */
    private Activity abrirConversasPeloMenu() {
        MainTaxistaActivity main = aparelho.entrar("joao.silva@example.com", "senha123");
        main.findViewById(R.id.layMenu).performClick();
        aparelho.seguir().findViewById(R.id.clMensagens).performClick();
        Activity conversas = aparelho.seguir();
        assertTrue(Aparelho.esperar(() -> ((ListView) conversas.findViewById(R.id.listaConversas)).getChildCount() > 0));
        return conversas;
    }

    private Activity abrirConversa(Activity conversas) {
        ListView lista = conversas.findViewById(R.id.listaConversas);
        // Clicks row 0 through performItemClick so the list's item listener runs, as a real tap
        // would.
        lista.performItemClick(lista.getChildAt(0), 0, lista.getItemIdAtPosition(0));
        Activity mensagens = aparelho.seguir();
        assertTrue(Aparelho.esperar(() -> Aparelho.textos(mensagens.findViewById(R.id.layMensagens)).contains("Bom dia, João")));
        return mensagens;
    }

    @Test
    public void conversaComACentralMostraAMensagemRecebidaEEnviaAResposta() {
        Activity conversas = abrirConversasPeloMenu();
        // The row shows the conversation title and a count of 1 for the single message.
        assertEquals(List.of("Aviso da central", "1"), Aparelho.textos(conversas.findViewById(R.id.listaConversas)));

        Activity mensagens = abrirConversa(conversas);
        List<String> balao = Aparelho.textos(mensagens.findViewById(R.id.layMensagens));
        assertTrue(balao.toString(), balao.contains("(GB)") && balao.contains("Central Teste Táxi"));

        ((EditText) mensagens.findViewById(R.id.edtMensagem)).setText("Bom dia! Já estou no ponto.");
        mensagens.findViewById(R.id.imgSend).performClick();

        assertTrue(Aparelho.esperar(() -> backend.received("mensagem/enviaMensagem").size() == 1));
        assertEquals("77", backend.lastReceived("mensagem/enviaMensagem").param("conversa_id"));
        assertEquals("Bom dia! Já estou no ponto.", backend.lastReceived("mensagem/enviaMensagem").param("texto"));
        assertTrue(Aparelho.textos(mensagens.findViewById(R.id.layMensagens)).contains("Bom dia! Já estou no ponto."));
        assertEquals("", ((EditText) mensagens.findViewById(R.id.edtMensagem)).getText().toString());
    }

    @Test
    public void comALeituraLigadaANovaMensagemDaCentralEFalada() {
        // Makes the device language available to the shadow engine; without this the next test
        // shows reading is refused.
        ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
        Activity mensagens = abrirConversa(abrirConversasPeloMenu());

        mensagens.findViewById(R.id.imgReaderConf).performClick();
        // the phone's speech engine reports it is ready
        ShadowTextToSpeech voz = Shadows.shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The shadow never calls onInit itself, so the test reports a successful engine start by
        // hand. Then it waits for the reading setting to be saved as active.
        voz.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertTrue(Aparelho.esperar(() -> MessageVoiceSetupObj.carregar(mensagens).isAtivo()));

        backend.sendMessageToDriver("101", "77", "Aviso da central", "Corrida no aeroporto");
        // The payload repeats the message just stored on the backend and is handed straight to the
        // messaging service, as a received push would be.
        RemoteMessage push = new RemoteMessage.Builder("x@fcm.googleapis.com").setData(Map.of(
                "pid", "17", "cid", "77", "sq", "2", "tu", "5", "au", "Central Teste Táxi", "tx", "Corrida no aeroporto")).build();
        Robolectric.buildService(TxmFirebaseMessagingService.class).create().get().onMessageReceived(push);

        assertTrue(Aparelho.esperar(() -> Aparelho.textos(mensagens.findViewById(R.id.layMensagens)).contains("Corrida no aeroporto")));
        assertEquals("Corrida no aeroporto", voz.getLastSpokenText());
    }

    @Test
    public void semAVozDoIdiomaNoAparelhoAvisaEDeixaALeituraDesligada() {
        Activity mensagens = abrirConversa(abrirConversasPeloMenu());

        mensagens.findViewById(R.id.imgReaderConf).performClick();
        // Same start as above but with no language registered, so the app must warn and keep
        // reading off.
        Shadows.shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);

        assertTrue(Aparelho.esperar(() -> Aparelho.dialogo() != null && Aparelho.dialogo().isShowing()));
        assertTrue(String.join(" ", Aparelho.textos(Aparelho.dialogo().getWindow().getDecorView()))
                .contains(mensagens.getString(R.string.voiceMessageNoLanguage)));
        assertEquals(Boolean.FALSE, MessageVoiceSetupObj.carregar(mensagens).isAtivo());
    }
}
