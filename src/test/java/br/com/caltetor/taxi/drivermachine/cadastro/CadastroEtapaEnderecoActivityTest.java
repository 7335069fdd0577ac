/*
 * Robolectric tests of the address step, opened through Cadastro.etapa. Typing a CEP sends a
 * lookup to ws/<cep>/json. A found address fills street, neighbourhood, state and city, and the
 * city list comes from a cidade request keyed by uf_id. texto reads the current text of a
 * TextView.
 */
package br.com.caltetor.taxi.drivermachine.cadastro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.telas.CadTaxiObj;
import br.com.caltetor.taxi.drivermachine.stubs.backend.BackendStandIn;
import br.com.caltetor.taxi.drivermachine.stubs.device.Aparelho;

@RunWith(RobolectricTestRunner.class)
public class CadastroEtapaEnderecoActivityTest {

    private BackendStandIn backend;
    private final Aparelho aparelho = new Aparelho();
    private FragmentActivity tela;

    @Before
    public void setUp() throws Exception {
        backend = Aparelho.prepararComCentral();
        tela = Cadastro.etapa(aparelho, CadastroEtapaEnderecoActivity.class);
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    private String texto(int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    /**
     * The lookup fills the screen asynchronously, so the test waits for the city name before
     * typing the number. The CEP is sent to ws exactly once.
     */
    @Test
    public void cepEncontradoPreencheEnderecoUfECidadeESegueParaOVeiculo() {
        Formulario.escrever(tela, R.id.cep, "30130010");
        assertTrue(Aparelho.esperar(() -> "Belo Horizonte".equals(texto(R.id.cidade))));
        Formulario.escrever(tela, R.id.numero, "100");

        assertEquals(1, backend.received("ws/30130010/json").size());
        assertEquals("Praça Sete de Setembro", texto(R.id.endereco));
        assertEquals("Centro", texto(R.id.bairro));
        assertEquals("MG", texto(R.id.estado));
        // the cities of MG asked for by the id of the app's uf.json
        assertEquals("31", backend.lastReceived("cidade").param("uf_id"));
        Formulario.continuar(tela);

        assertTrue(Aparelho.esperarTela(CadastroEtapaVeiculoActivity.class));
        CadTaxiObj cadastro = CadTaxiObj.carregar(tela);
        assertEquals("30130010", cadastro.getCep());
        assertEquals("MG", cadastro.getUf());
        assertEquals("100", cadastro.getNumero_endereco());
        // The stored city id comes from the cidade answer, not from the ws lookup.
        assertEquals("3106", cadastro.getCidade_id());
    }

    /**
     * The unknown CEP "99999999" shows the endereco_nao_encontrado toast after one lookup. The
     * street stays empty and Continuar stays disabled.
     */
    @Test
    public void cepNaoEncontradoAvisaEDeixaOEnderecoVazio() {
        Formulario.escrever(tela, R.id.cep, "99999999");
        assertTrue(Aparelho.esperar(() -> ShadowToast.getTextOfLatestToast() != null));

        assertEquals(tela.getString(R.string.endereco_nao_encontrado), ShadowToast.getTextOfLatestToast());
        assertEquals(1, backend.received("ws/99999999/json").size());
        assertEquals("", texto(R.id.endereco));
        assertFalse(tela.findViewById(R.id.btnContinuar).isEnabled());
    }

    /**
     * The 4-digit CEP "3013" is never sent. Waiting 2 seconds gives any lookup time to happen
     * before the test checks that none did. The field shows cadastro_cep_invalido.
     */
    @Test
    public void cepIncompletoMostraOErroDoCampoSemConsultar() {
        Formulario.escrever(tela, R.id.cep, "3013");
        Aparelho.aguardar(java.time.Duration.ofSeconds(2));

        assertEquals(tela.getString(R.string.cadastro_cep_invalido), Formulario.erro(tela, R.id.txtFieldCEP));
        assertTrue(backend.received("ws/3013/json").isEmpty());
        assertFalse(tela.findViewById(R.id.btnContinuar).isEnabled());
    }
}
