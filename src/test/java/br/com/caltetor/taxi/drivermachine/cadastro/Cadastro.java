package br.com.caltetor.taxi.drivermachine.cadastro;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import br.com.caltetor.taxi.drivermachine.SplashActivity;
import br.com.caltetor.taxi.drivermachine.stubs.device.Aparelho;
import br.com.caltetor.taxi.drivermachine.taxista.LoginTaxistaActivity;

/** Starts the sign-up as the app does: the app starts, reaches the login screen, and CadastroBaseActivity opens the first step. */
final class Cadastro {

    private Cadastro() {
    }

    static Activity telaDeLogin(Aparelho aparelho) {
        aparelho.abrir(SplashActivity.class);
        if (!Aparelho.esperarTela(LoginTaxistaActivity.class)) {
            throw new IllegalStateException("O app não chegou ao login");
        }
        return aparelho.seguir();
    }

    /** The sign-up opened from the login screen (terms already accepted): returns the first step it shows. */
    static FragmentActivity iniciar(Aparelho aparelho, Class<? extends Activity> primeiraEtapa) {
        Activity login = telaDeLogin(aparelho);
        CadastroBaseActivity.abrirTelaDeCadastro(login, "12", "5");
        if (!Aparelho.esperarTela(primeiraEtapa)) {
            throw new IllegalStateException("O cadastro não abriu " + primeiraEtapa.getSimpleName());
        }
        return (FragmentActivity) aparelho.seguir();
    }

    /** A later step, opened as CadastroBaseActivity.irParaEtapa opens it once the sign-up data is loaded. */
    static <T extends Activity> T etapa(Aparelho aparelho, Class<T> etapa) {
        iniciar(aparelho, CadastroEtapaDadosPessoaisActivity.class);
        return aparelho.abrir(etapa);
    }
}
