/*
 * Robolectric tests of the whole sign-up, driven through the app's own screens. setUp gets a
 * backend from Aparelho.prepararComCentral, and tearDown stops it. Screens are driven through
 * Aparelho, which waits for each new activity and hands it over with seguir, and through
 * Formulario, which types, picks options and returns images. The tests then check what the backend
 * received with received and lastReceived, or what it stored with driver. A test starts from the
 * login screen, from Cadastro.revisao with every step already filled, or from menuDeEdicao, which
 * logs an existing driver in and opens the edit menu.
 */
package br.com.caltetor.taxi.drivermachine.cadastro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import br.com.caltetor.taxi.drivermachine.MensagemErroModalActivity;
import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.TermosDeUsoActivity;
import br.com.caltetor.taxi.drivermachine.obj.GCM.FotosPendentesCadastroService;
import br.com.caltetor.taxi.drivermachine.stubs.backend.BackendStandIn;
import br.com.caltetor.taxi.drivermachine.stubs.backend.RecordedCall;
import br.com.caltetor.taxi.drivermachine.stubs.device.Aparelho;
import br.com.caltetor.taxi.drivermachine.stubs.device.ServicosDoAparelho;
import br.com.caltetor.taxi.drivermachine.taxista.ConfiguracaoTaxistaActivity;
import br.com.caltetor.taxi.drivermachine.taxista.LoginTaxistaActivity;

@RunWith(RobolectricTestRunner.class)
public class CadastroBaseActivityTest {

    /**
     * Built again in setUp for each test. Tests preload its answers (answerNext, setDadosCadastro,
     * driver properties) and read the calls it received.
     */
    private BackendStandIn backend;
    /**
     * Opens activities, follows the activity that each action starts, and logs in with entrar.
     */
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
     * Goes through every step from the login button: terms, personal data, face photo, address,
     * vehicle, two document photos, review and thank-you. It then logs in with the password the
     * backend stored for the new e-mail.
     */
    @Test
    public void motoristaSeCadastraPelasEtapasEEntraComASenhaCriada() throws Exception {
        Activity login = Cadastro.telaDeLogin(aparelho);
        assertEquals(View.VISIBLE, login.findViewById(R.id.btnCadastrar).getVisibility());
        login.findViewById(R.id.btnCadastrar).performClick();
        assertTrue(Aparelho.esperarTela(TermosDeUsoActivity.class));
        // Both terms boxes are checked before btnAceitar is clicked.
        Activity termos = aparelho.seguir();
        ((CheckBox) termos.findViewById(R.id.checkConcordarTermos)).setChecked(true);
        ((CheckBox) termos.findViewById(R.id.checkConcordarCompartilhamento)).setChecked(true);
        termos.findViewById(R.id.btnAceitar).performClick();

        assertTrue(Aparelho.esperarTela(CadastroEtapaDadosPessoaisActivity.class));
        FragmentActivity dados = (FragmentActivity) aparelho.seguir();
        Formulario.escrever(dados, R.id.nomeCompleto, "Maria Souza");
        Formulario.escrever(dados, R.id.email, "maria.souza@example.com");
        Formulario.escrever(dados, R.id.cpf, "11144477735");
        Formulario.escrever(dados, R.id.telefone, "31987654321");
        Formulario.escolherData(dados, R.id.dataNascimento, 1985, 4, 20);
        Formulario.escolherOpcao(dados, R.id.genero, "Feminino");
        Formulario.continuar(dados);

        assertTrue(Aparelho.esperarTela(CadastroEtapaFotoRostoActivity.class));
        FragmentActivity foto = (FragmentActivity) aparelho.seguir();
        // Continuing with no photo must leave btnContinuar disabled, so the step cannot be
        // skipped.
        Formulario.continuar(foto);
        assertFalse(foto.findViewById(R.id.btnContinuar).isEnabled());
        foto.findViewById(R.id.layCapturarFotoLabel).performClick();
        Formulario.escolherOpcao(foto, 0, "Galeria");
        Formulario.devolverImagem(foto, Formulario.imagem("rosto"));
        Formulario.continuar(foto);

        assertTrue(Aparelho.esperarTela(CadastroEtapaEnderecoActivity.class));
        FragmentActivity endereco = (FragmentActivity) aparelho.seguir();
        Formulario.escrever(endereco, R.id.cep, "30130010");
        // Waits until the backend has received a cidade request after the CEP lookup, and only
        // then types the number.
        assertTrue(Aparelho.esperar(() -> !backend.received("cidade").isEmpty()));
        Formulario.escrever(endereco, R.id.numero, "100");
        Formulario.continuar(endereco);

        assertTrue(Aparelho.esperarTela(CadastroEtapaVeiculoActivity.class));
        FragmentActivity veiculo = (FragmentActivity) aparelho.seguir();
        Formulario.escrever(veiculo, R.id.cnh, "12345678900");
        Formulario.escolherData(veiculo, R.id.validade, 2031, 6, 30);
        Formulario.escrever(veiculo, R.id.placa, "ABC1D23");
        Formulario.escrever(veiculo, R.id.modelo, "Onix");
        Formulario.escrever(veiculo, R.id.ano, "2020");
        Formulario.escolherOpcao(veiculo, R.id.cor, "Prata");
        Formulario.continuar(veiculo);

        assertTrue(Aparelho.esperarTela(CadastroEtapaFotoDocumentosActivity.class));
        FragmentActivity documentos = (FragmentActivity) aparelho.seguir();
        Formulario.continuar(documentos);
        // The documents step takes one photo per pass. The loop sends cnh and then crlv,
        // continuing after each one.
        for (String documento : new String[]{"cnh", "crlv"}) {
            documentos.findViewById(R.id.layCapturarFotoLabel).performClick();
            Formulario.escolherOpcao(documentos, 0, "Galeria");
            Formulario.devolverImagem(documentos, Formulario.imagem(documento));
            Formulario.continuar(documentos);
        }

        assertTrue(Aparelho.esperarTela(CadastroEtapaMenuActivity.class));
        FragmentActivity revisao = (FragmentActivity) aparelho.seguir();
        // Lets FotosPendentesCadastroService be handled when the review starts it, so the later
        // salvarFoto calls can happen.
        ServicosDoAparelho.atenderLigacoes(FotosPendentesCadastroService.class);
        Formulario.continuar(revisao);

        assertTrue(Aparelho.esperarTela(CadastroEtapaAgradecimentoActivity.class));
        // The taxista parameter of taxista/cadastrar is a JSON string. It is parsed so that cpf,
        // bandeira_id and the nested veiculo.placa can be checked.
        JsonObject taxista = JsonParser.parseString(backend.lastReceived("taxista/cadastrar").param("taxista")).getAsJsonObject();
        assertEquals("11144477735", taxista.get("cpf").getAsString());
        assertEquals("7", taxista.get("bandeira_id").getAsString());
        assertEquals("ABC1D23", taxista.getAsJsonObject("veiculo").get("placa").getAsString());
        assertEquals("12", backend.lastReceived("taxista/cadastrar").param("termos_uso_id"));
        // Three uploads are expected, for the face, cnh and crlv photos, and each must carry a
        // non-empty foto file.
        assertEquals(3, backend.received("taxista/salvarFoto").size());
        for (RecordedCall envio : backend.received("taxista/salvarFoto")) {
            assertTrue(envio.files.get("foto").length > 0);
        }
        // Closing the thank-you screen goes back to login. That login activity is finished before
        // aparelho.entrar logs in.
        aparelho.seguir().findViewById(R.id.btnFechar).performClick();
        assertTrue(Aparelho.esperarTela(LoginTaxistaActivity.class));
        aparelho.seguir().finish();

        // The password is never typed in the flow. It is read from what the backend stored under
        // the e-mail.
        String senha = backend.driver("maria.souza@example.com").get("senha").getAsString();
        aparelho.entrar("maria.souza@example.com", senha);
        // After login, the backend holds the push token as the driver's user_id.
        assertEquals("token-push-teste", backend.driver("maria.souza@example.com").get("user_id").getAsString());
    }

    /**
     * A 500 answer on configuracao/obterDadosCadastro opens MensagemErroModalActivity instead of
     * the first step.
     */
    @Test
    public void cadastroIndisponivelNoServidorMostraOAvisoSemAbrirAsEtapas() {
        Activity login = Cadastro.telaDeLogin(aparelho);
        // Set only after login is reached, so the failure is aimed at the request that
        // abrirTelaDeCadastro makes.
        backend.answerNext("configuracao/obterDadosCadastro", 500);

        CadastroBaseActivity.abrirTelaDeCadastro(login, "12", "5");

        assertTrue(Aparelho.esperarTela(MensagemErroModalActivity.class));
    }

    /**
     * The review is sent with a CPF that the backend rejects. The wait needs both the cadastrar
     * call and a dialog showing the server's message. After that, no photo may have been uploaded
     * and no driver may be stored under 11144477735.
     */
    @Test
    public void cpfJaCadastradoMostraAMensagemDoServidorENaoEnviaAsFotos() throws Exception {
        FragmentActivity revisao = Cadastro.revisao(aparelho, "52998224725");

        Formulario.continuar(revisao);
        assertTrue(Aparelho.esperar(() -> backend.lastReceived("taxista/cadastrar") != null && Aparelho.dialogo() != null
                && Aparelho.textos(Aparelho.dialogo().getWindow().getDecorView()).contains("Já existe um cadastro com este CPF ou e-mail.")));

        assertTrue(backend.received("taxista/salvarFoto").isEmpty());
        assertTrue(backend.driver("11144477735") == null);
    }

    /**
     * One 500 answer on taxista/salvarFoto shows erro_enviar_fotos in a dialog. Sending stops
     * after the first failed upload, so there is exactly 1 call, and the thank-you screen never
     * opens.
     */
    @Test
    public void fotoRecusadaNoEnvioAvisaEFicaNaRevisao() throws Exception {
        FragmentActivity revisao = Cadastro.revisao(aparelho, "11144477735");
        ServicosDoAparelho.atenderLigacoes(FotosPendentesCadastroService.class);
        backend.answerNext("taxista/salvarFoto", 500);

        Formulario.continuar(revisao);
        assertTrue(Aparelho.esperar(() -> Aparelho.dialogo() != null && Aparelho.dialogo().isShowing()
                && Aparelho.textos(Aparelho.dialogo().getWindow().getDecorView()).contains(revisao.getString(R.string.erro_enviar_fotos))));

        assertEquals(1, backend.received("taxista/salvarFoto").size());
        assertFalse(Aparelho.esperarTela(CadastroEtapaAgradecimentoActivity.class));
    }

    /**
     * Adds sexo and data_nascimento to driver 101 before logging in and finishes the screen that
     * login returns. It then opens ConfiguracaoTaxistaActivity and clicks clCadastro, returning
     * the CadastroEtapaMenuActivity that this starts.
     */
    private FragmentActivity menuDeEdicao() {
        backend.driver("101").addProperty("sexo", "M");
        backend.driver("101").addProperty("data_nascimento", "1980-05-10");
        aparelho.entrar("joao.silva@example.com", "senha123").finish();
        Activity configuracao = aparelho.abrir(ConfiguracaoTaxistaActivity.class);
        configuracao.findViewById(R.id.clCadastro).performClick();
        assertTrue(Aparelho.esperarTela(CadastroEtapaMenuActivity.class));
        return (FragmentActivity) aparelho.seguir();
    }

    /**
     * The menu loads driver 101 through taxista/pesquisa. Reopening the personal-data step and
     * continuing sends taxista/cadastrar with id 101. The backend stores the phone in its
     * formatted form, so "31911112222" becomes "(31) 91111-2222".
     */
    @Test
    public void motoristaLogadoAtualizaOTelefonePeloMenuDoCadastro() {
        FragmentActivity menu = menuDeEdicao();
        assertEquals("101", backend.lastReceived("taxista/pesquisa").param("id"));

        ViewGroup etapas = menu.findViewById(R.id.layItemList);
        // Each row of layItemList is matched by its texts, and the row containing the
        // dadospessoais string is clicked.
        for (int i = 0; i < etapas.getChildCount(); i++) {
            View etapa = etapas.getChildAt(i);
            if (Aparelho.textos(etapa).contains(menu.getString(R.string.dadospessoais))) {
                etapa.performClick();
            }
        }
        assertTrue(Aparelho.esperarTela(CadastroEtapaDadosPessoaisActivity.class));
        FragmentActivity dados = (FragmentActivity) aparelho.seguir();
        Formulario.escrever(dados, R.id.telefone, "31911112222");
        Formulario.continuar(dados);
        // The save is checked only after both the request and a toast are seen.
        assertTrue(Aparelho.esperar(() -> backend.lastReceived("taxista/cadastrar") != null && ShadowToast.getTextOfLatestToast() != null));
        JsonObject taxista = JsonParser.parseString(backend.lastReceived("taxista/cadastrar").param("taxista")).getAsJsonObject();
        assertEquals("101", taxista.get("id").getAsString());
        assertEquals("(31) 91111-2222", backend.driver("101").get("telefone").getAsString());
        assertEquals(menu.getString(R.string.cadastroAtualizadoSucesso), ShadowToast.getTextOfLatestToast());
    }

    /**
     * With exibir_dados_bancarios true, the edit menu lists the bank-data step along with its
     * pending description.
     */
    @Test
    public void centralComAEtapaBancariaAbreOMenuDeEdicaoComOsDadosBancariosPendentes() {
        backend.setDadosCadastro("exibir_dados_bancarios", new JsonPrimitive(true));

        FragmentActivity menu = menuDeEdicao();

        assertTrue(Aparelho.textos(menu).contains(menu.getString(R.string.dadosBancarios)));
        assertTrue(Aparelho.textos(menu).contains(menu.getString(R.string.descricaoErroDadosBancarios)));
    }

    /**
     * btnDeletarConta starts an ACTION_VIEW intent whose URI is the backend's apiUrl plus
     * extras/delecaoCondutor/caltetor. Robolectric records the intent, and getNextStartedActivity
     * reads it back.
     */
    @Test
    public void linkDeExclusaoDaContaAbreAPaginaDeDelecaoDaCentral() {
        FragmentActivity menu = menuDeEdicao();
        View excluir = menu.findViewById(R.id.btnDeletarConta);
        assertEquals(View.VISIBLE, excluir.getVisibility());

        excluir.performClick();

        Intent pagina = Shadows.shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pagina.getAction());
        assertEquals(backend.apiUrl() + "extras/delecaoCondutor/caltetor", pagina.getData().toString());
    }
}
