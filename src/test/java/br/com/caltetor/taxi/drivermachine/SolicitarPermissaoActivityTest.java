/*
 * Exercises the location permission screens in Robolectric, reached from the sign-up button on the
 * login screen and from requests built as the main screen builds them. Each test clicks the allow
 * button and then answers the system permission dialog through responderPedidoDePermissao, which
 * grants or denies every permission asked for and hands the answer to the screen. Outcomes are
 * read through the activity shadows: whether the screen finished, with RESULT_OK or
 * RESULT_CANCELED, what a denied background request offers next, and how the details screen passes
 * its result back. setUp starts a new process state and a backend, and gives the device a push
 * token before any screen opens.
 */
package br.com.caltetor.taxi.drivermachine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonPrimitive;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.List;

import br.com.caltetor.taxi.drivermachine.cadastro.CadastroEtapaDadosPessoaisActivity;
import br.com.caltetor.taxi.drivermachine.stubs.backend.BackendStandIn;
import br.com.caltetor.taxi.drivermachine.stubs.device.Aparelho;
import br.com.caltetor.taxi.drivermachine.stubs.device.ProcessoNovo;
import br.com.caltetor.taxi.drivermachine.taxista.LoginTaxistaActivity;
import br.com.caltetor.taxi.drivermachine.taxista.PreferenciasCorridaActivity;
import br.com.caltetor.taxi.drivermachine.util.ManagerUtil;

/** The location permission screens (SolicitarPermissaoActivity and SolicitarPermissaoDetalhesActivity). */
@RunWith(RobolectricTestRunner.class)
public class SolicitarPermissaoActivityTest {

    /**
     * Foreground location only; every request the screens make must begin with these two, in this
     * order.
     */
    private static final String[] LOCALIZACAO = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * The full set including background location, granted by hand when the test plays the driver
     * switching it on in the app settings.
     */
    private static final String[] LOCALIZACAO_SEGUNDO_PLANO = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION};

    private BackendStandIn backend;
    private final Aparelho aparelho = new Aparelho();

    @Before
    public void setUp() throws Exception {
        ProcessoNovo.iniciar();
        backend = new BackendStandIn().start();
        // Aparelho is pointed at the new backend before any screen opens, since the splash and
        // login screens send their requests to it.
        Aparelho.apontarPara(backend);
        Aparelho.receberTokenPush("token-push-teste");
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    @Test
    public void cadastroSemLocalizacaoPedePermissaoEContinuaParaOCadastro() {
        // With terms of use switched off in the configuration, the path from splash to sign-up is
        // checked with no terms screen in between.
        backend.setConfig("termos_uso_habilitado", new JsonPrimitive(false));
        aparelho.abrir(SplashActivity.class);
        assertTrue(Aparelho.esperarTela(LoginTaxistaActivity.class));
        LoginTaxistaActivity login = (LoginTaxistaActivity) aparelho.seguir();

        login.findViewById(R.id.btnCadastrar).performClick();
        // The sign-up button does not open the form directly: it starts SolicitarPermissaoActivity
        // for a result, and that captured intent is then opened by hand.
        ShadowActivity.IntentForResult pedido = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(SolicitarPermissaoActivity.class.getName(), pedido.intent.getComponent().getClassName());
        SolicitarPermissaoActivity tela = aparelho.abrir(SolicitarPermissaoActivity.class, pedido.intent);
        assertTrue(Aparelho.textos(tela).contains(tela.getString(R.string.permissaoLocalizacaoTitulo)));
        // In this entry path txtSaibaMais is hidden and btnFechar is shown.
        assertEquals(View.GONE, tela.findViewById(R.id.txtSaibaMais).getVisibility());
        assertEquals(View.VISIBLE, tela.findViewById(R.id.btnFechar).getVisibility());

        tela.findViewById(R.id.btnPermitir).performClick();
        responderPedidoDePermissao(tela, true);

        assertTrue(tela.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(tela).getResultCode());
        // Robolectric does not pass results between activities on its own, so the permission
        // screen's code and intent are delivered to the login screen by hand; only then does it go
        // on to the personal data step and request configuracao/obterDadosCadastro once.
        shadowOf(login).receiveResult(pedido.intent, shadowOf(tela).getResultCode(), shadowOf(tela).getResultIntent());
        assertTrue(Aparelho.esperarTela(CadastroEtapaDadosPessoaisActivity.class));
        assertEquals(1, backend.received("configuracao/obterDadosCadastro").size());
    }

    @Test
    public void localizacaoSemSegundoPlanoNegadaFechaATela() {
        // With the type that leaves background location out, a denial ends the screen at once with
        // RESULT_CANCELED, in contrast with the next test.
        SolicitarPermissaoActivity tela = aparelho.abrir(SolicitarPermissaoActivity.class, pedido(SolicitarPermissaoActivity.TIPO_PERMISSAO_LOCALIZACAO_SEM_BACKGROUND));

        tela.findViewById(R.id.btnPermitir).performClick();
        responderPedidoDePermissao(tela, false);

        assertTrue(tela.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(tela).getResultCode());
    }

    @Test
    public void localizacaoEmSegundoPlanoNegadaOfereceAsConfiguracoesDoApp() {
        // With TIPO_PERMISSAO_LOCALIZACAO, a denial keeps the screen open and shows a dialog that
        // leads to the app's settings.
        SolicitarPermissaoActivity tela = aparelho.abrir(SolicitarPermissaoActivity.class, pedido(SolicitarPermissaoActivity.TIPO_PERMISSAO_LOCALIZACAO));

        tela.findViewById(R.id.btnPermitir).performClick();
        responderPedidoDePermissao(tela, false);

        assertFalse(tela.isFinishing());
        assertTrue(textosDoDialogo().contains(tela.getString(R.string.solicitar_permissao_descricao)));
        ((AlertDialog) Aparelho.dialogo()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Aparelho.aguardar(Duration.ofMillis(100));
        ShadowActivity.IntentForResult ajustes = shadowOf(tela).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, ajustes.intent.getAction());
        // The settings screen is started for a result under
        // ManagerUtil.ACTIVITY_RESULT_APPLICATION_DETAILS, which is how the screen knows to check
        // the permissions again when it returns.
        assertEquals(ManagerUtil.ACTIVITY_RESULT_APPLICATION_DETAILS, ajustes.requestCode);

        // the driver turns the permission on in the app's settings and comes back
        shadowOf(Aparelho.app()).grantPermissions(LOCALIZACAO_SEGUNDO_PLANO);
        // The settings screen comes back with RESULT_CANCELED here, yet the screen finishes with
        // RESULT_OK, so it goes by the permissions now held rather than by the result code.
        shadowOf(tela).receiveResult(ajustes.intent, Activity.RESULT_CANCELED, null);

        assertTrue(tela.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(tela).getResultCode());
    }

    @Test
    public void saibaMaisExplicaOUsoDaLocalizacaoEPermiteDeLa() {
        // The helper signs in with every permission granted except background location, so this
        // request still has something to ask for.
        entrarAteAsPreferencias();
        SolicitarPermissaoActivity tela = aparelho.abrir(SolicitarPermissaoActivity.class, pedido(SolicitarPermissaoActivity.TIPO_PERMISSAO_LOCALIZACAO));

        tela.findViewById(R.id.txtSaibaMais).performClick();
        ShadowActivity.IntentForResult pedidoDetalhes = shadowOf(tela).getNextStartedActivityForResult();
        // The details screen is also started for a result and opened by hand from the captured
        // intent.
        SolicitarPermissaoDetalhesActivity detalhes = aparelho.abrir(SolicitarPermissaoDetalhesActivity.class, pedidoDetalhes.intent);
        List<String> textos = Aparelho.textos(detalhes);
        assertTrue(textos.contains(detalhes.getString(R.string.localizacao_segundo_plano)));
        assertTrue(textos.contains(detalhes.getString(R.string.localizacao_logado)));
        assertTrue(textos.contains("3"));

        detalhes.findViewById(R.id.btnPermitir).performClick();
        responderPedidoDePermissao(detalhes, true);
        assertTrue(detalhes.isFinishing());
        // The details screen's result is handed back to the first screen, which then finishes with
        // RESULT_OK as well.
        shadowOf(tela).receiveResult(pedidoDetalhes.intent, shadowOf(detalhes).getResultCode(), shadowOf(detalhes).getResultIntent());

        assertTrue(tela.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(tela).getResultCode());
    }

    /** The Android permission dialog: the user allows (or denies) what the screen asked for. */
    private static void responderPedidoDePermissao(Activity tela, boolean permitir) {
        // Reads the last request the screen made; the answers array matches it one to one, all
        // granted or all denied.
        ShadowActivity.PermissionsRequest pedido = shadowOf(tela).getLastRequestedPermission();
        int[] respostas = new int[pedido.requestedPermissions.length];
        for (int i = 0; i < respostas.length; i++) {
            respostas[i] = permitir ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        // The grant is also applied to the application shadow, so later permission checks against
        // the application report these permissions as held.
        if (permitir) {
            shadowOf(Aparelho.app()).grantPermissions(pedido.requestedPermissions);
        }
        // Each request must start with the two foreground location permissions; copyOf keeps just
        // those two for the comparison, so a third, background entry is allowed.
        assertTrue(pedido.requestedPermissions.length >= 2);
        assertArrayEquals(LOCALIZACAO, java.util.Arrays.copyOf(pedido.requestedPermissions, 2));
        // The answer goes straight to the screen's callback, and the short wait gives the screen
        // time to finish or show its dialog before the caller checks.
        tela.onRequestPermissionsResult(pedido.requestCode, pedido.requestedPermissions, respostas);
        Aparelho.aguardar(Duration.ofMillis(100));
    }

    /** The request the main screen makes (ControllerActivity / BaseFragmentActivity.carregarTelaSolicitarPermissao). */
    private static Intent pedido(int tipo) {
        // The screen reads tipo from INTENT_TIPO_PERMISSAO, and that value decides whether the
        // learn-more link appears and how a denial is handled.
        return new Intent(Aparelho.app(), SolicitarPermissaoActivity.class).putExtra(SolicitarPermissaoActivity.INTENT_TIPO_PERMISSAO, tipo);
    }

    private void entrarAteAsPreferencias() {
        // All permissions are granted before sign-in, the started screens are drained, and then
        // only background location is denied again.
        Aparelho.concederPermissoes();
        LoginTaxistaActivity login = aparelho.abrir(LoginTaxistaActivity.class);
        ((EditText) login.findViewById(R.id.edtTelefone)).setText("joao.silva@example.com");
        ((EditText) login.findViewById(R.id.edtSenha)).setText("senha123");
        login.findViewById(R.id.btnLogin).performClick();
        assertTrue(Aparelho.esperarTela(PreferenciasCorridaActivity.class));
        // getNextStartedActivity removes what it returns, so looping until null empties the queue
        // of screens started during sign-in.
        while (shadowOf(Aparelho.app()).getNextStartedActivity() != null) {
        }
        shadowOf(Aparelho.app()).denyPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }

    /**
     * Returns an empty list when no dialog is on show, so contains can be called directly.
     */
    private static List<String> textosDoDialogo() {
        Dialog d = Aparelho.dialogo();
        return d == null || !d.isShowing() ? List.of() : Aparelho.textos(d.getWindow().getDecorView());
    }
}
