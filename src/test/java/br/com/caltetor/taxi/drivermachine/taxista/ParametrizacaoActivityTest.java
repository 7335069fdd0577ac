/*
 * Robolectric tests of the personalisation screen reached from the menu, covering map app choice,
 * accept button type, theme, floating alert and sound pack. Installed packages are faked through
 * the PackageManager shadow, and old values are written to the default shared preferences before
 * the screen opens. Central settings go through setConfig. Picks are made with escolher, which
 * runs the same change listener a real dialog would. Checks read the preference summaries, the raw
 * stored values and what PreferencesObj reports.
 */
package br.com.caltetor.taxi.drivermachine.taxista;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.preference.ListPreference;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.gson.JsonPrimitive;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.PreferencesObj;
import br.com.caltetor.taxi.drivermachine.stubs.backend.BackendStandIn;
import br.com.caltetor.taxi.drivermachine.stubs.device.Aparelho;

@RunWith(RobolectricTestRunner.class)
public class ParametrizacaoActivityTest {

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
     * Registers a bare PackageInfo with the PackageManager shadow so the app sees the package as
     * installed; only packageName is filled.
     */
    private static void instalar(String pacote) {
        PackageInfo info = new PackageInfo();
        info.packageName = pacote;
        shadowOf(Aparelho.app().getPackageManager()).installPackage(info);
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(Aparelho.app());
    }

    /** What the list's dialog does when the driver picks an entry. */
    private static void escolher(ListPreference lista, String valor) {
        // A listener returning false vetoes the pick and the stored value stays as it was; without
        // a listener the value is always set.
        if (lista.getOnPreferenceChangeListener() == null
                || lista.getOnPreferenceChangeListener().onPreferenceChange(lista, valor)) {
            lista.setValue(valor);
        }
    }

    /**
     * Login, then the menu, then the Parametrizações row: two clicks, each followed by the
     * activity it started.
     */
    private ParametrizacaoActivity abrirPeloMenu() {
        MainTaxistaActivity main = aparelho.entrar("joao.silva@example.com", "senha123");
        main.findViewById(R.id.layMenu).performClick();
        aparelho.seguir().findViewById(R.id.clParametrizacoes).performClick();
        return (ParametrizacaoActivity) aparelho.seguir();
    }

    /**
     * findPreference and ListPreference belong to the deprecated android.preference API, hence the
     * suppression on each test.
     */
    @SuppressWarnings("deprecation")
    @Test
    public void menuAbreAsPersonalizacoesEOAppDeMapaEscolhidoFicaGravado() {
        instalar("com.google.android.apps.maps");
        instalar("com.waze");
        ParametrizacaoActivity tela = abrirPeloMenu();
        ListPreference mapa = (ListPreference) tela.findPreference("pref_default_map_route");
        // Only the two installed apps are offered, in this order, so the value "1" picked below
        // indexes Waze.
        assertArrayEquals(new CharSequence[]{"Google Maps", "Waze"}, mapa.getEntries());

        escolher(mapa, "1");

        assertEquals("Waze", mapa.getSummary().toString());
        // The choice is written straight to the default preferences, not only shown in the
        // summary.
        assertEquals("1", prefs().getString("pref_default_map_route", null));
    }

    @SuppressWarnings("deprecation")
    @Test
    public void semAppDeMapaInstaladoAPreferenciaFicaNenhum() {
        // A stale "2" is stored while no map app is installed; opening the screen must show Nenhum
        // and rewrite the value to "0".
        prefs().edit().putString("pref_default_map_route", "2").commit();

        ParametrizacaoActivity tela = abrirPeloMenu();

        assertEquals("Nenhum", tela.findPreference("pref_default_map_route").getSummary().toString());
        assertEquals("0", prefs().getString("pref_default_map_route", null));
    }

    @SuppressWarnings("deprecation")
    @Test
    public void botaoDeAceiteSoEscolhidoQuandoACentralPermiteOArrastavel() {
        // The driver had picked "1", but the central does not allow the draggable button. So the
        // option is hidden, and the effective type from PreferencesObj falls back to "0"
        // regardless of the stored pick.
        prefs().edit().putString(PreferencesObj.PREF_TIPO_BOTAO_ACEITE, "1").commit();
        ParametrizacaoActivity tela = abrirPeloMenu();
        assertNull(tela.findPreference(PreferencesObj.PREF_TIPO_BOTAO_ACEITE));
        assertEquals("0", PreferencesObj.getInstance(tela).getTipoBotaoAceite(ConfiguracaoTaxistaSetupObj.carregar(tela)));
    }

    @SuppressWarnings("deprecation")
    @Test
    public void botaoClicavelEscolhidoValeParaOAceite() {
        // With the central allowing it, the draggable button is the initial summary and picking
        // "0" switches both summary and effective type to clickable.
        backend.setConfig("usar_botao_aceite_arrastavel_reskin", new JsonPrimitive(true));
        ParametrizacaoActivity tela = abrirPeloMenu();
        ListPreference botao = (ListPreference) tela.findPreference(PreferencesObj.PREF_TIPO_BOTAO_ACEITE);
        assertEquals(tela.getString(R.string.botao_arrastavel), botao.getSummary().toString());

        escolher(botao, "0");

        assertEquals(tela.getString(R.string.botao_clicavel), botao.getSummary().toString());
        assertEquals("0", PreferencesObj.getInstance(tela).getTipoBotaoAceite(ConfiguracaoTaxistaSetupObj.carregar(tela)));
    }

    @SuppressWarnings("deprecation")
    @Test
    public void temaEscuroReabreOAppNoModoNoturno() {
        ParametrizacaoActivity tela = abrirPeloMenu();

        // Value "32" is the theme choice this test expects to turn into night mode.
        escolher((ListPreference) tela.findPreference(PreferencesObj.PREF_TEMA), "32");

        // Changing the theme restarts MainTaxistaActivity with FLAG_ACTIVITY_CLEAR_TASK. Night
        // mode is only checked after that intent is actually opened, since the default mode is
        // applied by the restarted screen.
        Intent reaberta = shadowOf(Aparelho.app()).getNextStartedActivity();
        assertEquals(MainTaxistaActivity.class.getName(), reaberta.getComponent().getClassName());
        assertTrue((reaberta.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(32, PreferencesObj.getInstance(tela).getTema());
        aparelho.abrir(MainTaxistaActivity.class, reaberta);
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    @SuppressWarnings("deprecation")
    @Test
    public void centralSemBotaoDePanicoTiraOAlertaFlutuante() {
        backend.setConfig("exibe_botao_panico", new JsonPrimitive("0"));
        ParametrizacaoActivity tela = abrirPeloMenu();

        // With the panic button off at the central, the floating alert option is removed. The raw
        // preference stays unset, hence the default true, yet PreferencesObj still reports false.
        assertNull(tela.findPreference("pref_floating_alert"));
        assertTrue(prefs().getBoolean("pref_floating_alert", true));
        assertFalse(PreferencesObj.getInstance(tela).isExibirFloatingAlert());
    }

    @SuppressWarnings("deprecation")
    @Test
    public void somAlternativoAntigoViraOPacoteDigitalChimes() {
        // Old boolean sound setting; opening the screen migrates it to the
        // PACOTE_LEGACY_ALTERNATIVO pack and removes the old key.
        prefs().edit().putBoolean("pref_alternate_sound", true).commit();

        ParametrizacaoActivity tela = abrirPeloMenu();

        ListPreference pacote = (ListPreference) tela.findPreference(PreferencesObj.PREF_PACOTE_SOM);
        assertEquals("Digital Chimes", pacote.getSummary().toString());
        assertEquals("PACOTE_LEGACY_ALTERNATIVO", pacote.getValue());
        assertFalse(prefs().contains("pref_alternate_sound"));
        escolher(pacote, "PACOTE_LEGACY_PADRAO");
        assertEquals("Whistle Wave", pacote.getSummary().toString());
    }
}
