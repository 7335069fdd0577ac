/*
 * Robolectric test of the central list, which appears first when grupo_bandeiras has more than one
 * entry. Picking a central stores its id and cidade_id in CadTaxiObj and then opens the
 * personal-data step.
 */
package br.com.caltetor.taxi.drivermachine.cadastro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonParser;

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
public class CadastroEtapaListaCentraisActivityTest {

    private BackendStandIn backend;
    private final Aparelho aparelho = new Aparelho();

    @Before
    public void setUp() throws Exception {
        backend = Aparelho.prepararComCentral();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    @Test
    public void comMaisDeUmaCentralOCondutorEscolheACentralAntesDosDadosPessoais() {
        // Two centrals: id 7 with city 3106 and id 8 with city 3118. Choosing the Contagem entry
        // must store 8 and 3118.
        backend.setDadosCadastro("grupo_bandeiras", JsonParser.parseString("["
                + "{\"id\":7,\"nome\":\"Central Teste Táxi\",\"cidade\":\"Belo Horizonte\",\"cidade_id\":\"3106\",\"uf\":\"MG\"},"
                + "{\"id\":8,\"nome\":\"Central Contagem\",\"cidade\":\"Contagem\",\"cidade_id\":\"3118\",\"uf\":\"MG\"}]"));

        FragmentActivity centrais = Cadastro.iniciar(aparelho, CadastroEtapaListaCentraisActivity.class);
        // Nothing is selected yet, so Continuar starts disabled.
        assertFalse(centrais.findViewById(R.id.btnContinuar).isEnabled());

        // The list row is touched by its full shown text, which textoDaCentral finds from part of
        // it.
        Formulario.tocarItemDaLista(centrais, textoDaCentral(centrais, "Contagem"));
        Formulario.continuar(centrais);

        assertTrue(Aparelho.esperarTela(CadastroEtapaDadosPessoaisActivity.class));
        assertEquals("8", CadTaxiObj.carregar(centrais).getBandeiraSelecionadaId());
        assertEquals("3118", CadTaxiObj.carregar(centrais).getCidadeSelecionadaId());
    }

    /**
     * Returns the first screen text that contains parte. When none match, it throws with every
     * shown text, so a failure lists what was on screen.
     */
    private static String textoDaCentral(FragmentActivity tela, String parte) {
        for (String texto : Aparelho.textos(tela)) {
            if (texto.contains(parte)) {
                return texto;
            }
        }
        throw new IllegalStateException("Central " + parte + " não aparece: " + Aparelho.textos(tela));
    }
}
