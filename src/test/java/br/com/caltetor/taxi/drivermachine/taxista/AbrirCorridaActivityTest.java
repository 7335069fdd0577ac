/*
 * Drives the ride-opening screen end to end: each test signs in, opens the screen from the menu,
 * types a passenger phone number, and checks what the backend received and what the screen shows.
 * setUp requires passenger data before each test. tearDown ends the new process, clears the
 * service-binding property that one test sets, and stops the backend, in that order. abrirPeloMenu
 * and digitarTelefone are shared by every test. escolherDestino and enviar split the destination
 * flow, so the two geocoding modes reuse the typing and suggestion steps and then inspect the ride
 * JSON that was sent.
 */
package br.com.caltetor.taxi.drivermachine.taxista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.location.Address;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.stubs.backend.BackendStandIn;
import br.com.caltetor.taxi.drivermachine.stubs.device.Aparelho;
import br.com.caltetor.taxi.drivermachine.stubs.device.GeocoderDoAparelho;
import br.com.caltetor.taxi.drivermachine.stubs.device.ProcessoNovo;

@RunWith(RobolectricTestRunner.class)
public class AbrirCorridaActivityTest {

    /**
     * Recreated in setUp for every test; every assertion about sent requests reads from it.
     */
    private BackendStandIn backend;
    /**
     * Signs in and picks up each screen the app opens, through seguir called right after the click
     * that opens it.
     */
    private final Aparelho aparelho = new Aparelho();

    @Before
    public void setUp() throws Exception {
        backend = Aparelho.prepararComCentral();
        // With this flag the tests expect the inactive open button until a passenger name is
        // present.
        backend.setConfig("exigir_dados_passageiro_macaneta", new JsonPrimitive(true));
    }

    @After
    public void tearDown() throws Exception {
        ProcessoNovo.encerrar();
        // Only one test sets this property, so clearing it here keeps real service binding out of
        // the following tests.
        System.clearProperty("robolectric.bindRealServices");
        backend.stop();
    }

    /**
     * Each seguir call returns the screen opened by the click just before it, so these calls must
     * keep this order.
     */
    private Activity abrirPeloMenu() {
        MainTaxistaActivity main = aparelho.entrar("joao.silva@example.com", "senha123");
        main.findViewById(R.id.layMenu).performClick();
        aparelho.seguir().findViewById(R.id.clAberturaDeCorrida).performClick();
        return aparelho.seguir();
    }

    /** The driver types the passenger's phone digit by digit, as on the keyboard. */
    private static void digitarTelefone(Activity tela, String digitos) {
        // Each append changes the field separately, so anything listening to it sees every
        // intermediate length, as with real typing.
        for (char digito : digitos.toCharArray()) {
            ((EditText) tela.findViewById(R.id.campoTelefone)).append(String.valueOf(digito));
        }
    }

    /**
     * Called repeatedly inside esperar lambdas until the lookup fills the field.
     */
    private static String nome(Activity tela) {
        return ((EditText) tela.findViewById(R.id.campoNome)).getText().toString();
    }

    @Test
    public void telefoneDoPassageiroTrazONomeEAbrirACorridaAOfereceAoTaxista() {
        Activity tela = abrirPeloMenu();
        // Before any number is typed, only the inactive button is visible.
        assertEquals(View.VISIBLE, tela.findViewById(R.id.btnAbrirCorridaInativo).getVisibility());

        digitarTelefone(tela, "31988881234");

        // The name comes back asynchronously from the customer lookup, so the test polls instead
        // of reading the field once.
        assertTrue(Aparelho.esperar(() -> "Maria Souza".equals(nome(tela))));
        // The eleven typed digits are sent formatted: area code padded to three digits in
        // parentheses, then five digits, a dash and four digits.
        assertEquals("(031) 98888-1234", backend.lastReceived("solicitacao/pesquisaCliente").param("telefone"));
        assertEquals(View.VISIBLE, tela.findViewById(R.id.btnAbrirCorridaAtivo).getVisibility());

        tela.findViewById(R.id.btnAbrirCorridaAtivo).performClick();

        // Waits for both the single creation request and the id stored for auto-accept; reading
        // that id any earlier could give null.
        assertTrue(Aparelho.esperar(() -> backend.received("solicitacao20/nova").size() == 1
                && TaxiSetupObj.carregar(tela).getAutoAceitarSolId() != null));
        // The ride travels as a JSON string in the solicitacao parameter, so it is parsed before
        // its fields are checked.
        JsonObject enviada = JsonParser.parseString(backend.lastReceived("solicitacao20/nova").param("solicitacao")).getAsJsonObject();
        assertEquals("9001", enviada.get("cliente_id").getAsString());
        assertEquals("Maria Souza", enviada.get("nome_passageiro").getAsString());
        // The id stored on the device is looked up on the backend to confirm that the created ride
        // carries the looked-up customer and the expected server status.
        JsonObject corrida = backend.ride(TaxiSetupObj.carregar(tela).getAutoAceitarSolId());
        assertEquals("Maria Souza", corrida.getAsJsonObject("cliente").get("nome_razao").getAsString());
        assertEquals("G", corrida.get("server_status").getAsString());
    }

    @Test
    public void corridaAbertaEAceitaSozinhaQuandoChegaEAAppMostraACorrida() {
        // the phone runs the app's polling service, which brings the driver's available rides
        System.setProperty("robolectric.bindRealServices", "true");
        Activity tela = abrirPeloMenu();
        digitarTelefone(tela, "31988881234");
        assertTrue(Aparelho.esperar(() -> "Maria Souza".equals(nome(tela))));

        tela.findViewById(R.id.btnAbrirCorridaAtivo).performClick();

        // Opening the details screen is the signal that both creation and acceptance have
        // happened.
        assertTrue(Aparelho.esperarTela(DetalhesCorridaActivity.class));
        String id = TaxiSetupObj.carregar(tela).getAutoAceitarSolId();
        // Endpoint names in arrival order, so their positions give the sequence of calls.
        List<String> chamadas = backend.received().stream().map(c -> c.endpoint).collect(Collectors.toList());
        int nova = chamadas.indexOf("solicitacao20/nova");
        int aceite = chamadas.indexOf("solicitacao/aceitar");
        // The test requires a list poll between creation and acceptance. subList throws if the
        // acceptance is missing (index -1) or came before creation, which also fails the test.
        assertTrue(nova >= 0 && chamadas.subList(nova, aceite).contains("solicitacao20/listaDisponiveis"));
        assertEquals(id, backend.lastReceived("solicitacao/aceitar").param("id"));
        // The details screen opened by the acceptance is the next started screen.
        Activity corrida = aparelho.seguir();
        assertTrue(Aparelho.esperar(() -> Aparelho.textos(corrida).contains("Maria Souza")));
        assertEquals(id, SolicitacaoSetupObj.carregar(corrida).getSolicitacaoID());
    }

    /** The driver types part of the destination and picks the one suggestion; the send button comes on once it is found. */
    private Activity escolherDestino(boolean geocodeNativo) {
        // Makes the destination required, so the send button also waits for a chosen address, not
        // only the name.
        backend.setConfig("exigir_endereco_passageiro_macaneta", new JsonPrimitive(true));
        // True resolves the picked suggestion with the device geocoder, false with the geocode web
        // endpoint; the two tests below check which one was called.
        backend.setConfig("usar_geocode_nativo_endereco_macaneta", new JsonPrimitive(geocodeNativo));
        Activity tela = abrirPeloMenu();
        digitarTelefone(tela, "31988881234");
        assertTrue(Aparelho.esperar(() -> "Maria Souza".equals(nome(tela))));
        EditText destino = tela.findViewById(R.id.campoDestino);
        destino.requestFocus();

        destino.setText("afonso pena");

        ListView sugestoes = tela.findViewById(R.id.listAutocomplete);
        // Polls until the autocomplete answer fills the list with exactly one suggestion.
        assertTrue(Aparelho.esperar(() -> sugestoes.getAdapter().getCount() == 1));
        assertEquals("afonso pena", backend.lastReceived("maps/api/place/autocomplete/json").param("input"));
        // A row view is built from the adapter for position 0 and passed with id 0, as a touch on
        // the first suggestion.
        sugestoes.performItemClick(sugestoes.getAdapter().getView(0, null, sugestoes), 0, 0);
        assertTrue(Aparelho.esperar(() -> tela.findViewById(R.id.btnAbrirCorridaAtivo).getVisibility() == View.VISIBLE));
        return tela;
    }

    /**
     * Callers must already have the send button active; the method returns the ride JSON from the
     * single creation request.
     */
    private JsonObject enviar(Activity tela) {
        tela.findViewById(R.id.btnAbrirCorridaAtivo).performClick();

        assertTrue(Aparelho.esperar(() -> backend.received("solicitacao20/nova").size() == 1));
        return JsonParser.parseString(backend.lastReceived("solicitacao20/nova").param("solicitacao")).getAsJsonObject();
    }

    @Test
    @Config(shadows = GeocoderDoAparelho.class)
    public void destinoEscolhidoNoAutocompleteEBuscadoNoGeocoderDoAparelho() {
        // Only this result has coordinates; the other has just an address line.
        Address achado = new Address(new Locale("pt", "BR"));
        achado.setLatitude(-19.9246);
        achado.setLongitude(-43.9353);
        achado.setAddressLine(0, "Avenida Afonso Pena, 1500 - Centro, Belo Horizonte - MG, Brasil");
        Address outro = new Address(new Locale("pt", "BR"));
        outro.setAddressLine(0, "Rua da Bahia, 1000 - Centro, Belo Horizonte - MG");
        // The result without coordinates comes first, yet the sent coordinates must be those of
        // the second, so the test checks which result the app takes.
        GeocoderDoAparelho.responder(outro, achado);

        JsonObject enviada = enviar(escolherDestino(true));

        // With the device geocoder, no geocode web request may be made.
        assertTrue(backend.received("maps/api/geocode/json").isEmpty());
        // Coordinates pass through JSON as doubles, so they are compared within 1e-6.
        assertEquals(-19.9246, enviada.get("lat_desejado").getAsDouble(), 1e-6);
        assertEquals(-43.9353, enviada.get("lng_desejado").getAsDouble(), 1e-6);
    }

    @Test
    public void destinoEscolhidoNoAutocompleteEBuscadoNoGeocodeEVaiNaCorridaAberta() {
        Activity tela = escolherDestino(false);
        // The picked suggestion is resolved by its place id.
        assertEquals("place-afonso-pena-1500", backend.lastReceived("maps/api/geocode/json").param("place_id"));

        JsonObject enviada = enviar(tela);
        // Only the start of the address is checked; the actual value is the failure message.
        assertTrue(enviada.get("endereco_desejado").getAsString(), enviada.get("endereco_desejado").getAsString().startsWith("Avenida Afonso Pena, 1500"));
        assertEquals("Centro", enviada.get("bairro_desejado").getAsString());
        // These coordinates differ slightly from the device-geocoder test, which shows which
        // source the values came from in each test.
        assertEquals(-19.9245, enviada.get("lat_desejado").getAsDouble(), 1e-6);
        assertEquals(-43.9352, enviada.get("lng_desejado").getAsDouble(), 1e-6);
    }

    @Test
    public void telefoneSemCadastroAvisaEONomeDigitadoLiberaOBotao() {
        Activity tela = abrirPeloMenu();

        // A number with no registered customer.
        digitarTelefone(tela, "3133334444");

        // Waits for exactly one lookup and a showing dialog together, since the notice follows the
        // lookup's answer.
        assertTrue(Aparelho.esperar(() -> backend.received("solicitacao/pesquisaCliente").size() == 1
                && Aparelho.dialogo() != null && Aparelho.dialogo().isShowing()));
        assertTrue(Aparelho.textos(Aparelho.dialogo().getWindow().getDecorView()).contains("Cliente não encontrado."));
        // A failed lookup leaves the name empty and the button inactive.
        assertEquals("", nome(tela));
        assertEquals(View.VISIBLE, tela.findViewById(R.id.btnAbrirCorridaInativo).getVisibility());

        ((EditText) tela.findViewById(R.id.campoNome)).setText("José Lima");

        // A name typed by hand is enough to activate the button even though the lookup found no
        // one.
        assertEquals(View.VISIBLE, tela.findViewById(R.id.btnAbrirCorridaAtivo).getVisibility());
    }
}
