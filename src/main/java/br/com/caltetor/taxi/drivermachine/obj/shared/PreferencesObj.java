/*
 * Reads and writes the driver's settings in the app's default SharedPreferences through one lazily
 * created shared instance. getInstance must run before any other method, because it is the only
 * place the context is set. Most getters read a single key with a fixed default. The accept
 * button, theme, floating alert and sound pack getters also consult the Android version or the
 * driver setup from ConfiguracaoTaxistaSetupObj. Every write uses commit, so it finishes before
 * the method returns.
 */
package br.com.caltetor.taxi.drivermachine.obj.shared;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import br.com.caltetor.taxi.drivermachine.util.Util;
import br.com.caltetor.taxi.drivermachine.util.sound.PacoteEnum;
import br.com.caltetor.taxi.drivermachine.util.sound.SoundManager;

/**
 * Objeto com as preferencias do taxista
 */
public class PreferencesObj {

    /**
     * Key names shared by the getters and setters below; the other keys are written inline as
     * literals.
     */
    public static String PREF_TIPO_BOTAO_ACEITE = "pref_tipo_botao_aceite";
    public static String PREF_TEMA = "pref_tema";
    public static String PREF_AUTOMATIC_VOLUME = "pref_auto_volume";
    public static String PREF_VIBRATE_NEW_CALLS = "pref_vibrate_new_calls";
    public static String PREF_PACOTE_SOM = "pref_pacote_som";

    public static String PREF_MOSTRAR_AVISO_ECONOMIA = "pref_show_power_save_mode_popup";
    public static String PREF_AVISO_ECONOMIA_FOI_MOSTRADO = "pref_power_save_mode_popup_was_showed";
    /**
     * Created once in getInstance; the context keeps the application context of the first caller,
     * and contexts passed on later calls are ignored.
     */
    private static PreferencesObj instance;
    private Context context;

    private PreferencesObj() {
    }

    public boolean isRepeatedSound() {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_freq_sound", false);
    }

    public boolean isAlternativeSound() {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_alternate_sound", false);
    }

    public boolean isPopupMessages() {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_pop_message", true);
    }

    public boolean isExibirFloatingWidget() {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_floating_widget", true);
    }

    /**
     * Both conditions must hold: the setup must allow the panic button, and the user must not have
     * switched the alert off. With no stored value the default is true, so the result simply
     * follows the setup flag.
     */
    public boolean isExibirFloatingAlert() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        ConfiguracaoTaxistaSetupObj configTaxistaObj = ConfiguracaoTaxistaSetupObj.carregar(context);
        boolean preferenciaAtivada = pref.getBoolean("pref_floating_alert", true);
        return configTaxistaObj.getExibe_botao_panico() && preferenciaAtivada;
    }

    public boolean isAlertaPendentes() {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_alerta_pendencias", true);
    }

    public boolean isAutomaticVolume() {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_AUTOMATIC_VOLUME, false);
    }

    public boolean isVibrateNewCalls() {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_VIBRATE_NEW_CALLS, true);
    }

    /**
     * Below API 23, or when the setup disallows the draggable accept button, the result is always
     * "0". Otherwise the stored choice is returned, or "1" if nothing is stored.
     */
    public String getTipoBotaoAceite(ConfiguracaoTaxistaSetupObj configTaxistaObj) {
        if (Build.VERSION.SDK_INT >= 23 && configTaxistaObj.isUsarBotaoAceiteArrastavelReskin()) {
            return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_TIPO_BOTAO_ACEITE, "1");
        } else {
            return "0";
        }
    }

    /**
     * From Android Q the theme is stored as a string and parsed here, with "0" as the default; a
     * non-numeric value makes parseInt throw NumberFormatException. Older versions always get 16.
     */
    public int getTema() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_TEMA, 0 + ""));
        } else {
            return 16;
        }
    }

    /**
     * Resolution order: a stored pack key always wins; otherwise the new presence pack if the
     * setup enables it; otherwise the legacy alternative pack, after migrating the old flag;
     * otherwise the legacy pack. Example: nothing stored, setup flag off, pref_alternate_sound
     * true gives the legacy alternative key.
     */
    public String getPacoteSom() {
        boolean isExibirPacoteNewPresence = ConfiguracaoTaxistaSetupObj.carregar(context).isExibirPacoteSomNewPresence();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String pacoteSom = pref.getString(PREF_PACOTE_SOM, null);
        if (!Util.ehVazio(pacoteSom)) {
            return pacoteSom;
        } else if (isExibirPacoteNewPresence) {
            return PacoteEnum.PACOTE_NEW_PRESENCE.getChave();
        } else if (isAlternativeSound()) {
            // Verifica se possui a antiga preferencia de som alternativo para realizar
            // a migracao para o novo padrao de configuracao de som.
            SharedPreferences.Editor editor = pref.edit();
            // Saving the new key means later calls return at the first branch. Removing the old
            // flag keeps isAlternativeSound from answering true again.
            editor.putString(PREF_PACOTE_SOM, PacoteEnum.PACOTE_LEGACY_ALTERNATIVO.getChave());
            editor.remove("pref_alternate_sound");
            editor.commit();

            return PacoteEnum.PACOTE_LEGACY_ALTERNATIVO.getChave();
        } else {
            return PacoteEnum.PACOTE_LEGACY.getChave();
        }
    }

    /**
     * The key is removed and committed before SoundManager is reconfigured, so getPacoteSom falls
     * back to its derived default from then on.
     */
    public void resetPreferencePacoteSom() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.remove(PREF_PACOTE_SOM);
        editor.commit();

        SoundManager.configurarPacoteSomEscolhido(context);
    }

    public void setShowPowerSaveModePopupPref(boolean value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(PREF_MOSTRAR_AVISO_ECONOMIA, value);
        editor.commit();
    }

    public boolean isShowPowerSaveModePopupPref() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getBoolean(PREF_MOSTRAR_AVISO_ECONOMIA, true);
    }

    public void setPowerSaveModePopupWasShowedPref(boolean value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(PREF_AVISO_ECONOMIA_FOI_MOSTRADO, value);
        editor.commit();
    }

    public boolean wasShowedPowerSaveModePopupPref() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getBoolean(PREF_AVISO_ECONOMIA_FOI_MOSTRADO, false);
    }

    /**
     * Synchronized so that two threads making the first call at once still create only one
     * instance.
     */
    public static synchronized PreferencesObj getInstance(final Context context) {
        if (instance == null) {
            instance = new PreferencesObj();
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    /**
     * The floating alert and the floating widget keys always receive the same value.
     */
    public void setFloatingWidgetPrefs(boolean value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("pref_floating_alert", value);
        editor.putBoolean("pref_floating_widget", value);
        editor.commit();
    }

    /**
     * Only the explicitly stored key is checked, case-insensitively; with nothing stored,
     * equalsIgnoreCase(null) gives false, even if getPacoteSom would fall back to the new presence
     * pack.
     */
    public boolean isPacoteSomNewPresence() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String pacoteSelecionado = pref.getString(PREF_PACOTE_SOM, null);
        return PacoteEnum.PACOTE_NEW_PRESENCE.getChave().equalsIgnoreCase(pacoteSelecionado);
    }
}
