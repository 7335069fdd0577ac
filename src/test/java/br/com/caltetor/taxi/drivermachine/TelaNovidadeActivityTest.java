/*
 * Checks the What's-new screens that MainTaxistaActivity starts from the novidades list in the
 * central's configuration. With pagamento_pix configured, sign-in starts four TelaNovidadeActivity
 * screens; once the top one is closed, opening the main screen again starts three. With no
 * novidades, none is started.
 */
package br.com.caltetor.taxi.drivermachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import br.com.caltetor.taxi.drivermachine.stubs.backend.BackendStandIn;
import br.com.caltetor.taxi.drivermachine.stubs.device.Aparelho;
import br.com.caltetor.taxi.drivermachine.taxista.MainTaxistaActivity;

@RunWith(RobolectricTestRunner.class)
public class TelaNovidadeActivityTest {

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
     * Drains every started activity and keeps only the TelaNovidadeActivity intents, in the order
     * Robolectric returns them; other screens are dropped and the queue is left empty.
     */
    private static List<Intent> telasDeNovidade() {
        List<Intent> telas = new ArrayList<>();
        Intent i;
        while ((i = shadowOf(Aparelho.app()).getNextStartedActivity()) != null) {
            if (TelaNovidadeActivity.class.getName().equals(i.getComponent().getClassName())) {
                telas.add(i);
            }
        }
        return telas;
    }

    @Test
    public void novidadeDoPixApareceUmaVezNaTelaPrincipal() {
        JsonArray novidades = new JsonArray();
        novidades.add("pagamento_pix");
        backend.setConfig("novidades", novidades);
        // the main screen the sign-in opens starts the What's-new screens on top of it, the first one last
        aparelho.entrar("joao.silva@example.com", "senha123").finish();
        List<Intent> telas = telasDeNovidade();
        // A single novidades entry gives four screens here.
        assertEquals(4, telas.size());

        // getNextStartedActivity gives the most recent first: the screen on top
        TelaNovidadeActivity primeira = aparelho.abrir(TelaNovidadeActivity.class, telas.get(0));
        // Index 3 is the screen at the bottom of the stack, the one the driver reaches last, which
        // is why its button reads Fechar while the top one reads Próximo.
        TelaNovidadeActivity ultima = aparelho.abrir(TelaNovidadeActivity.class, telas.get(3));
        assertEquals("Pagamento via Pix", ((TextView) primeira.findViewById(R.id.txtTituloMudanca)).getText().toString());
        assertEquals("Próximo", ((TextView) primeira.findViewById(R.id.btnFechar)).getText().toString());
        assertEquals("Valor na carteira", ((TextView) ultima.findViewById(R.id.txtTituloMudanca)).getText().toString());
        assertEquals("Fechar", ((TextView) ultima.findViewById(R.id.btnFechar)).getText().toString());
        primeira.findViewById(R.id.btnFechar).performClick();
        assertTrue(primeira.isFinishing());

        // Opening the main screen again after the first page was closed must start one screen
        // fewer than before: three instead of four.
        aparelho.abrir(MainTaxistaActivity.class);

        assertEquals(3, telasDeNovidade().size());
    }

    @Test
    public void semNovidadesDaCentralNaoAbreNada() {
        aparelho.entrar("joao.silva@example.com", "senha123").finish();

        aparelho.abrir(MainTaxistaActivity.class);

        assertTrue(telasDeNovidade().isEmpty());
    }
}
