package br.com.caltetor.taxi.drivermachine.util.tts;

import android.speech.tts.TextToSpeech;

/**
 * Resultado da inicialização do TextToSpeech (ver TextToSpeechInitializer).
 */
public interface TextToSpeechStartupListener {

    /** Motor iniciado e idioma configurado: pronto para falar */
    void onSuccessfulInit(TextToSpeech tts);

    /** O idioma é suportado, mas os dados de voz não estão instalados */
    void onRequireLanguageData();

    /** O motor não oferece o idioma pedido */
    void onLanguageNotSupported();

    /** O motor não pôde ser iniciado */
    void onFailedToInit();
}
