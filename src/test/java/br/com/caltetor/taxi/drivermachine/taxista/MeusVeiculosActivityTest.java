package br.com.caltetor.taxi.drivermachine.taxista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.stubs.backend.BackendStandIn;
import br.com.caltetor.taxi.drivermachine.stubs.device.Aparelho;

@RunWith(RobolectricTestRunner.class)
public class MeusVeiculosActivityTest {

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

    private Activity abrirPeloMenu() {
        MainTaxistaActivity main = aparelho.entrar("joao.silva@example.com", "senha123");
        main.findViewById(R.id.layMenu).performClick();
        aparelho.seguir().findViewById(R.id.clMeusVeiculos).performClick();
        Activity tela = aparelho.seguir();
        // The vehicle list comes from the server, so the texts are only read once the loading
        // indicator is GONE; reading them earlier would find the list still empty.
        assertTrue(Aparelho.esperar(() -> tela.findViewById(R.id.pbLoading).getVisibility() == View.GONE));
        return tela;
    }

    private void escolher(Activity tela, int posicao) {
        RecyclerView lista = tela.findViewById(R.id.rvSelecaoVeiculo);
        // findViewHolderForAdapterPosition gives null for a row that is not laid out; positions 0
        // and 1 are the two vehicles shown on open.
        lista.findViewHolderForAdapterPosition(posicao).itemView.performClick();
        Dialog confirmacao = Aparelho.dialogo();
        confirmacao.findViewById(R.id.btnPositivo).performClick();
    }

    @Test
    public void escolherOutroVeiculoOTornaOAtualNoServidorNaTelaENoAparelho() {
        Activity tela = abrirPeloMenu();
        assertEquals(List.of("Veículo atual", "Onix Branco", "ABC1D23", "Disponível", "Spin Prata", "QWE4R56"),
                Aparelho.textos(tela.findViewById(R.id.rvSelecaoVeiculo)));

        // Position 1 is the "Spin Prata" row, which the backend knows as vehicle id 502.
        escolher(tela, 1);

        assertTrue(Aparelho.esperar(() -> backend.received("taxista/alterarVeiculoAtual").size() == 1));
        assertEquals("502", backend.lastReceived("taxista/alterarVeiculoAtual").param("veiculo_id"));
        // The device copy is written after the server answers, so this polls instead of reading
        // once.
        assertTrue(Aparelho.esperar(() -> "Spin".equals(TaxiSetupObj.carregar(tela).getModelo())));
        assertEquals("QWE4R56", TaxiSetupObj.carregar(tela).getPlaca());
        assertEquals(List.of("Disponível", "Onix Branco", "ABC1D23", "Veículo atual", "Spin Prata", "QWE4R56"),
                Aparelho.textos(tela.findViewById(R.id.rvSelecaoVeiculo)));
    }

    @Test
    public void servidorRecusandoATrocaAvisaEMantemOVeiculoAtual() {
        Activity tela = abrirPeloMenu();
        // Drops the second vehicle from driver 101 in the backend only; the screen still lists it,
        // so choosing it makes the server refuse the change.
        backend.driver("101").getAsJsonArray("veiculos").remove(1);

        escolher(tela, 1);

        assertTrue(Aparelho.esperar(() -> backend.received("taxista/alterarVeiculoAtual").size() == 1));
        assertTrue(Aparelho.esperar(() -> Aparelho.textos(Aparelho.dialogo().getWindow().getDecorView())
                .contains(tela.getString(R.string.erro_trocar_veiculo_atual))));
        assertEquals("Onix", TaxiSetupObj.carregar(tela).getModelo());
        assertEquals(List.of("Veículo atual", "Onix Branco", "ABC1D23", "Disponível", "Spin Prata", "QWE4R56"),
                Aparelho.textos(tela.findViewById(R.id.rvSelecaoVeiculo)));
    }

    @Test
    public void falhaAoConsultarOsVeiculosMostraOAvisoNoLugarDaLista() {
        // Only the next consultarVeiculos call fails, and that is the one made when the screen
        // opens.
        backend.answerNext("taxista/consultarVeiculos", 500);

        Activity tela = abrirPeloMenu();

        assertEquals(View.VISIBLE, tela.findViewById(R.id.txtMsgErro).getVisibility());
        assertEquals(View.GONE, tela.findViewById(R.id.clContent).getVisibility());
    }
}
