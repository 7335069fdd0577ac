/*
 * Creates a TextToSpeech bound to the given engine package and, once the engine reports its init
 * status, tries to set the requested locale and reports one of four outcomes to the listener. When
 * the listener is told the language data is missing, installLanguageData is the follow-up: it
 * opens that engine's installer and reports failure if no activity can handle it.
 */
package br.com.caltetor.taxi.drivermachine.util.tts;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;

import br.com.caltetor.taxi.drivermachine.util.CrashUtil;

import java.util.Locale;

/**
 * Inicia o TextToSpeech do motor indicado no idioma pedido e avisa o listener do resultado.
 */
public class TextToSpeechInitializer {

    private final Context context;
    private final Locale locale;
    private final String enginePackage;
    private final TextToSpeechStartupListener listener;
    private TextToSpeech tts;

    public TextToSpeechInitializer(Context context, Locale locale, String enginePackage, TextToSpeechStartupListener listener) {
        this.context = context;
        this.locale = locale;
        this.enginePackage = enginePackage;
        this.listener = listener;
        // Construction only starts the engine binding; onInit is called back later with the
        // status, so the listener hears nothing until then.
        this.tts = new TextToSpeech(context, this::onInit, enginePackage);
    }

    private void onInit(int status) {
        if (status != TextToSpeech.SUCCESS) {
            listener.onFailedToInit();
            return;
        }

        // Any other setLanguage result, such as LANG_AVAILABLE or LANG_COUNTRY_AVAILABLE, falls to
        // the else branch and counts as success.
        int resultado = tts.setLanguage(locale);
        if (resultado == TextToSpeech.LANG_MISSING_DATA) {
            listener.onRequireLanguageData();
        } else if (resultado == TextToSpeech.LANG_NOT_SUPPORTED) {
            listener.onLanguageNotSupported();
        } else {
            listener.onSuccessfulInit(tts);
        }
    }

    /**
     * Abre o instalador dos dados de voz do motor.
     */
    public void installLanguageData() {
        Intent intent = new Intent(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
        intent.setPackage(enginePackage);
        // NEW_TASK is required because context may not be an Activity, and starting an activity
        // from a non-Activity context without it throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            CrashUtil.logException(e);
            listener.onFailedToInit();
        }
    }
}
