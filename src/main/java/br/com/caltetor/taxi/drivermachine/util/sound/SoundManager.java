/*
 * Plays short feedback sounds and vibrations keyed by event-type strings, taking raw resources
 * from one of three catalogs chosen by the sound package stored in preferences.
 * configurarPacoteSomEscolhido selects the catalog, unloads cached samples when the package
 * changes, and fills hashSonsCarregados with sample ids from one shared SoundPool. play loads a
 * missing type on demand, replays itself from the load callback, and may raise the music stream
 * volume before playing and restore it 3 seconds later. A separate loop, started by
 * tocarSomDisponivel and stopped by eliminarLoopSom, replays the new-request sound on a
 * main-looper Handler while the repeat preference holds. All state is static and shared by every
 * caller.
 */
package br.com.caltetor.taxi.drivermachine.util.sound;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.shared.PreferencesObj;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;

import java.util.HashMap;
import java.util.Map;

public class SoundManager {


    /**
     * Maps each type to its SoundPool sample id, or to null when the current catalog has no
     * resource for it; play uses containsKey, so a null entry still counts as loaded and is never
     * retried.
     */
    private static final HashMap<String, Integer> hashSonsCarregados = new HashMap<>();

    public static final String TIPO_INSUCESSO = "INSUCESSO";

    public static final String TIPO_SUCESSO = "SUCESSO";

    public static final String TIPO_NOTIFICACAO_ESTORNO = "NOTIFICACAO_ESTORNO";

    /**
     * Package whose samples fill hashSonsCarregados; null until the first configuration, so the
     * first call always sees a package change.
     */
    private static PacoteEnum pacoteCarregado = null;

    /**
     * A null value means the type is silent in this package, e.g. TIPO_CLICK_OUT here; the TIPO_
     * constants declared further down are compile-time String constants, so they are already
     * usable during this static initialization.
     */
    private static final HashMap<String, Integer> hashNewPresence = new HashMap<String, Integer>() {{
        put(TIPO_NOVA_SOLICITACAO, R.raw.new_presence_new_order);
        put(TIPO_ACEITE_RECUSA, R.raw.aceite_recusa);
        put(TIPO_CREDITOS_ADICIONADOS, R.raw.new_presence_sucesso);
        put(TIPO_CREDITOS_INSUFICIENTES, R.raw.new_presence_insucesso);
        put(TIPO_PAGAMENTO_REALIZADO, R.raw.new_presence_payment_made);
        put(TIPO_CLIQUE_PRESSIONADO, R.raw.new_presence_clickon);
        put(TIPO_ALERTA, R.raw.new_presence_alerta);
        put(TIPO_CLICK_OUT, null);
        put(TIPO_MUDA_AREA, R.raw.mudaarea);
        put(TIPO_AREA_BLOQUEIO, R.raw.mudaarea);
        put(TIPO_NOTIFICACAO_ESTORNO, R.raw.short_tnotification);
        put(TIPO_SOLICITACAO_ALTERADA, R.raw.solicitacao_alterada);
        put(TIPO_SOLICITACAO_PENDENTE, R.raw.solicitacaopendente);
        put(TIPO_AVALIACAO_PASSAGEIRO, R.raw.new_presence_alerta);
        put(TIPO_SUCESSO, R.raw.new_presence_sucesso);
        put(TIPO_INSUCESSO, R.raw.new_presence_insucesso);
        put(TIPO_SOLICITACAO_CANCELADA, R.raw.new_presence_insucesso);
    }};

    /**
     * Differs from hashLegacy2 only in the sound used for new and cancelled requests.
     */
    private static final HashMap<String, Integer> hashLegacy1 = new HashMap<String, Integer>() {{
        put(TIPO_NOVA_SOLICITACAO, R.raw.passageirochamou);
        put(TIPO_ACEITE_RECUSA, R.raw.aceite_recusa);
        put(TIPO_CREDITOS_ADICIONADOS, R.raw.credit_notification);
        put(TIPO_CREDITOS_INSUFICIENTES, R.raw.double_beep);
        put(TIPO_PAGAMENTO_REALIZADO, R.raw.somregistradora);
        put(TIPO_CLIQUE_PRESSIONADO, R.raw.clickon);
        put(TIPO_ALERTA, R.raw.blimblom);
        put(TIPO_CLICK_OUT, R.raw.clickout);
        put(TIPO_MUDA_AREA, R.raw.mudaarea);
        put(TIPO_AREA_BLOQUEIO, R.raw.mudaarea);
        put(TIPO_NOTIFICACAO_ESTORNO, R.raw.short_tnotification);
        put(TIPO_SOLICITACAO_ALTERADA, R.raw.solicitacao_alterada);
        put(TIPO_SOLICITACAO_PENDENTE, R.raw.solicitacaopendente);
        put(TIPO_AVALIACAO_PASSAGEIRO, null);
        put(TIPO_SUCESSO, null);
        put(TIPO_INSUCESSO, null);
        put(TIPO_SOLICITACAO_CANCELADA, R.raw.passageirochamou);
    }};

    private static final HashMap<String, Integer> hashLegacy2 = new HashMap<String, Integer>() {{
        put(TIPO_NOVA_SOLICITACAO, R.raw.passageirochamou2);
        put(TIPO_ACEITE_RECUSA, R.raw.aceite_recusa);
        put(TIPO_CREDITOS_ADICIONADOS, R.raw.credit_notification);
        put(TIPO_CREDITOS_INSUFICIENTES, R.raw.double_beep);
        put(TIPO_PAGAMENTO_REALIZADO, R.raw.somregistradora);
        put(TIPO_CLIQUE_PRESSIONADO, R.raw.clickon);
        put(TIPO_ALERTA, R.raw.blimblom);
        put(TIPO_CLICK_OUT, R.raw.clickout);
        put(TIPO_MUDA_AREA, R.raw.mudaarea);
        put(TIPO_AREA_BLOQUEIO, R.raw.mudaarea);
        put(TIPO_NOTIFICACAO_ESTORNO, R.raw.short_tnotification);
        put(TIPO_SOLICITACAO_ALTERADA, R.raw.solicitacao_alterada);
        put(TIPO_SOLICITACAO_PENDENTE, R.raw.solicitacaopendente);
        put(TIPO_AVALIACAO_PASSAGEIRO, null);
        put(TIPO_SUCESSO, null);
        put(TIPO_INSUCESSO, null);
        put(TIPO_SOLICITACAO_CANCELADA, R.raw.passageirochamou2);
    }};

    /**
     * Vibration patterns apply whatever the package; with (100, 5, 300) vibrate pulses 100 ms five
     * times, each call posted 300 ms after the previous one, while (100, 0, 0) gives a single
     * pulse because repeat is not above 1.
     */
    private static final HashMap<String, ValoresVibracao> hashVibracao = new HashMap<String, ValoresVibracao>() {{
        put(TIPO_NOVA_SOLICITACAO, new ValoresVibracao(100, 5, 300));
        put(TIPO_ACEITE_RECUSA, new ValoresVibracao(100, 0, 0));
        put(TIPO_CREDITOS_ADICIONADOS, null);
        put(TIPO_CREDITOS_INSUFICIENTES, null);
        put(TIPO_PAGAMENTO_REALIZADO, null);
        put(TIPO_CLIQUE_PRESSIONADO, null);
        put(TIPO_ALERTA, null);
        put(TIPO_CLICK_OUT, null);
        put(TIPO_MUDA_AREA, null);
        put(TIPO_AREA_BLOQUEIO, null);
        put(TIPO_NOTIFICACAO_ESTORNO, null);
        put(TIPO_SOLICITACAO_ALTERADA, null);
        put(TIPO_SOLICITACAO_PENDENTE, null);
        put(TIPO_AVALIACAO_PASSAGEIRO, null);
        put(TIPO_SUCESSO, null);
        put(TIPO_INSUCESSO, null);
        put(TIPO_SOLICITACAO_CANCELADA, new ValoresVibracao(100, 5, 300));
    }};

    /**
     * Holds the three arguments passed to vibrate(ctx, time, repeat, pauseBetweenVibrates).
     */
    private static class ValoresVibracao {
        private long time;
        private int repeat;
        private int pauseBetweenVibrates;

        public ValoresVibracao(long time, int repeat, int pauseBetweenVibrates) {
            this.time = time;
            this.repeat = repeat;
            this.pauseBetweenVibrates = pauseBetweenVibrates;
        }

        public long getTime() {
            return time;
        }

        public int getRepeat() {
            return repeat;
        }

        public int getPauseBetweenVibrates() {
            return pauseBetweenVibrates;
        }
    }

    public static final String TIPO_AVALIACAO_PASSAGEIRO = "AVALIACAO_PASSAGEIRO";

    public static final String TIPO_NOVA_SOLICITACAO = "NOVA_SOLICITACAO";

    public static final String TIPO_ACEITE_RECUSA = "ACEITE_RECUSA";

    public static final String TIPO_CREDITOS_ADICIONADOS = "CREDITOS_ADICIONADOS";

    public static final String TIPO_CREDITOS_INSUFICIENTES = "CREDITOS_INSUFICIENTES";

    public static final String TIPO_PAGAMENTO_REALIZADO = "PAGAMENTO_REALIZADO";

    public static final String TIPO_SOLICITACAO_ALTERADA = "SOLICITACAO_ALTERADA";

    /**
     * O click normalmente é utilizado nas telas
     */
    public static final String TIPO_CLIQUE_PRESSIONADO = "CLIQUE_PRESSIONADO";

    public static final String TIPO_ALERTA = "ALERTA";

    public static final String TIPO_CLICK_OUT = "CLICK_OUT";

    public static final String TIPO_MUDA_AREA = "MUDA_AREA";

    public static final String TIPO_AREA_BLOQUEIO = "AREA_BLOQUEIO";

    public static final String TIPO_SOLICITACAO_PENDENTE = "SOLICITACAO_PENDENTE";

    public static final String TIPO_SOLICITACAO_CANCELADA = "SOLICITACAO_CANCELADA";

    private static AudioManager audioMgr;

    /**
     * Variável Runnable reutilizada
     */
    private static final Runnable playSoundRunnable = new Runnable() {
        @Override
        public void run() {
            prepararSomDisponivel();
        }
    };

    /**
     * Plays the new-request sound and, only while shouldPlaySound and the repeat preference are
     * both true, schedules the next cycle; with repetition off a single play happens.
     */
    private static final Runnable activateSoundRunnable = new Runnable() {
        @Override
        public void run() {
            // Playback runs on a new thread while the Handler thread only schedules.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    play(context, TIPO_NOVA_SOLICITACAO);
                }
            }).start();

            if (prefs != null && prefs.isRepeatedSound() && shouldPlaySound) {
                handler.postDelayed(playSoundRunnable, 5000);
            }
        }
    };
    /**
     * Created lazily in inicializarSoundManager with media usage and at most 2 simultaneous
     * streams.
     */
    private static SoundPool soundPool;

    private static PreferencesObj prefs;

    /**
     * maxMusicVolume and proporcaoMaxVolumeMusicRingtone are computed once; 0 means not yet
     * computed.
     */
    private static int maxMusicVolume;
    private static float proporcaoMaxVolumeMusicRingtone;
    private static int currentMusicVolume;
    /**
     * True while a volume restore is scheduled, so prepareVolume does not save the already raised
     * volume as the one to restore.
     */
    private static volatile boolean restauracaoVolumePendente = false;

    private static Handler handler;
    private static Context context;

    /**
     * indica se o som de disponível deve continuar sendo repetido
     */
    private static boolean shouldPlaySound = false;
    /**
     * Configures the package without loading it all, so samples are loaded per type the first time
     * each is requested.
     */
    public static void play(Context ctx, String tipo) {
        configurarPacoteSomEscolhido(ctx, false);

        // Only one load listener exists on the pool, so a later load request replaces this one.
        if (!hashSonsCarregados.containsKey(tipo)) {
            // o pacote não carregado, dispara o callback processa quando o pacote carregado
            soundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> {
                Integer soundID = hashSonsCarregados.get(tipo);
                // The callback fires for every completed load; matching the sample id makes only
                // this type's load trigger the replay, which now finds the key and plays.
                if (soundID != null && sampleId == soundID) {
                    play(ctx, tipo);
                    soundPool.setOnLoadCompleteListener(null);
                }
            });

            // carregar apenas o som faltante
            carregarArquivoSom(ctx, tipo);
            return;
        }

        try {
            // pacote carregado, tocar som com volume especial se for nova solicitação.
            inicializarSoundManager(ctx);

            // Only the new-request sound forces the music stream to its maximum.
            prepareVolume(TIPO_NOVA_SOLICITACAO.equals(tipo));

            Integer sampleId = hashSonsCarregados.get(tipo);
            if (sampleId != null) {
                // Full left and right volume, priority 1, no loop, normal rate; a null id (silent
                // type) skips sound but still allows vibration below.
                soundPool.play(sampleId, 1f, 1f, 1, 0, 1f);
            }

            ValoresVibracao valoresVibracao = SoundManager.hashVibracao.get(tipo);
            if (valoresVibracao != null && prefs.isVibrateNewCalls()) {
                vibrate(ctx, valoresVibracao.getTime(), valoresVibracao.getRepeat(), valoresVibracao.getPauseBetweenVibrates());
            }
            // The restore is scheduled even when nothing was played.
            returnNormalVolume();
        } catch (Exception e) {
            CrashUtil.logException(e);
        }
    }

    /**
     * Loads the resource again on every call, without caching or unloading it, and plays it at 20%
     * volume once its own load completes.
     */
    public static void playRawSound(Context ctx, int rawId) {
        inicializarSoundManager(ctx);
        int soundID = soundPool.load(ctx, rawId, 1);
        soundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> {
            // filtrar callback para o som carregado
            if (sampleId == soundID) {
                soundPool.setOnLoadCompleteListener(null);
                soundPool.play(sampleId, 0.2f, 0.2f, 1, 0, 1f);
            }
        });
    }

    /**
     * Reports a missing package/type pair through CrashUtil with an exception that is created, not
     * thrown.
     */
    private static void registrarSomNaoEncontrado(String pacote, String tipo) {
        Exception e = new Exception("Não foi encontrado o som, pacote: " + pacote + " tipo: " + tipo);
        CrashUtil.logException(e);
    }

    /**
     * Lazily bound to the main looper, so delayed callbacks run on the main thread whatever thread
     * posts them.
     */
    private static Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }

        return handler;
    }

    /**
     * Requires inicializarSoundManager to have set prefs and audioMgr. Example: music max 15, ring
     * max 7 gives ratio about 2.14; ring 3 gives 6, below half of 15, so 15 / 2 + 1 = 8; ring 5
     * gives 10, kept; highVolume gives 15.
     */
    public static void prepareVolume(boolean highVolume) {
        if (!prefs.isAutomaticVolume()) {
            return ;
        }

        // While a restore is pending the stream already holds the raised volume, so the earlier
        // saved value is kept.
        if (!restauracaoVolumePendente) {
            currentMusicVolume = audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
        }

        // Scales the ring volume into the music stream's range, capped at its maximum below.
        int streamRingVolumeFix = (int) (audioMgr.getStreamVolume(AudioManager.STREAM_RING) * proporcaoMaxVolumeMusicRingtone);

        if (streamRingVolumeFix > maxMusicVolume) {
            streamRingVolumeFix = maxMusicVolume;
        }

        if (((float) streamRingVolumeFix) / maxMusicVolume < .5) {
            streamRingVolumeFix = (maxMusicVolume / 2) + 1;
        }

        if (highVolume) {
            streamRingVolumeFix = maxMusicVolume;
        }

        audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, streamRingVolumeFix, 0);
    }

    /**
     * Restores the saved music volume 3000 ms later; plays in between each schedule a restore, and
     * the first one to run clears the pending flag.
     */
    private static void returnNormalVolume() {
        if (!prefs.isAutomaticVolume()) {
            return ;
        }

        restauracaoVolumePendente = true;
        getHandler().postDelayed(() -> {
                try {
                    restauracaoVolumePendente = false;
                    audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, currentMusicVolume, 0);
                } catch (Exception e) {
                    CrashUtil.logException(e);
                }
        }, 3000);
    }

    /**
     * A single pulse, since a repeat of 1 schedules no further call.
     */
    public static void vibrate(Context ctx, final long time) {
        vibrate(ctx, time, 1, 300);
    }

    /**
     * Re-checks the vibration preference on every pulse, so switching it off stops the remaining
     * pulses; each call posts the next with repeat reduced by one.
     */
    public static void vibrate(Context ctx, final long time, final int repeat, final int pauseBetweenVibrates) {
        prefs = PreferencesObj.getInstance(ctx);
        if (!prefs.isVibrateNewCalls()) {
            return;
        }

        Vibrator v = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(time);

        if (repeat > 1) {
            getHandler().postDelayed(() -> vibrate(ctx, time, repeat -1, pauseBetweenVibrates), pauseBetweenVibrates);
        }
    }

    /**
     * Loads every sample of the chosen package, unlike play, which loads per type.
     */
    public static void configurarPacoteSomEscolhido(Context ctx) {
        configurarPacoteSomEscolhido(ctx, true);
    }


    /**
     * Synchronized on the class so concurrent callers do not interleave unloading and loading.
     */
    synchronized public static void configurarPacoteSomEscolhido(Context ctx, boolean carregarPacote) {
        inicializarSoundManager(ctx);
        prefs = PreferencesObj.getInstance(ctx);
        PacoteEnum pacote = PacoteEnum.fromChave(prefs.getPacoteSom());

        // se o pacote é o mesmo, não realizar nenhuma operação
        if (pacoteCarregado == pacote && hashSonsCarregados.size() > 0) {
            return ;
        }

        if (pacoteCarregado != pacote) {
            limparSonsCarregados();
        }

        pacoteCarregado = pacote;

        if (carregarPacote) {
            carregarArquivosPacoteSom(ctx);
        }
    }

    /**
     * Any package other than the two checked, including null, uses hashLegacy1.
     */
    private static HashMap<String, Integer> getCatalogoPacoteSons() {
        if (pacoteCarregado == PacoteEnum.PACOTE_NEW_PRESENCE) {
            return hashNewPresence;
        } else if (pacoteCarregado == PacoteEnum.PACOTE_LEGACY_ALTERNATIVO) {
            return hashLegacy2;
        }

        return hashLegacy1;
    }

    /**
     * Unloads every cached sample, skipping the null entries of silent types, before the cache is
     * cleared.
     */
    private static void limparSonsCarregados() {
        for (Map.Entry<String, Integer> entry: hashSonsCarregados.entrySet()) {
            if (entry.getValue() != null) {
                soundPool.unload(entry.getValue());
            }
        }
        hashSonsCarregados.clear();
    }

    private static void carregarArquivosPacoteSom(Context ctx) {
        for (Map.Entry<String, Integer> entry: getCatalogoPacoteSons().entrySet()) {
            carregarArquivoSom(ctx, entry.getKey());
        }
    }

    /**
     * SoundPool.load is asynchronous: the id is stored at once, but playing it before loading
     * completes may produce no sound.
     */
    private static void carregarArquivoSom(Context ctx, String key) {
        Integer rawId = getCatalogoPacoteSons().get(key);
        Integer soundId = null;
        if (rawId != null) {
            soundId = soundPool.load(ctx, rawId, 1);
        }
        hashSonsCarregados.put(key, soundId);
    }

    /**
     * Safe to call repeatedly: audio service and pool are created once, while prefs is re-read on
     * every call.
     */
    private static void inicializarSoundManager(Context ctx) {
        if (audioMgr == null) {
            audioMgr = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        }

        if (soundPool == null) {
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .build();

            soundPool = new SoundPool.Builder()
                    .setAudioAttributes(attributes)
                    .setMaxStreams(2)
                    .build();
        }

        prefs = PreferencesObj.getInstance(ctx);

        if (maxMusicVolume == 0) {
            maxMusicVolume = audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }

        // On failure the ratio stays 0, so the next call tries again.
        if (proporcaoMaxVolumeMusicRingtone == 0) {
            try {
                proporcaoMaxVolumeMusicRingtone = (float) audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / audioMgr.getStreamMaxVolume(AudioManager.STREAM_RING);
            } catch (Exception e) {
                proporcaoMaxVolumeMusicRingtone = 0;
                CrashUtil.logException(e);
            }
        }
    }

    /**
     * Returns false so the view still handles the touch itself; press plays the click sound and
     * release plays the click-out sound, which is silent in the new presence package.
     */
    public static final View.OnTouchListener touchListenerSoundButton = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                SoundManager.play(v.getContext(), SoundManager.TIPO_CLIQUE_PRESSIONADO);
            }
            else if (event.getAction() == MotionEvent.ACTION_UP) {
                SoundManager.play(v.getContext(), SoundManager.TIPO_CLICK_OUT);
            }
            return false;
        }
    };

    /**
     * Clears the flag and both pending runnables; a playback thread already started still
     * finishes.
     */
    public static void eliminarLoopSom() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }

        shouldPlaySound = false;
        handler.removeCallbacks(activateSoundRunnable);
        handler.removeCallbacks(playSoundRunnable);
    }

    /**
     * Stores the context used later by activateSoundRunnable, which runs with no context of its
     * own.
     */
    public static void tocarSomDisponivel(Context ctx) {
        context = ctx;
        // se preferencia de repetir o som for false, ainda assim é o som de disponivel será tocado
        prefs = PreferencesObj.getInstance(ctx);
        shouldPlaySound = true;
        prepararSomDisponivel();
    }

    /**
     * Removing both runnables before posting keeps a single pending chain, so calls less than 400
     * ms apart produce one playback.
     */
    private static void prepararSomDisponivel() {
        // posterga o momento de tocar o som
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }

        handler.removeCallbacks(activateSoundRunnable);
        handler.removeCallbacks(playSoundRunnable);
        handler.postDelayed(activateSoundRunnable, 400);
    }
}
