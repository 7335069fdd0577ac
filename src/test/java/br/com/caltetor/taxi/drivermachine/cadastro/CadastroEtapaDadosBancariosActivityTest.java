/*
 * Robolectric tests of the bank-data step, reached through Cadastro.etapa after the backend is
 * told to show it. preencher fills every field with valid values and takes only the monthly income
 * as an argument. Each test then changes a single input and checks the field's error text, whether
 * btnContinuar is enabled, or what CadTaxiObj stores.
 */
package br.com.caltetor.taxi.drivermachine.cadastro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonPrimitive;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.json.TratarCadastrarTaxistaObj;
import br.com.caltetor.taxi.drivermachine.obj.telas.CadTaxiObj;
import br.com.caltetor.taxi.drivermachine.stubs.backend.BackendStandIn;
import br.com.caltetor.taxi.drivermachine.stubs.device.Aparelho;

@RunWith(RobolectricTestRunner.class)
public class CadastroEtapaDadosBancariosActivityTest {

    private BackendStandIn backend;
    private final Aparelho aparelho = new Aparelho();
    private FragmentActivity tela;

    @Before
    public void setUp() throws Exception {
        backend = Aparelho.prepararComCentral();
        // Set before Cadastro.etapa starts the sign-up, so the sign-up data loaded then includes
        // the flag.
        backend.setDadosCadastro("exibir_dados_bancarios", new JsonPrimitive(true));
        tela = Cadastro.etapa(aparelho, CadastroEtapaDadosBancariosActivity.class);
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    /**
     * Fills all eight fields. Every value except renda is fixed and valid.
     */
    private void preencher(String renda) {
        Formulario.escrever(tela, R.id.nomeCompleto, "Maria Souza");
        Formulario.escrever(tela, R.id.ocupacao, "Motorista");
        Formulario.escrever(tela, R.id.rendaMensal, renda);
        Formulario.escrever(tela, R.id.numeroBanco, "001");
        Formulario.escrever(tela, R.id.agencia, "1234");
        Formulario.escrever(tela, R.id.dvAgencia, "5");
        Formulario.escrever(tela, R.id.numeroConta, "98765");
        Formulario.escrever(tela, R.id.dvConta, "0");
    }

    /**
     * After the vehicle step opens, the stored values are read back from CadTaxiObj. The income
     * stays the string "2500.50", and the bank number keeps its leading zeros as "001".
     */
    @Test
    public void dadosBancariosCompletosSeguemParaOVeiculoComARendaEmNumero() {
        preencher("2500.50");
        Formulario.continuar(tela);

        assertTrue(Aparelho.esperarTela(CadastroEtapaVeiculoActivity.class));
        TratarCadastrarTaxistaObj.DadosBancarios dados = CadTaxiObj.carregar(tela).getDadosBancarios();
        assertEquals("2500.50", dados.getRendaMensal());
        assertEquals("001", dados.getNumeroBanco());
        assertEquals("98765", dados.getNumeroConta());
        assertEquals("0", dados.getDvConta());
    }

    /**
     * "0.00" gets renda_mensal_zero even though every other field is valid, so a zero income alone
     * keeps Continuar disabled.
     */
    @Test
    public void rendaZeroMostraOErroDoCampoENaoDeixaSeguir() {
        preencher("0.00");

        assertEquals(tela.getString(R.string.renda_mensal_zero), Formulario.erro(tela, R.id.txtFieldRendaMensal));
        assertFalse(tela.findViewById(R.id.btnContinuar).isEnabled());
    }

    /**
     * Clearing numeroConta after a full fill shows cadastro_campo_obrigatorio on
     * txtFieldNumeroConta and disables the button again.
     */
    @Test
    public void contaVaziaMostraCampoObrigatorio() {
        preencher("2500.50");
        Formulario.escrever(tela, R.id.numeroConta, "");

        assertEquals(tela.getString(R.string.cadastro_campo_obrigatorio), Formulario.erro(tela, R.id.txtFieldNumeroConta));
        assertFalse(tela.findViewById(R.id.btnContinuar).isEnabled());
    }
}
