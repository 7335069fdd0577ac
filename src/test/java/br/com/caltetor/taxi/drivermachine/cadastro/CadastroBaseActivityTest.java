package br.com.caltetor.taxi.drivermachine.cadastro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.SplashActivity;
import br.com.caltetor.taxi.drivermachine.TermosDeUsoActivity;
import br.com.caltetor.taxi.drivermachine.stubs.backend.BackendStandIn;
import br.com.caltetor.taxi.drivermachine.stubs.device.Aparelho;
import br.com.caltetor.taxi.drivermachine.stubs.device.ServicosDoSistema;
import br.com.caltetor.taxi.drivermachine.obj.GCM.FotosPendentesCadastroService;
import br.com.caltetor.taxi.drivermachine.taxista.LoginTaxistaActivity;

@RunWith(RobolectricTestRunner.class)
public class CadastroBaseActivityTest {

    private BackendStandIn backend;
    private final Aparelho aparelho = new Aparelho();

    @Before
    public void setUp() throws Exception {
        backend = new BackendStandIn().start();
        Aparelho.apontarPara(backend);
        Aparelho.concederPermissoes();
        Aparelho.receberTokenPush("token-push-teste");
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    @Test
    public void motoristaSeCadastraPelasEtapasEEntraComASenhaCriada() throws Exception {
        aparelho.abrir(SplashActivity.class);
        assertTrue(Aparelho.esperarTela(LoginTaxistaActivity.class));
        Activity login = aparelho.seguir();
        login.findViewById(R.id.btnCadastrar).performClick();
        assertTrue(Aparelho.esperarTela(TermosDeUsoActivity.class));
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
        System.out.println("TEXTOS " + Aparelho.textos(dados));
        Formulario.continuar(dados);
        assertTrue(Aparelho.esperarTela(CadastroEtapaFotoRostoActivity.class));
        FragmentActivity foto = (FragmentActivity) aparelho.seguir();
        Formulario.continuar(foto);
        foto.findViewById(R.id.layCapturarFotoLabel).performClick();
        Formulario.escolherOpcao(foto, 0, "Galeria");
        Formulario.devolverImagem(foto, Formulario.imagem("rosto"));
        System.out.println("TEXTOS " + Aparelho.textos(foto));
        Formulario.continuar(foto);
        assertTrue(Aparelho.esperarTela(CadastroEtapaEnderecoActivity.class));
        FragmentActivity endereco = (FragmentActivity) aparelho.seguir();
        Formulario.escrever(endereco, R.id.cep, "30130010");
        Aparelho.esperar(() -> !backend.received("ws/30130010/json").isEmpty() && !backend.received("cidade").isEmpty());
        Aparelho.aguardar(java.time.Duration.ofSeconds(1));
        Formulario.escrever(endereco, R.id.numero, "100");
        System.out.println("TEXTOS " + Aparelho.textos(endereco));
        Formulario.continuar(endereco);
        assertTrue(Aparelho.esperarTela(CadastroEtapaVeiculoActivity.class));
        FragmentActivity veiculo = (FragmentActivity) aparelho.seguir();
        Formulario.escrever(veiculo, R.id.cnh, "12345678900");
        Formulario.escolherData(veiculo, R.id.validade, 2031, 6, 30);
        Formulario.escrever(veiculo, R.id.placa, "ABC1D23");
        Formulario.escrever(veiculo, R.id.modelo, "Onix");
        Formulario.escrever(veiculo, R.id.ano, "2020");
        Formulario.escolherOpcao(veiculo, R.id.cor, "Prata");
        System.out.println("TEXTOS " + Aparelho.textos(veiculo));
        Formulario.continuar(veiculo);
        assertTrue(Aparelho.esperarTela(CadastroEtapaFotoDocumentosActivity.class));
        FragmentActivity documentos = (FragmentActivity) aparelho.seguir();
        Formulario.continuar(documentos);
        for (String documento : new String[]{"cnh", "crlv"}) {
            System.out.println("TEXTOS " + Aparelho.textos(documentos));
            documentos.findViewById(R.id.layCapturarFotoLabel).performClick();
            Formulario.escolherOpcao(documentos, 0, "Galeria");
            Formulario.devolverImagem(documentos, Formulario.imagem(documento));
            Formulario.continuar(documentos);
        }
        assertTrue(Aparelho.esperarTela(CadastroEtapaMenuActivity.class));
        FragmentActivity menu = (FragmentActivity) aparelho.seguir();
        ServicosDoSistema.atenderLigacoes(FotosPendentesCadastroService.class);
        Formulario.continuar(menu);
        assertTrue(Aparelho.esperarTela(CadastroEtapaAgradecimentoActivity.class));
        for (br.com.caltetor.taxi.drivermachine.stubs.backend.RecordedCall c : backend.received()) System.out.println("CALL " + c.endpoint + " " + c.params);
        Activity agradecimento = aparelho.seguir();
        System.out.println("TEXTOS " + Aparelho.textos(agradecimento));
        agradecimento.findViewById(R.id.btnFechar).performClick();
        assertTrue(Aparelho.esperarTela(LoginTaxistaActivity.class));
        aparelho.seguir().finish();
        System.out.println("DRIVER " + backend.driver("maria.souza@example.com"));
        aparelho.entrar("maria.souza@example.com", backend.driver("maria.souza@example.com").get("senha").getAsString());
    }
}
