/*
 * Builds the driver's settings screen: a header with a back button above preferences inflated from
 * pref_general, where the map-app, accept-button, sound-pack and theme lists get their entries,
 * summaries and change listeners at runtime from installed apps, Android version and the driver
 * setup object. onCreate sets up the header. onPostCreate loads the preferences, wires each list,
 * and only then registers the activity as the shared-preferences listener. Turning an overlay
 * option on without overlay permission raises requestingOverlayPermission and opens the permission
 * request. A check posted from onResume then unchecks the options if permission is still missing.
 */
package br.com.caltetor.taxi.drivermachine.taxista;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import br.com.caltetor.taxi.drivermachine.ControllerActivity;
import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.PreferencesObj;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.ManagerUtil;
import br.com.caltetor.taxi.drivermachine.util.Util;
import br.com.caltetor.taxi.drivermachine.util.sound.PacoteEnum;
import br.com.caltetor.taxi.drivermachine.util.sound.SoundManager;
import br.com.caltetor.taxi.drivermachine.widget.FloatingWidgetService;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class ParametrizacaoActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    private Handler handler;
    /**
     * Set true just before the overlay-permission request is opened in onSharedPreferenceChanged.
     * The delayed task posted by onResume reads it to know the user is returning from that
     * request, then clears it so later resumes skip the check.
     */
    private boolean requestingOverlayPermission = false;
    /**
     * Starts true and becomes false only in setListPreferenceDataMapa, when neither Waze nor
     * Google Maps is installed. It decides whether the map list shows a warning instead of
     * choices, and whether its change listener is attached at all.
     */
    private boolean haNavegadores = true;
    /**
     * Loaded in onPostCreate before the list builders run; setListPreferenceDataBotao and
     * setListPreferenceDataPacoteSom read it, so they must not be called before that load.
     */
    private ConfiguracaoTaxistaSetupObj configTaxistaObj;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parametrizacao);
        this.configurarHeader();
    }

    /**
     * Reuses the shared header layout: the continue button is hidden and the back button just
     * finishes this activity.
     */
    private void configurarHeader() {
        //#header
        findViewById(R.id.btnContinueHeader).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.txtHeader)).setText(R.string.personalizacoes);
        Button btnBack = findViewById(R.id.btnBackHeader);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setText(R.string.voltar);
        btnBack.setOnClickListener(v -> finish());
        btnBack.setAllCaps(false);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // The preference tree must be inflated before any findPreference call below; every lookup
        // relies on its key being present in pref_general.
        addPreferencesFromResource(R.xml.pref_general);

        // onPostCreate runs before the first onResume, so the handler exists by the time onResume
        // posts its delayed permission check on it.
        handler = new Handler();

        configTaxistaObj = ConfiguracaoTaxistaSetupObj.carregar(getApplicationContext());


        ListPreference listPreferenceMapa = (ListPreference) findPreference("pref_default_map_route");
        // Filling the map list also sets haNavegadores, so this call must come before the click
        // listener and the if below read that flag.
        setListPreferenceDataMapa(listPreferenceMapa);
        listPreferenceMapa.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // With no map app installed, a warning replaces the choice. With a single app
                // there is nothing to choose. Either way the list dialog is closed and false is
                // returned.
                if (!haNavegadores) {
                    Util.showMessageAviso(ParametrizacaoActivity.this, R.string.nenhumAppMapaInstalado);
                    listPreferenceMapa.getDialog().cancel();
                    return false;
                } else if (listPreferenceMapa.getEntries().length == 1) {
                    listPreferenceMapa.getDialog().cancel();
                    return false;
                }
                return true;
            }
        });
        // Without any map app the list has no values, so no change listener is attached.
        if (haNavegadores) {
            listPreferenceMapa.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Entry values are "2" for Google Maps and "1" for Waze, as set in
                    // setListPreferenceDataMapa. Returning true lets the preference save the
                    // value; any other number, such as "0", is rejected and the stored value stays
                    // as it was.
                    int intValue = Integer.parseInt(newValue.toString());

                    switch (intValue) {
                        case 1:
                            listPreferenceMapa.setSummary("Waze");
                            return true;
                        case 2:
                            listPreferenceMapa.setSummary("Google maps");
                            return true;
                    }
                    return false;
                }
            });
        }

        // Setando o comportamento da tela para os tipos de botão de aceite.
        ListPreference listPreferenceBotao = (ListPreference) findPreference(PreferencesObj.PREF_TIPO_BOTAO_ACEITE);

        // O recurso de botão de aceite arrastável exige Android 6.0 e só é ativado
        // quando a configuração do reskin permite
        if (Build.VERSION.SDK_INT >= 23 && configTaxistaObj.isUsarBotaoAceiteArrastavelReskin()) {
            setListPreferenceDataBotao(listPreferenceBotao);

            listPreferenceBotao.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Values follow setListPreferenceDataBotao: "0" is the clickable button and
                    // "1" the draggable one. An unknown value returns false, so it is not saved.
                    String tipoBotao = newValue.toString();

                    switch (tipoBotao) {
                        case "0":
                            listPreferenceBotao.setSummary(getString(R.string.botao_clicavel));
                            return true;
                        case "1":
                            listPreferenceBotao.setSummary(getString(R.string.botao_arrastavel));
                            return true;
                    }
                    return false;
                }
            });
        } else {
            // When the Android version is too old or the reskin setting disallows it, the
            // accept-button list is removed from the category, so it never appears.
            PreferenceCategory preferenceCategory = (PreferenceCategory) findPreference("categoryKey");

            preferenceCategory.removePreference(listPreferenceBotao);
        }

        // The sound-pack builder reads configTaxistaObj, which is loaded above.
        this.criarConfiguracaoPacoteSom();

        this.criarConfiguracaoTrocarTema();

        // Registering last means writes made during setup, such as the map default committed
        // inside setListPreferenceDataMapa, are not delivered to onSharedPreferenceChanged.
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    private void criarConfiguracaoTrocarTema() {
        ListPreference setListPreferenceTema = (ListPreference) findPreference(PreferencesObj.PREF_TEMA);
        // The theme list is offered only from API 29 onward; on older versions it is removed from
        // the category.
        if (Build.VERSION.SDK_INT < 29) {
            PreferenceCategory preferenceCategory = (PreferenceCategory) findPreference("categoryKey");
            preferenceCategory.removePreference(setListPreferenceTema);
        } else {
            this.setListPreferenceTema(setListPreferenceTema);
            setListPreferenceTema.setOnPreferenceChangeListener(
                    (preference, newValue) -> {
                        // Values are "16", "32" or "0", as built in setListPreferenceTema, and
                        // anything other than 16 or 32 gets the system-default summary.
                        // MainTaxistaActivity is then started with flags that clear the current
                        // task, so the app's screens are rebuilt from it. Returning true lets the
                        // new theme value be saved.
                        int tipoTema = Integer.parseInt((String) newValue);
                        switch (tipoTema) {
                            case 16:
                                setListPreferenceTema.setSummary(getString(R.string.claro));
                                break;
                            case 32:
                                setListPreferenceTema.setSummary(getString(R.string.escuro));
                                break;
                            default:
                                setListPreferenceTema.setSummary(getString(R.string.padrao_sistema));
                                break;
                        }
                        CrashUtil.log("Abrindo a MainTaxistaActivity pela classe MessageController::criarConfiguracaoTrocarTema()");
                        Intent resolve = new Intent(this, MainTaxistaActivity.class);
                        resolve.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        resolve.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        resolve.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(resolve);
                        return true;
                    });
        }
    }

    private void criarConfiguracaoPacoteSom() {
        ListPreference listPreferencePacoteSom = (ListPreference) findPreference(PreferencesObj.PREF_PACOTE_SOM);

        this.setListPreferenceDataPacoteSom(listPreferencePacoteSom);

        listPreferencePacoteSom.setOnPreferenceChangeListener(
                (preference, newValue) -> {
                    // newValue is turned into a string key, and an unknown key gives null, so the
                    // change is rejected. A known key updates the summary and plays that pack's
                    // sample sound, so the driver hears the choice at once.
                    PacoteEnum pe = PacoteEnum.fromChave(newValue + "");
                    if (pe == null) {
                        return false;
                    } else {
                        listPreferencePacoteSom.setSummary(pe.getDescricao());
                        switch (pe) {
                            case PACOTE_NEW_PRESENCE:
                                SoundManager.playRawSound(this, R.raw.new_presence_new_order);
                                break;

                            case PACOTE_LEGACY:
                                SoundManager.playRawSound(this, R.raw.passageirochamou);
                                break;

                            case PACOTE_LEGACY_ALTERNATIVO:
                                SoundManager.playRawSound(this, R.raw.passageirochamou2);
                                break;
                        }
                        return true;
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();

        ((PreferenceCategory) findPreference("categoryKeyRide")).setTitle(Util.getDynamicString(this, R.string.alertaCorrida));

        // The category title and these summaries are reapplied on every resume, each text coming
        // from Util.getDynamicString rather than straight from resources.
        CheckBoxPreference preference = ((CheckBoxPreference) findPreference("pref_auto_volume"));
        preference.setSummary(Util.getDynamicString(this, R.string.pref_description_auto_volume));

        CheckBoxPreference pref_freq_soud = ((CheckBoxPreference) findPreference("pref_freq_sound"));
        pref_freq_soud.setSummary(Util.getDynamicString(this, R.string.pref_description_freq_sound));

        CheckBoxPreference pref_alerta_pendencias = ((CheckBoxPreference) findPreference("pref_alerta_pendencias"));
        pref_alerta_pendencias.setSummary(Util.getDynamicString(this, R.string.pref_description_alerta_pendencias));

        final CheckBoxPreference mFloatingAlertCheckBoxPref = (CheckBoxPreference) findPreference("pref_floating_alert");
        final PreferenceCategory mFloatingAlertCategory = (PreferenceCategory) findPreference("categoryKey");
        final ConfiguracaoTaxistaSetupObj conf = ConfiguracaoTaxistaSetupObj.carregar(this);
        // The floating-alert checkbox is removed when the setup hides the panic button. The null
        // checks cover a later resume, when findPreference no longer finds the removed checkbox.
        if (!conf.getExibe_botao_panico() && mFloatingAlertCategory != null && mFloatingAlertCheckBoxPref != null) {
            mFloatingAlertCategory.removePreference(mFloatingAlertCheckBoxPref);
        }

        // Aguardo 500ms para dar tempo da Activity retornar de fato
        final ParametrizacaoActivity ctx = this;
        Runnable runnableDelay = new Runnable() {
            @Override
            public void run() {
                // Runs 500 ms after resume, and only acts if a permission request was started. If
                // permission is still denied, it warns and unchecks both options. Unchecking
                // pref_floating_alert, when it was on, is persisted and reaches the off branch of
                // onSharedPreferenceChanged, which stops any open floating alert widget.
                if (requestingOverlayPermission) {
                    if (!ManagerUtil.hasSystemOverlayPermission(ctx)) {
                        Util.showMessageAviso(ctx, "Configuração não habilitada devido a falta de permissão para a sobreposição");
                        // Se o botão de pânico estiver desabilitado, o checkbox não é exibido, dessa forma simplesmente
                        // atualizo por via das dúvidas.
                        if (conf.getExibe_botao_panico() && mFloatingAlertCheckBoxPref != null) {
                            mFloatingAlertCheckBoxPref.setChecked(false);
                        }
                        ((CheckBoxPreference) findPreference("pref_floating_widget")).setChecked(false);
                    }
                    // Cleared whether or not permission was granted, so later resumes skip this
                    // check until a new request starts.
                    requestingOverlayPermission = false;
                }
            }
        };

        handler.postDelayed(runnableDelay, 500);
    }

    @SuppressWarnings("deprecation")
    protected void setListPreferenceDataMapa(ListPreference lp) {
        // Labels and values are built in parallel, Google Maps first with value "2", then Waze
        // with "1". length[0] ends equal to list.size().
        List<String> list = new LinkedList<String>();
        final List<String> listValue = new LinkedList<String>();
        final int[] length = {0};

        boolean waze = Util.isWazeInstalled(this);
        boolean maps = Util.isMapsInstalled(this);

        if (maps) {
            list.add("Google Maps");
            length[0]++;
            listValue.add("2");
        }

        if (waze) {
            list.add("Waze");
            length[0]++;
            listValue.add("1");
        }

        CharSequence[] csList = new CharSequence[length[0]];
        CharSequence[] csListValue = new CharSequence[length[0]];
        list.toArray(csList);
        listValue.toArray(csListValue);
        lp.setEntries(csList);
        lp.setEntryValues(csListValue);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        if (!waze && !maps) {
            haNavegadores = false;
        } else {
            final String defaultMap = sharedPref.getString("pref_default_map_route", null);

            // A saved "2", or Maps being the only app, picks Google Maps; otherwise a saved "1",
            // or Waze alone, picks Waze. Example: saved "2" but only Waze installed. The first
            // test passes on "2", yet isMapsInstalled is false, so the second test, list.size() ==
            // 1 && waze, selects Waze.
            if ("2".equals(defaultMap) || (list.size() == 1 && maps)) {
                if (Util.isMapsInstalled(this)) {
                    lp.setDefaultValue("2");
                    lp.setSummary("Google Maps");
                    return;
                }
            }
            if ("1".equals(defaultMap) || (list.size() == 1 && waze)) {
                if (Util.isWazeInstalled(this)) {
                    lp.setDefaultValue("1");
                    lp.setSummary("Waze");
                    return;
                }
            }
        }
        // Reached when no app is installed or no rule matched. Example: both apps installed and
        // nothing saved, so defaultMap is null and the list size is 2. "0" is then written
        // synchronously and the summary becomes "Nenhum".
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("pref_default_map_route", "0");
        lp.setDefaultValue("0");
        lp.setSummary("Nenhum");
        editor.commit();
    }

    /**
     * Values "0" and "1" map to the clickable and draggable labels. The summary comes from
     * PreferencesObj.getTipoBotaoAceite with the setup object, and any other value leaves the
     * summary untouched.
     */
    protected void setListPreferenceDataBotao(ListPreference lp) {
        String[] tipoBotaoAceite = {"0", "1"};
        CharSequence[] csListValue = new CharSequence[tipoBotaoAceite.length];
        CharSequence[] csList = new CharSequence[tipoBotaoAceite.length];

        csListValue[0] = "0";
        csListValue[1] = "1";

        csList[0] = getString(R.string.botao_clicavel);
        csList[1] = getString(R.string.botao_arrastavel);

        lp.setEntries(csList);
        lp.setEntryValues(csListValue);

        final PreferencesObj preferencesObj = PreferencesObj.getInstance(this);
        String tipoBotao = preferencesObj.getTipoBotaoAceite(configTaxistaObj);
        switch (tipoBotao) {
            case "0":
                lp.setSummary(getString(R.string.botao_clicavel));
                break;
            case "1":
                lp.setSummary(getString(R.string.botao_arrastavel));
                break;
        }
    }

    protected void setListPreferenceTema(ListPreference lp) {
        // 16 = claro, 32 = escuro, 0 = padrão do sistema
        int[] tipoTema = {16, 32, 0};
        CharSequence[] csListValue = new CharSequence[tipoTema.length];
        CharSequence[] csList = new CharSequence[tipoTema.length];

        // Worked example: Arrays.toString gives "[16, 32, 0]". Splitting on the brackets yields ""
        // and "16, 32, 0", and element 1 split on ", " gives "16", "32", "0", matching the label
        // order set below.
        csListValue = Arrays.toString(tipoTema).split("[\\[\\]]")[1].split(", ");

        csList[0] = getString(R.string.claro);
        csList[1] = getString(R.string.escuro);
        // The last label slot is filled by position, so it matches value 0 only while 0 stays last
        // in tipoTema.
        csList[csList.length - 1] = getString(R.string.padrao_sistema);

        lp.setEntries(csList);
        lp.setEntryValues(csListValue);

        final PreferencesObj preferencesObj = PreferencesObj.getInstance(this);
        int temaPrefereciaObj = preferencesObj.getTema();
        // A stored theme of 0 is set as the list value, so the dialog marks the system-default
        // entry. Any stored value other than 16 or 32 also gets the system-default summary.
        if (temaPrefereciaObj == 0) {
            lp.setValue(String.valueOf(0));
        }
        switch (temaPrefereciaObj) {
            case 16:
                lp.setSummary(getString(R.string.claro));
                break;
            case 32:
                lp.setSummary(getString(R.string.escuro));
                break;
            default:
                lp.setSummary(getString(R.string.padrao_sistema));
                break;
        }
    }

    protected void setListPreferenceDataPacoteSom(ListPreference lp) {
        CharSequence[] csListValue;
        CharSequence[] csList;

        // The new-presence pack is offered, first in the list, only when the setup object allows
        // it; otherwise only the two legacy packs are listed. An empty current value is replaced
        // by the first offered pack.
        if (this.configTaxistaObj.isExibirPacoteSomNewPresence()) {
            csListValue = new CharSequence[]{PacoteEnum.PACOTE_NEW_PRESENCE.getChave(), PacoteEnum.PACOTE_LEGACY.getChave(), PacoteEnum.PACOTE_LEGACY_ALTERNATIVO.getChave()};
            csList = new CharSequence[]{PacoteEnum.PACOTE_NEW_PRESENCE.getDescricao(), PacoteEnum.PACOTE_LEGACY.getDescricao(), PacoteEnum.PACOTE_LEGACY_ALTERNATIVO.getDescricao()};
            if (Util.ehVazio(lp.getValue())) {
                lp.setValue(PacoteEnum.PACOTE_NEW_PRESENCE.getChave());
            }
        } else {
            csListValue = new CharSequence[]{PacoteEnum.PACOTE_LEGACY.getChave(), PacoteEnum.PACOTE_LEGACY_ALTERNATIVO.getChave()};
            csList = new CharSequence[]{PacoteEnum.PACOTE_LEGACY.getDescricao(), PacoteEnum.PACOTE_LEGACY_ALTERNATIVO.getDescricao()};
            if (Util.ehVazio(lp.getValue())) {
                lp.setValue(PacoteEnum.PACOTE_LEGACY.getChave());
            }
        }

        lp.setEntries(csList);
        lp.setEntryValues(csListValue);

        // The summary comes from the pack stored in PreferencesObj, turned into its description
        // through PacoteEnum.fromChave.
        lp.setSummary(PacoteEnum.fromChave(PreferencesObj.getInstance(this).getPacoteSom()).getDescricao());
    }


    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Turning either overlay option on without overlay permission raises
        // requestingOverlayPermission and opens the permission request with an explanatory title;
        // the delayed task in onResume checks the result. Turning the floating alert off closes
        // its widget, if one is running under ControllerActivity.FLOATING_ALERT_WIDGET_ID.
        if ("pref_floating_alert".equals(key)) {
            if (sharedPreferences.getBoolean(key, true)) {
                if (!ManagerUtil.hasSystemOverlayPermission(this)) {
                    requestingOverlayPermission = true;
                    final String title = "Na tela a seguir, habilite a opção \"Permitir sobreposição a outros apps\" para habilitar o ícone flutuante fora do aplicativo";
                    ManagerUtil.checkSystemOverlayPermission(this, title, null);
                }
            } else {
                // Fecha o widget se estiver aberto
                FloatingWidgetService.FloatingWidget fw = FloatingWidgetService.getInstanceFromId(ControllerActivity.FLOATING_ALERT_WIDGET_ID);
                if (fw != null) {
                    fw.doStop();
                }
            }
        } else if ("pref_floating_widget".equals(key)) {
            if (sharedPreferences.getBoolean(key, true)) {
                if (!ManagerUtil.hasSystemOverlayPermission(this)) {
                    requestingOverlayPermission = true;
                    final String title = "Na tela a seguir, habilite a opção \"Permitir sobreposição a outros apps\" para habilitar o botão de pânico";
                    ManagerUtil.checkSystemOverlayPermission(this, title, null);
                }
            }
        }
    }
}
