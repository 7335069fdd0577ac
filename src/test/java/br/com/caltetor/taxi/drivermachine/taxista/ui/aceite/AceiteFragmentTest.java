/*
 * Tests accepting an offered ride on AceiteFragment, which the main screen's rides list opens when
 * the reskinned accept setting is on. setUp prepares a backend with a central, signs in, and turns
 * that setting on in the stored driver config. It then offers one ride, built from
 * DetalhesCorridaActivityTest.CORRIDA, to driver 101. abrirAceite opens the list and waits for
 * that ride's row. It touches the row and waits until the fragment has a view. One test wins the
 * ride; the other finds it already taken and checks that the driver stays free.
 */
package br.com.caltetor.taxi.drivermachine.taxista.ui.aceite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.StatusTaxiEnum;
import br.com.caltetor.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.stubs.backend.BackendStandIn;
import br.com.caltetor.taxi.drivermachine.stubs.device.Aparelho;
import br.com.caltetor.taxi.drivermachine.stubs.device.ProcessoNovo;
import br.com.caltetor.taxi.drivermachine.taxista.DetalhesCorridaActivity;
import br.com.caltetor.taxi.drivermachine.taxista.DetalhesCorridaActivityTest;
import br.com.caltetor.taxi.drivermachine.taxista.MainTaxistaActivity;

/** The offered ride accepted on the reskinned accept screen (AceiteFragment), as the rides list opens it. */
@RunWith(RobolectricTestRunner.class)
public class AceiteFragmentTest {

    private BackendStandIn backend;
    private final Aparelho aparelho = new Aparelho();
    private MainTaxistaActivity main;
    /**
     * The id addAvailableRide returns; it is matched against the "#" text on the screen, the
     * accept request and the stored solicitation.
     */
    private String corridaId;

    @Before
    public void setUp() throws Exception {
        System.setProperty("robolectric.bindRealServices", "true");
        backend = Aparelho.prepararComCentral();
        main = aparelho.entrar("joao.silva@example.com", "senha123");
        ConfiguracaoTaxistaSetupObj config = ConfiguracaoTaxistaSetupObj.carregar(main);
        // Changed on the loaded config and written back with salvar before the list is opened, so
        // the touch on the ride opens the reskinned screen.
        config.setUsarReskinTelaAceite(true);
        config.salvar(main);
        // Offered to driver 101, the driver signed in above.
        corridaId = backend.addAvailableRide(JsonParser.parseString(DetalhesCorridaActivityTest.CORRIDA).getAsJsonObject(), "101");
    }

    @After
    public void tearDown() throws Exception {
        ProcessoNovo.encerrar();
        backend.stop();
    }

    /** The driver opens the rides list and touches the offered ride: the accept screen the app shows over the main one. */
    private AceiteFragment abrirAceite() {
        main.findViewById(R.id.layListaCorridas).performClick();
        // Waits for the list and for at least one row; the adapter can be null until the list is
        // filled.
        assertTrue(Aparelho.esperar(() -> {
            ListView lista = main.findViewById(R.id.listaCorridas);
            return lista != null && lista.getAdapter() != null && lista.getAdapter().getCount() > 0;
        }));
        // Also waits for the ride's address, so row 0 is the offered ride when it is touched.
        assertTrue(Aparelho.esperar(() -> Aparelho.textos(main).toString().contains("Rua da Bahia, 100")));
        ListView lista = main.findViewById(R.id.listaCorridas);
        // Clicks position 0 with the row view the adapter builds for it, as a touch on that row
        // would.
        lista.performItemClick(lista.getAdapter().getView(0, null, lista), 0, 0);
        // aceite() searches the fragments again on every call, so this waits for both the fragment
        // to be added and its view to be created.
        assertTrue(Aparelho.esperar(() -> aceite() != null && aceite().getView() != null));
        return aceite();
    }

    /**
     * Returns the first AceiteFragment among the main activity's fragments, or null while the
     * accept screen is not shown.
     */
    private AceiteFragment aceite() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof AceiteFragment) {
                return (AceiteFragment) f;
            }
        }
        return null;
    }

    @Test
    public void aceitarNaTelaDeAceiteGanhaACorridaEAbreOAcompanhamento() {
        AceiteFragment tela = abrirAceite();
        assertTrue(Aparelho.textos(tela.getView()).contains("#" + corridaId));
        View aceitar = tela.getView().findViewById(R.id.btnAceitar);
        assertEquals(View.VISIBLE, aceitar.getVisibility());

        aceitar.performClick();

        // Winning the ride opens DetalhesCorridaActivity. The next checks confirm that the accept
        // request carried this id, that the stored solicitation is this ride, and that the
        // driver's status became OCUPADO.
        assertTrue(Aparelho.esperarTela(DetalhesCorridaActivity.class));
        assertEquals(corridaId, backend.lastReceived("solicitacao/aceitar").param("id"));
        DetalhesCorridaActivity corrida = (DetalhesCorridaActivity) aparelho.seguir();
        assertTrue(Aparelho.esperar(() -> Aparelho.textos(corrida).contains("Maria Souza")));
        assertEquals(corridaId, SolicitacaoSetupObj.carregar(corrida).getSolicitacaoID());
        assertEquals(StatusTaxiEnum.OCUPADO, TaxiSetupObj.carregar(corrida).getStatus());
    }

    @Test
    public void corridaJaAceitaPorOutroAvisaEOMotoristaContinuaLivreNaLista() {
        AceiteFragment tela = abrirAceite();
        // Marked as taken on the backend after the screen is open but before the touch, so the
        // accept request gets the taken answer.
        backend.rideTakenByOther(corridaId);

        tela.getView().findViewById(R.id.btnAceitar).performClick();

        assertTrue(Aparelho.esperar(() -> Aparelho.dialogo() != null && Aparelho.dialogo().isShowing()
                && Aparelho.textos(Aparelho.dialogo().getWindow().getDecorView()).contains("A corrida j\u00e1 foi aceita por outro motorista.")));
        // By the time the warning dialog shows, the accept fragment is no longer among the main
        // activity's fragments.
        assertTrue(aceite() == null);
        // Counted before OK is touched, so the wait below can tell a list request made after the
        // touch from earlier ones.
        int listasAntes = backend.received("solicitacao20/listaDisponiveis").size();
        assertTrue(tocar(Aparelho.dialogo().getWindow().getDecorView(), "OK"));

        // After OK, the list is requested again and the taken ride's address no longer appears on
        // the main screen.
        assertTrue(Aparelho.esperar(() -> backend.received("solicitacao20/listaDisponiveis").size() > listasAntes
                && !Aparelho.textos(main).toString().contains("Rua da Bahia, 100")));
        assertEquals(StatusTaxiEnum.LIVRE, TaxiSetupObj.carregar(main).getStatus());
    }

    /**
     * Depth-first search from raiz for a TextView whose text equals texto exactly; it clicks the
     * first match and returns the click result. A match whose click returns false lets the search
     * go on to later siblings, and false means nothing was clicked.
     */
    private static boolean tocar(View raiz, String texto) {
        if (raiz instanceof android.widget.TextView && texto.contentEquals(((android.widget.TextView) raiz).getText())) {
            return raiz.performClick();
        }
        if (raiz instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) raiz).getChildCount(); i++) {
                if (tocar(((android.view.ViewGroup) raiz).getChildAt(i), texto)) {
                    return true;
                }
            }
        }
        return false;
    }
}
