package br.com.caltetor.taxi.drivermachine.cadastro;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import br.com.caltetor.taxi.drivermachine.SplashActivity;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.SexoEnum;
import br.com.caltetor.taxi.drivermachine.obj.telas.CadTaxiObj;
import br.com.caltetor.taxi.drivermachine.stubs.device.Aparelho;
import br.com.caltetor.taxi.drivermachine.taxista.LoginTaxistaActivity;

/** Starts the sign-up as the app does: the app starts, reaches the login screen, and CadastroBaseActivity opens the first step. */
final class Cadastro {

    private Cadastro() {
    }

    /**
     * Opens the app from the splash screen and waits for login, failing early so no later step
     * runs against the wrong screen.
     */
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
        // The "12" goes out as termos_uso_id when the sign-up is sent, as the full sign-up test
        // checks.
        CadastroBaseActivity.abrirTelaDeCadastro(login, "12", "5");
        if (!Aparelho.esperarTela(primeiraEtapa)) {
            throw new IllegalStateException("O cadastro não abriu " + primeiraEtapa.getSimpleName());
        }
        return (FragmentActivity) aparelho.seguir();
    }

    /** A later step, opened as CadastroBaseActivity.irParaEtapa opens it once the sign-up data is loaded. */
    static <T extends Activity> T etapa(Aparelho aparelho, Class<T> etapa) {
        // Goes through the first step so the sign-up data is loaded before the later step is
        // opened directly.
        iniciar(aparelho, CadastroEtapaDadosPessoaisActivity.class);
        return aparelho.abrir(etapa);
    }

    /**
     * Every step already filled in (as the steps store it in CadTaxiObj, photos as files chosen from the gallery):
     * the review screen, opened as the last step opens it.
     */
    static FragmentActivity revisao(Aparelho aparelho, String cpf) throws java.io.IOException {
        // Fills CadTaxiObj the way each step stores it, so the review can be sent without walking
        // through every screen.
        Activity primeira = iniciar(aparelho, CadastroEtapaDadosPessoaisActivity.class);
        CadTaxiObj c = CadTaxiObj.carregar(primeira);
        c.setNomeCompleto(primeira, "Maria Souza");
        c.setEmail(primeira, "maria.souza@example.com");
        c.setCpf(primeira, cpf);
        c.setTelefone(primeira, "(31) 98765-4321");
        c.setSexo(primeira, SexoEnum.FEMININO);
        // GregorianCalendar months start at zero, so 3 is April: the same 20 April 1985 the form
        // tests pick.
        c.setDataNascimento(primeira, new java.util.GregorianCalendar(1985, 3, 20).getTime());
        c.setFotoRosto(primeira, Formulario.imagem("rosto").getAbsolutePath());
        c.setCep(primeira, "30130010");
        c.setEndereco(primeira, "Praça Sete de Setembro");
        c.setNumero_endereco(primeira, "100");
        c.setBairro(primeira, "Centro");
        c.setUf(primeira, "MG");
        c.setCidade(primeira, "Belo Horizonte");
        c.setVeiculo_tipo_id(primeira, 1);
        c.setExibirFormulario(primeira, true);
        c.setNumero_cnh(primeira, "12345678900");
        c.setPlaca(primeira, "ABC1D23");
        c.setModelo(primeira, "Onix");
        c.setAnoModelo(primeira, "2020");
        c.setCorVeiculo(primeira, "c0c0c0");
        // The photo keys must match the documents step; the camera test reads the CNH back from
        // key "3".
        c.putFoto(primeira, "3", Formulario.imagem("cnh").getAbsolutePath());
        c.putFoto(primeira, "4", Formulario.imagem("crlv").getAbsolutePath());
        return aparelho.abrir(CadastroEtapaMenuActivity.class);
    }
}
