/*
 * Tests the payment authorization screen reached through the menu, with e-ticket acceptance
 * switched on in setUp. Where needed, a finished voucher ride for driver 101 is added to the
 * backend. abrirPeloMenu waits for the one pending-authorization request before returning. The
 * tests check the shown ride fields, what the authorize request carries, the required-code warning
 * and the case with nothing pending, each ending on a dialog read through avisoMostra.
 */
package br.com.caltetor.taxi.drivermachine.taxista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.stubs.backend.BackendStandIn;
import br.com.caltetor.taxi.drivermachine.stubs.device.Aparelho;

@RunWith(RobolectricTestRunner.class)
public class AutorizacaoActivityTest {

    private BackendStandIn backend;
    private final Aparelho aparelho = new Aparelho();

    @Before
    public void setUp() throws Exception {
        backend = Aparelho.prepararComCentral();
        backend.setConfig("aceita_eticket", new JsonPrimitive(true));
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    /**
     * Adds a finished voucher ride with start address, value, request time and customer, and
     * returns its id, which the screen must show as the order number.
     */
    private String corridaPorVoucherFinalizada() {
        return backend.addFinishedRide(JsonParser.parseString("{\"tipo_pagamento\": \"V\", \"endereco_partida\": \"Rua da Bahia, 1000\","
                + " \"valor_corrida\": \"25.50\", \"data_hora_solicitacao\": \"2026-12-10 14:30:00\","
                + " \"cliente\": {\"nome_razao\": \"Maria Souza\"}}").getAsJsonObject(), "101");
    }

    private Activity abrirPeloMenu() {
        MainTaxistaActivity main = aparelho.entrar("joao.silva@example.com", "senha123");
        main.findViewById(R.id.layMenu).performClick();
        aparelho.seguir().findViewById(R.id.clAutorizacao).performClick();
        Activity tela = aparelho.seguir();
        // The screen loads pending rides on opening; waiting for that request keeps tests from
        // reading fields before the answer.
        assertTrue(Aparelho.esperar(() -> backend.received("solicitacao/pendenteAutorizacao").size() == 1));
        return tela;
    }

    private static String texto(Activity tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    /**
     * The null and isShowing checks let this be polled while no dialog exists yet; it is true only
     * when the showing dialog contains the text.
     */
    private static boolean avisoMostra(String texto) {
        return Aparelho.dialogo() != null && Aparelho.dialogo().isShowing()
                && Aparelho.textos(Aparelho.dialogo().getWindow().getDecorView()).contains(texto);
    }

    @Test
    public void codigoDoPassageiroAutorizaOPagamentoDaCorridaPendente() {
        String id = corridaPorVoucherFinalizada();
        Activity tela = abrirPeloMenu();
        assertTrue(Aparelho.esperar(() -> id.equals(texto(tela, R.id.txtnumos))));
        // No label may still hold an unfilled %1$s placeholder.
        assertFalse(Aparelho.textos(tela).toString().contains("%1$s"));
        assertEquals("Maria Souza", texto(tela, R.id.txtnomepassageiro));
        assertEquals("Rua da Bahia, 1000", texto(tela, R.id.txtenderecopartida));
        // The stored 25.50 is shown with a comma; the time below is shown day first and without
        // seconds.
        assertEquals("25,50", texto(tela, R.id.txtvalor));
        assertEquals("10/12/2026 14:30", texto(tela, R.id.txtdatahora));

        ((EditText) tela.findViewById(R.id.edtCodAutorizacao)).setText("4321");
        tela.findViewById(R.id.btnAutorizar).performClick();

        assertTrue(Aparelho.esperar(() -> avisoMostra(tela.getString(R.string.pagamentoAutorizado))));
        // The ride is sent as a JSON string in the solicitacao parameter.
        JsonObject enviada = JsonParser.parseString(backend.lastReceived("solicitacao/autorizar").param("solicitacao")).getAsJsonObject();
        assertEquals(id, enviada.get("id").getAsString());
        assertEquals("4321", enviada.get("numero_autorizacao").getAsString());
        // The value goes back in the request with a dot, as stored, not as displayed.
        assertEquals("25.50", enviada.get("valor_corrida").getAsString());
        assertEquals("4321", backend.ride(id).get("numero_autorizacao").getAsString());
        ((AlertDialog) Aparelho.dialogo()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Aparelho.esperar(tela::isFinishing));
    }

    @Test
    public void semCodigoPedePreencherENaoEnvia() {
        // The id is not needed; the ride only has to exist so the form is filled.
        corridaPorVoucherFinalizada();
        Activity tela = abrirPeloMenu();
        assertTrue(Aparelho.esperar(() -> !texto(tela, R.id.txtnumos).isEmpty()));

        tela.findViewById(R.id.btnAutorizar).performClick();

        assertTrue(Aparelho.esperar(() -> avisoMostra(tela.getString(R.string.camposObrigatorios))));
        // The warning takes the place of sending: no authorize request is made.
        assertEquals(0, backend.received("solicitacao/autorizar").size());
    }

    @Test
    public void semPagamentoPendenteAvisaEFecha() {
        // With no ride added, there is nothing pending to authorize.
        Activity tela = abrirPeloMenu();

        assertTrue(Aparelho.esperar(() -> avisoMostra(tela.getString(R.string.nenhumpendente))));
        ((AlertDialog) Aparelho.dialogo()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Aparelho.esperar(tela::isFinishing));
    }
}
