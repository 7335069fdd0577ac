/*
 * Robolectric tests of the personal-data step, which Cadastro.iniciar opens as the first step.
 * preencher fills name, e-mail, CPF, phone, birth date and gender, taking the name and CPF as
 * arguments. Tests then add a referral code or Pix key, or change one field. They check field
 * errors, whether btnContinuar is enabled, and what CadTaxiObj stores. Referral codes are checked
 * with the backend through taxista/validarCodigoIndicacao.
 */
package br.com.caltetor.taxi.drivermachine.cadastro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.telas.CadTaxiObj;
import br.com.caltetor.taxi.drivermachine.stubs.backend.BackendStandIn;
import br.com.caltetor.taxi.drivermachine.stubs.device.Aparelho;

@RunWith(RobolectricTestRunner.class)
public class CadastroEtapaDadosPessoaisActivityTest {

    private BackendStandIn backend;
    private final Aparelho aparelho = new Aparelho();
    private FragmentActivity tela;

    @Before
    public void setUp() throws Exception {
        backend = Aparelho.prepararComCentral();
        // Cadastro.iniciar waits for this step before returning, so tela is the step's own
        // activity.
        tela = Cadastro.iniciar(aparelho, CadastroEtapaDadosPessoaisActivity.class);
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    private void preencher(String nome, String cpf) {
        Formulario.escrever(tela, R.id.nomeCompleto, nome);
        Formulario.escrever(tela, R.id.email, "maria.souza@example.com");
        Formulario.escrever(tela, R.id.cpf, cpf);
        Formulario.escrever(tela, R.id.telefone, "31987654321");
        Formulario.escolherData(tela, R.id.dataNascimento, 1985, 4, 20);
        Formulario.escolherOpcao(tela, R.id.genero, "Feminino");
    }

    /**
     * Driver 101 is given the code JOAO10, and the field is typed in lower case as "joao10". Both
     * the validation request and the stored value come out as "JOAO10", so the code is
     * upper-cased. The Pix key is stored as typed.
     */
    @Test
    public void dadosValidosComCodigoDeIndicacaoConfirmadoSeguemParaAFotoDoRosto() {
        backend.driver("101").addProperty("codigo_indicacao", "JOAO10");
        preencher("Maria Souza", "11144477735");
        Formulario.escrever(tela, R.id.pix, "maria.souza@example.com");

        Formulario.escrever(tela, R.id.codigoIndicacao, "joao10");
        // The button turns on only after the validation reply arrives, so the test waits for it.
        assertTrue(Aparelho.esperar(() -> tela.findViewById(R.id.btnContinuar).isEnabled()));
        Formulario.continuar(tela);

        assertEquals("JOAO10", backend.lastReceived("taxista/validarCodigoIndicacao").param("codigo_indicacao"));
        assertTrue(Aparelho.esperarTela(CadastroEtapaFotoRostoActivity.class));
        CadTaxiObj cadastro = CadTaxiObj.carregar(tela);
        assertEquals("11144477735", cadastro.getCpf());
        assertEquals("JOAO10", cadastro.getCodigoIndicacao());
        assertEquals("maria.souza@example.com", cadastro.getChavePix());
    }

    @Test
    public void codigoDeIndicacaoRecusadoMostraOErroENaoDeixaSeguir() {
        preencher("Maria Souza", "11144477735");

        Formulario.escrever(tela, R.id.codigoIndicacao, "XYZ999");
        // The wait's result is not asserted. If the error never appears, the assertions below fail
        // instead.
        Aparelho.esperar(() -> backend.lastReceived("taxista/validarCodigoIndicacao") != null
                && Formulario.erro(tela, R.id.txtFieldCodigoIndicacao) != null);

        assertEquals(tela.getString(R.string.cadastro_codigo_indicacao_invalido), Formulario.erro(tela, R.id.txtFieldCodigoIndicacao));
        assertFalse(tela.findViewById(R.id.btnContinuar).isEnabled());
    }

    /**
     * "11144477700" fails the CPF check, while "11144477735" passes elsewhere. Only txtFieldCPF
     * shows an error, and the phone error stays null.
     */
    @Test
    public void cpfInvalidoMantemAEtapaEMostraOErroDoCampo() {
        preencher("Maria Souza", "11144477700");

        assertEquals(tela.getString(R.string.cpfinvalido), Formulario.erro(tela, R.id.txtFieldCPF));
        assertFalse(tela.findViewById(R.id.btnContinuar).isEnabled());
        assertNull(Formulario.erro(tela, R.id.txtFieldTelefone));
    }

    /**
     * The button is enabled with a full fill. Clearing the name afterwards disables it, which
     * shows that validation runs again on each edit.
     */
    @Test
    public void nomeApagadoMostraCampoObrigatorioENaoDeixaSeguir() {
        preencher("Maria Souza", "11144477735");
        assertTrue(tela.findViewById(R.id.btnContinuar).isEnabled());

        Formulario.escrever(tela, R.id.nomeCompleto, "");

        assertEquals(tela.getString(R.string.cadastro_campo_obrigatorio), Formulario.erro(tela, R.id.txtFieldNomeCompleto));
        assertFalse(tela.findViewById(R.id.btnContinuar).isEnabled());
    }
}
