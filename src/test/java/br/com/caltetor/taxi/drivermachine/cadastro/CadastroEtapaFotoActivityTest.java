/*
 * Robolectric tests of the two photo steps: a face photo chosen from the gallery and a document
 * photo taken with the camera. Each chosen image is kept as a file path in CadTaxiObj. Decoding
 * that file with BitmapFactory, and checking its width is above 0, confirms that a readable image
 * was saved.
 */
package br.com.caltetor.taxi.drivermachine.cadastro;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.telas.CadTaxiObj;
import br.com.caltetor.taxi.drivermachine.stubs.backend.BackendStandIn;
import br.com.caltetor.taxi.drivermachine.stubs.device.Aparelho;

@RunWith(RobolectricTestRunner.class)
public class CadastroEtapaFotoActivityTest {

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
     * Continuing with no photo keeps the button disabled. After a gallery pick the path is stored
     * and the address step opens, with no salvarFoto call at this step.
     */
    @Test
    public void rostoSemFotoNaoSegueEAFotoDaGaleriaFicaGuardadaParaOEnvio() throws Exception {
        FragmentActivity tela = Cadastro.etapa(aparelho, CadastroEtapaFotoRostoActivity.class);
        assertTrue(Aparelho.textos(tela).contains(tela.getString(R.string.cadastro_foto_rosto_instrucao_enquadramento_titulo)));
        Formulario.continuar(tela);
        assertFalse(tela.findViewById(R.id.btnContinuar).isEnabled());

        tela.findViewById(R.id.layCapturarFotoLabel).performClick();
        Formulario.escolherOpcao(tela, 0, tela.getString(R.string.foto_galeria));
        Formulario.devolverImagem(tela, Formulario.imagem("rosto"));

        assertTrue(tela.findViewById(R.id.btnContinuar).isEnabled());
        File guardada = new File(CadTaxiObj.carregar(tela).getPathFotoRosto());
        assertTrue(BitmapFactory.decodeFile(guardada.getPath()).getWidth() > 0);
        Formulario.continuar(tela);
        assertTrue(Aparelho.esperarTela(CadastroEtapaEnderecoActivity.class));
        assertTrue(backend.received("taxista/salvarFoto").isEmpty());
    }

    @Test
    public void documentoFotografadoPelaCameraFicaGuardadoEAEtapaTermina() throws Exception {
        // Installed before the step opens, so the camera option has something to return the
        // picture through.
        Formulario.instalarCamera();
        FragmentActivity tela = Cadastro.etapa(aparelho, CadastroEtapaFotoDocumentosActivity.class);
        Formulario.continuar(tela);
        // The step asks for the CNH first.
        assertTrue(Aparelho.textos(tela).contains("CNH"));

        tela.findViewById(R.id.layCapturarFotoLabel).performClick();
        Formulario.escolherOpcao(tela, 0, tela.getString(R.string.foto_camera));
        Formulario.fotografar(tela, Formulario.imagem("cnh"));
        Formulario.continuar(tela);

        // The CNH photo is stored under key "3", the same key Cadastro.revisao uses for cnh, while
        // crlv uses "4".
        assertTrue(BitmapFactory.decodeFile(CadTaxiObj.carregar(tela).getPathFoto("3")).getWidth() > 0);
        assertTrue(Aparelho.esperarTela(CadastroEtapaMenuActivity.class));
    }
}
