/*
 * Robolectric tests of the vehicle step of driver registration, each run against a fresh
 * BackendStandIn that setUp starts and tearDown stops. A test may first replace the central's
 * "veiculos" data, then opens the step with Cadastro.etapa and fills it through the Formulario
 * helpers. It then checks one of two outcomes: that the app moved on and saved the vehicle in
 * CadTaxiObj, or that the plate error or a disabled continue button holds the driver back. The
 * data override is always set before the screen is opened, so the screen loads it.
 */
package br.com.caltetor.taxi.drivermachine.cadastro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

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
public class CadastroEtapaVeiculoActivityTest {

    /**
     * Replaced in every setUp and stopped in tearDown, so no recorded state or overridden data
     * leaks between tests.
     */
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

    /**
     * Fills every field of the form except the colour, so each test decides for itself whether a
     * colour is chosen.
     */
    private static void preencher(FragmentActivity tela, String placa) {
        Formulario.escrever(tela, R.id.cnh, "12345678900");
        Formulario.escolherData(tela, R.id.validade, 2031, 6, 30);
        Formulario.escrever(tela, R.id.placa, placa);
        Formulario.escrever(tela, R.id.modelo, "Onix");
        Formulario.escrever(tela, R.id.ano, "2020");
    }

    @Test
    public void comVariosTiposOCondutorEscolheOTipoEPreencheOFormularioDele() {
        // Two vehicle types, of which only Carro has exigir_cor true. This is why the Moto path
        // can continue without picking a colour.
        backend.setDadosCadastro("veiculos", JsonParser.parseString("["
                + "{\"id\":1,\"nome\":\"Carro\",\"tipo\":\"C\",\"exigir_cor\":true,\"exibir_formulario_app\":true,\"exibir_foto_documento_app\":true},"
                + "{\"id\":2,\"nome\":\"Moto\",\"tipo\":\"M\",\"exigir_cor\":false,\"exibir_formulario_app\":true,\"exibir_foto_documento_app\":true}]"));
        FragmentActivity tela = Cadastro.etapa(aparelho, CadastroEtapaVeiculoActivity.class);

        // Picking a type from the list and continuing opens that type's form, whose header must
        // show the chosen name.
        Formulario.tocarItemDaLista(tela, "Moto");
        Formulario.continuar(tela);
        assertEquals("Moto", ((TextView) tela.findViewById(R.id.txtHeader)).getText().toString());
        preencher(tela, "ABC1D23");
        Formulario.continuar(tela);

        // Reaching the document photo screen shows the form was accepted. The saved registration
        // must then hold type id 2, the Moto entry of the JSON above.
        assertTrue(Aparelho.esperarTela(CadastroEtapaFotoDocumentosActivity.class));
        CadTaxiObj cadastro = CadTaxiObj.carregar(tela);
        assertEquals(2, cadastro.getVeiculo_tipo_id());
        assertEquals("ABC1D23", cadastro.getPlaca());
        assertEquals("2020", cadastro.getAnoModelo());
    }

    @Test
    public void linhaReaproveitadaAoRolarFicaMarcadaQuandoTocada() {
        // Builds a JSON array of 100 car types named "Tipo 1" to "Tipo 100". The comma is
        // prepended only from i = 2 on, giving [{"id":1,...},{"id":2,...}].
        StringBuilder tipos = new StringBuilder("[");
        for (int i = 1; i <= 100; i++) {
            tipos.append(i > 1 ? "," : "").append("{\"id\":").append(i).append(",\"nome\":\"Tipo ").append(i)
                    .append("\",\"tipo\":\"C\",\"exibir_formulario_app\":true}");
        }
        backend.setDadosCadastro("veiculos", JsonParser.parseString(tipos + "]"));
        FragmentActivity tela = Cadastro.etapa(aparelho, CadastroEtapaVeiculoActivity.class);
        // The tap on the first item makes sure rows are bound. The row at adapter position 0 is
        // then kept as a View object, so the test can follow that same object after it is
        // recycled.
        Formulario.tocarItemDaLista(tela, "Tipo 1");
        // The list is reached by walking up the parents of an item's title until a RecyclerView is
        // found.
        View vista = tela.findViewById(R.id.txtItemTitulo);
        while (!(vista instanceof RecyclerView)) {
            vista = (View) vista.getParent();
        }
        RecyclerView lista = (RecyclerView) vista;
        View linha = lista.findViewHolderForAdapterPosition(0).itemView;

        int posicao = 0;
        // Scrolls one row height at a time, at most 100 times, until the held row object is
        // rebound to a later item. While posicao is 0 or RecyclerView.NO_POSITION (-1), the row is
        // still the first item or is detached.
        for (int i = 0; i < 100 && posicao <= 0; i++) {
            lista.scrollBy(0, linha.getHeight());
            posicao = lista.getChildAdapterPosition(linha);
        }
        linha.performClick();

        // posicao > 0 fails the test if the loop ran out without reuse. The message carries the
        // position so a failure shows where the row ended up.
        assertTrue("linha da posição " + posicao, posicao > 0 && ((CheckBox) linha.findViewById(R.id.radioCheckbox)).isChecked());
    }

    @Test
    public void placaForaDasMascarasDaCentralMostraOErroENaoDeixaSeguir() {
        FragmentActivity tela = Cadastro.etapa(aparelho, CadastroEtapaVeiculoActivity.class);
        preencher(tela, "AB12345");
        Formulario.escolherOpcao(tela, R.id.cor, "Prata");

        assertEquals(tela.getString(R.string.placaInvalida), Formulario.erro(tela, R.id.txtFieldPlaca));
        assertFalse(tela.findViewById(R.id.btnContinuar).isEnabled());
    }

    @Test
    public void carroSemACorExigidaNaoDeixaSeguirAteEscolherACor() {
        FragmentActivity tela = Cadastro.etapa(aparelho, CadastroEtapaVeiculoActivity.class);
        // With the default data this plate passes but the colour is required. The button unlocks
        // only once "Prata" is chosen.
        preencher(tela, "ABC-1234");
        assertFalse(tela.findViewById(R.id.btnContinuar).isEnabled());

        Formulario.escolherOpcao(tela, R.id.cor, "Prata");

        assertTrue(tela.findViewById(R.id.btnContinuar).isEnabled());
    }
}
