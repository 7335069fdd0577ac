package br.com.caltetor.taxi.drivermachine.stubs.device;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.SplashActivity;
import br.com.caltetor.taxi.drivermachine.stubs.backend.BackendStandIn;
import br.com.caltetor.taxi.drivermachine.taxista.LoginTaxistaActivity;
import br.com.caltetor.taxi.drivermachine.taxista.PreferenciasCorridaActivity;

/**
 * The start (README): runs the app in Robolectric, its host here, from its launcher activity
 * with the backend stand-in running, and prints each screen it reaches. With -Dlogin and -Dsenha
 * the user signs in on the login screen and confirms the ride preferences. The build's environments
 * list (R.string.url_ambientes) is the stand-in's, as in the tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowListaAmbientes.class)
public class IniciarApp {

    @Test
    public void iniciar() throws Exception {
        BackendStandIn backend = new BackendStandIn().start();
        try {
            Aparelho.apontarPara(backend);
            ShadowListaAmbientes.endereco = backend.ambientesUrl();
            Aparelho.concederPermissoes();
            Aparelho.receberTokenPush("token-push-aparelho");
            Aparelho aparelho = new Aparelho();
            String login = System.getProperty("login");
            String senha = System.getProperty("senha");

            Activity tela = aparelho.abrir(SplashActivity.class);
            while (tela != null) {
                Aparelho.aguardar(java.time.Duration.ofSeconds(1));
                System.out.println("== " + tela.getClass().getSimpleName() + ": " + Aparelho.textos(tela));
                if (tela instanceof LoginTaxistaActivity && login != null) {
                    ((EditText) tela.findViewById(R.id.edtTelefone)).setText(login);
                    ((EditText) tela.findViewById(R.id.edtSenha)).setText(senha);
                    tela.findViewById(R.id.btnLogin).performClick();
                    login = null;
                } else if (tela instanceof PreferenciasCorridaActivity) {
                    tela.findViewById(R.id.btnConfirmarDados).performClick();
                }
                Aparelho.esperar(() -> Shadows.shadowOf(Aparelho.app()).peekNextStartedActivity() != null);
                tela = aparelho.seguir();
            }
            if (Aparelho.dialogo() != null && Aparelho.dialogo().isShowing()) {
                System.out.println("== diálogo: " + Aparelho.textos(Aparelho.dialogo().getWindow().getDecorView()));
            }
        } finally {
            backend.stop();
        }
    }
}
