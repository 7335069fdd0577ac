/*
 * Shows an incoming ride request as a full-screen window drawn over other apps, and sends the
 * driver's accept or reject answer. notificarCorrida reloads the stored setup objects. It refuses
 * while a request is already on screen or when verificarAptoAceite fails; otherwise it calls
 * exibirTelaAceite, which inflates and binds the layout, fills it through getters that dispatch on
 * tipoCorrida, starts the optional countdown and attaches the view. Accepting goes through
 * aceitarCorrida to AceitarCorridaService, whose main-thread callback branches on the server's
 * wait, loss or win status. doStop removes the window, unbinds it and counts untouched requests
 * toward automatic disconnection.
 */
package br.com.caltetor.taxi.drivermachine.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.databinding.AceiteServiceBinding;
import br.com.caltetor.taxi.drivermachine.databinding.AceiteServiceBindingImpl;
import br.com.caltetor.taxi.drivermachine.obj.EnderecoRota;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.StatusTaxiEnum;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.TipoCorridaEnum;
import br.com.caltetor.taxi.drivermachine.obj.json.AceitarCorridaObj;
import br.com.caltetor.taxi.drivermachine.obj.json.CorridasDisponiveisObj;
import br.com.caltetor.taxi.drivermachine.obj.json.CorridasPendentesObj;
import br.com.caltetor.taxi.drivermachine.obj.json.CorridasProgramadasObj;
import br.com.caltetor.taxi.drivermachine.obj.json.DetalhesCorridaJson;
import br.com.caltetor.taxi.drivermachine.obj.json.ParadaObj;
import br.com.caltetor.taxi.drivermachine.obj.json.SolicitacaoRecebidaObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.PreferencesObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.RejeitarListSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.telas.CorridasDisponiveisTaxiObj;
import br.com.caltetor.taxi.drivermachine.servico.AceitarCorridaService;
import br.com.caltetor.taxi.drivermachine.servico.AvistarCorridaService;
import br.com.caltetor.taxi.drivermachine.servico.RegistroExibicaoAceiteService;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallbackIncompletePost;
import br.com.caltetor.taxi.drivermachine.taxista.DetalhesCorridaActivity;
import br.com.caltetor.taxi.drivermachine.taxista.MainTaxistaActivity;
import br.com.caltetor.taxi.drivermachine.taxista.adapters.RotaAdapter;
import br.com.caltetor.taxi.drivermachine.taxista.adapters.TagsAdapter;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.ManagerUtil;
import br.com.caltetor.taxi.drivermachine.util.Util;
import br.com.caltetor.taxi.drivermachine.util.sound.SoundManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

/**
 * One instance is reused across requests: each notificarCorrida call replaces the ride fields and
 * builds a new view and binding. Subclasses customise the flow through the protected hooks and the
 * callback interfaces at the bottom. In tap mode the instance is itself the click listener of the
 * buttons.
 */
public class FloatingAceiteWidget implements View.OnClickListener {

    /**
     * Application context, set once in the constructor. It is used for the window service, toasts,
     * stored setup objects and for starting activities, which is why those starts add
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private Context ctx;

    /**
     * Stored setup objects. notificarCorrida and exibirTelaAceite reload them on every request, so
     * doStop and the accept callback act on the copies loaded for the request now on screen.
     */
    private FcmConfigObj configObj;
    private TaxiSetupObj taxiObj;
    private SolicitacaoSetupObj solObj;
    private ConfiguracaoTaxistaSetupObj configTaxistaObj;

    /**
     * Set by verificarAptoAceite before any getter runs. Most getters branch on it, and any value
     * other than DISPONIVEIS or PENDENTES is treated as a scheduled ride.
     */
    private TipoCorridaEnum tipoCorrida;

    /**
     * wm and params are created in exibirTelaAceite, and the same WindowManager later removes the
     * view in doStop.
     */
    private WindowManager wm;
    private WindowManager.LayoutParams params;
    private View view;
    private AceiteServiceBinding binding;
    private RotaAdapter rotaAdapter;
    private TagsAdapter tagsAdapter;

    /**
     * Fade length in milliseconds. doStop waits exactly this long before removing the view, so the
     * fade-out finishes before detaching.
     */
    private int ANIMATION_DURATION = 200;

    /**
     * Created lazily by prepararAceitarCorridaService and kept for later requests; its callback
     * reads the current fields when the answer arrives, not the values at the time it was created.
     */
    protected AceitarCorridaService aceitarService = null;

    private boolean aceitandoCorrida = false;

    /**
     * Only the field matching tipoCorrida is meaningful. The other two are not cleared when a new
     * request of another type arrives, so they can still hold earlier rides.
     */
    private CorridasDisponiveisObj.CorridaJson corridaEscolhidaDisponivel = null;
    private CorridasPendentesObj.CorridaPendenteJson corridaEscolhidaPendente = null;
    private CorridasProgramadasObj.CorridaProgramadaJson corridaEscolhidaProgramada = null;
    /**
     * elapsedRealtime at the start of the countdown, or 0 when no countdown runs.
     * contarTempoAceite measures the remaining time from it, and onClick uses it to ignore taps in
     * the first 800 ms.
     */
    private long startingTime = 0;
    /**
     * Request events of a DISPONIVEIS ride; verificarAptoAceite checks the first event's id
     * against the rejected list.
     */
    private CorridasDisponiveisObj.EventoSolicitacao[] eventos;
    /**
     * True from exibirTelaAceite until doStop clears it. While it is true, notificarCorrida
     * refuses new requests; doStop(false) keeps it true during a server-imposed wait.
     */
    private boolean isExibindoAceite = false;

    /**
     * Bound to the main looper, so countdown ticks, delayed layout checks and the service callback
     * all run on the UI thread, whichever thread posts them.
     */
    private Handler handler;

    private OnExibirCallback onExibirCallback;
    private OnFinishCallback onFinishCallback;
    private OnAceitarCallback onAceitarCallback;
    private OnRejeitarCallback onRejeitarCallback;
    /**
     * Chosen per request in notificarCorrida: true when the stored button-type preference is "1".
     * It selects the drag-slider layout instead of the tap buttons and a 50 ms countdown tick
     * instead of 500 ms.
     */
    private boolean isBotaoArrastavel = true;

    /**
     * Latch for one drag. After the slider crosses an accept or reject threshold it is set, so
     * later progress events of the same drag do nothing. It is reset on release and on every new
     * display.
     */
    private boolean botaoArrastavelAtuou = false;
    /**
     * Becomes true once the driver accepts, rejects or the server settles the race. doStop reads
     * it: untouched requests count as ignored toward automatic disconnection, and a touched one
     * clears that count.
     */
    private boolean interagiuComATela = false;
    /**
     * Hint animations started one second after display; any slider touch ends and cancels them.
     */
    private AnimatorSet seekAceiteAnimation, progressBarAnimation;
    /**
     * Set at each display and cleared at the first slider touch. A delayed animarAceite call that
     * runs after a touch then returns null instead of animating.
     */
    private boolean exibirAnimacaoSeekAceite;
    private OnVitoriaAceiteCallback onVitoriaAceiteCallback;
    private OnDerrotaAceiteCallback onDerrotaAceiteCallback;
    private OnFalhaAceiteCallback onFalhaAceiteCallback;

    /**
     * Countdown tick interval in drag mode, in milliseconds; short enough for the progress bar to
     * move smoothly.
     */
    private final static int ANIM_DELAY_PROGRESSBAR = 50;
    /**
     * Slider thresholds. resetSlide puts progress at 50; moving above 95 accepts and moving below
     * 5 rejects, so the driver must drag most of the way to either end.
     */
    private static int PROGRESSO_ACEITE = 95, PROGRESSO_RECUSA = 5;

    private String tarifaDinamicaHardCoded = "Tarifa dinâmica:";

    /**
     * Prefix that isCorridaProgramada looks for in the upper-cased driver notice to tell a
     * scheduled ride.
     */
    private final static String PARAM_PROGRAMADA_TEXTO = "PROGRAMADA PARA";
    /**
     * When true, requests already on the rejected list are filtered out, and a countdown dismisses
     * the window by itself.
     */
    private boolean rejeitarIgnoradas;
    /**
     * Countdown length in seconds. It is static and exibirTelaAceite overwrites it from the driver
     * configuration, so every instance shares the last value written.
     */
    private static Integer TEMPO_ACEITE_SEGUNDOS = 10;

    public FloatingAceiteWidget(Context ctx, boolean rejeitarIgnoradas) {
        // The application context outlives any activity, which matters because the overlay and the
        // activities it starts are independent of whatever screen called this constructor.
        this.ctx = ctx.getApplicationContext();

        this.rejeitarIgnoradas = rejeitarIgnoradas;

        // Posts from background callbacks must reach views on the UI thread; this handler
        // guarantees that.
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Updates the countdown and reschedules itself until time runs out. Example with 10 seconds:
     * after 3,450 ms, floor(3.45) = 3, so 7 is shown and the progress bar is set to 3,450 of
     * 10,000. When 10,000 ms have passed the result is 0, and the window is closed with
     * doStop(true).
     */
    private void contarTempoAceite() {
        // doStop nulls binding, so a tick still pending after the window closed ends the loop here
        // instead of touching released views.
        if(binding == null) {
            return;
        }

        long timeInMilliseconds = SystemClock.elapsedRealtime() - this.startingTime;

        Double segundos = Math.floor(timeInMilliseconds / 1000.0);
        int temporizadorSegundos = TEMPO_ACEITE_SEGUNDOS - segundos.intValue();

        // Drag mode shows the seconds beside the slider and moves the bar; tap mode writes the
        // seconds into the accept button's text.
        if (temporizadorSegundos > 0) {

            if(isBotaoArrastavel) {
                binding.txtTemporizadorArrastavel.setText(Integer.toString(temporizadorSegundos));
                binding.progressBarTemporizador.setProgress((int) timeInMilliseconds);
            } else {
                binding.btnAceitar.setText(Util.getDynamicString(ctx, R.string.aceitar_corrida_tempo, Integer.toString(temporizadorSegundos)));
            }

            // Drag mode ticks every 50 ms so the progress bar animates; tap mode only needs the
            // seconds label, so it ticks every 500 ms.
            if (isBotaoArrastavel) {
                handler.postDelayed(this::contarTempoAceite, ANIM_DELAY_PROGRESSBAR);
            } else {
                handler.postDelayed(this::contarTempoAceite, 500L);
            }
        } else {
            // Timeout counts as dismissing the request; view is already null when doStop ran
            // first, so a late tick does not stop twice.
            if(view != null) {
                doStop(true);
            }
        }
    }

    /**
     * Closes the window and lets the next request be shown.
     */
    public void doStop()
    {
        doStop(true);
    }

    /**
     * Closes the window. With exibirProximas false, isExibindoAceite stays true so
     * notificarCorrida keeps refusing new requests, as in the server's wait state. Teardown, the
     * finish callback and the ignore count run once per display, because a second call returns at
     * the null view.
     */
    public void doStop(boolean exibirProximas) {
        // Truth table: flag true and exibirProximas false keeps true; every other case gives
        // false.
        isExibindoAceite = isExibindoAceite ? !exibirProximas : false;

        startingTime = 0;

        if (view == null) {
            return;
        }

        // view is set to null before any teardown so that ticks, delayed lambdas and repeat calls
        // that come in meanwhile see the window as stopped.
        View thisView = view;

        view = null;

        // Listeners are removed first so taps or slider moves during the fade cannot accept or
        // reject again.
        binding.btnRejeitar.setOnClickListener(null);
        binding.btnAceitar.setOnClickListener(null);
        binding.rlObservacao.setOnClickListener(null);
        binding.seekAceite.setOnSeekBarChangeListener(null);

        // A local copy is kept because binding is set to null below, while the hint drawables
        // still have to be stopped through it.
        AceiteServiceBinding b = binding;

        // Only an attached view is faded and removed; removeView runs after ANIMATION_DURATION,
        // when the fade has finished, and the list adapters are released with it.
        if (thisView.getWindowToken() != null) {

            thisView.animate().setDuration(ANIMATION_DURATION).alpha(0);
            handler.postDelayed(() -> {
                wm.removeView(thisView);
                rotaAdapter = null;
                tagsAdapter = null;
            }, ANIMATION_DURATION);

            // The looping hint drawables only run in drag mode, where exibirTelaAceite started
            // them.
            if(isBotaoArrastavel) {
                ((AnimationDrawable) b.imgSeekAceitar.getDrawable()).stop();
                ((AnimationDrawable) b.imgSeekRejeitar.getDrawable()).stop();
            }
        }

        // binding is nulled before unbinding, and every delayed lambda checks it for null, so none
        // acts on the released layout.
        binding = null;
        b.unbind();

        if(null != onFinishCallback) {
            onFinishCallback.onFinish();
        }

        SoundManager.eliminarLoopSom();

        // Automatic disconnection. A touched request clears and saves the ignored count. An
        // untouched one, while the driver is LIVRE, is added to it; once the count reaches the
        // configured limit, the main screen opens with the logout-for-inactivity extra. Example:
        // with limit 3, the third untouched request in a row opens it.
        if (configTaxistaObj.isUsarDesconectarTaxistasAutomaticamente()) {
            if (interagiuComATela) {
                taxiObj.limparSolicitacoesIgnoradas();
                taxiObj.salvar(ctx);
            } else {
                if (taxiObj.getStatus().equals(StatusTaxiEnum.LIVRE)) {
                    taxiObj.adicionaSolicitacaoIgnorada(getSolicitacaoId());
                }

                if (taxiObj.getQuantidadeSolicitacoesIgnoradas() >= configTaxistaObj.getQuantidadeAceitesDesconectarAutomaticamente() && taxiObj.getStatus().equals(StatusTaxiEnum.LIVRE)) {

                    CrashUtil.log("Abrindo a MainTaxistaActivity pela classe FloatingAceiteWidget::doStop() com contexto: " + ctx.getClass().getSimpleName());
                    Intent activity = new Intent(ctx, MainTaxistaActivity.class);
                    activity.putExtra(Util.LOGOUT_POR_INATIVIDADE, true);
                    activity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    activity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(activity);
                }
            }
        }
    }

    /**
     * Synchronized so two requests arriving together cannot both pass the isExibindoAceite check.
     * Returns true only when the window was shown.
     */
    public synchronized boolean notificarCorrida(Object corridaJson) {
        // Reloaded before the checks because verificarAptoAceite reads the driver status and the
        // waiting-request state from these objects.
        solObj = SolicitacaoSetupObj.carregar(ctx);
        taxiObj = TaxiSetupObj.carregar(ctx);
        configTaxistaObj = ConfiguracaoTaxistaSetupObj.carregar(ctx);

        if (isExibindoAceite) {
            return false;
        }

        boolean aptoAceite = verificarAptoAceite(corridaJson);

        if (!aptoAceite) {
            return false;
        }

        // The layout mode has to be known before exibirTelaAceite builds the view.
        this.isBotaoArrastavel = "1".equals(PreferencesObj.getInstance(ctx).getTipoBotaoAceite(configTaxistaObj));

        exibirTelaAceite();
        return true;
    }

    public boolean isExibindoAceite() {
        return isExibindoAceite;
    }

    /**
     * Builds and attaches the overlay for the ride chosen by verificarAptoAceite. Any exception
     * clears isExibindoAceite. If onFinishCallback is set it is called and the method returns
     * before onExibir.
     */
    public void exibirTelaAceite() {
        isExibindoAceite = true;
        exibirAnimacaoSeekAceite = true;
        try {
            wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);

            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            // Android O and later require TYPE_APPLICATION_OVERLAY for app windows drawn over
            // other apps; older versions use TYPE_PHONE.
            int LAYOUT_FLAG;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            }

            // Inflated with no parent because the WindowManager itself becomes its parent when
            // addView runs.
            view = LayoutInflater.from(ctx).inflate(R.layout.aceite_service, null);

            // Full-screen translucent window. Not focusable and not touch-modal, so it takes no
            // keyboard focus and touches outside it pass to the windows below. The lock-screen
            // flags let it appear and turn the screen on while the device is locked.
            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    LAYOUT_FLAG,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                            | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                            | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                            | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                    PixelFormat.TRANSLUCENT);

            view.setLayoutParams(params);

            // Both per-request flags start false, so each request gets a fresh ignore decision and
            // a fresh slider latch.
            interagiuComATela = false;
            botaoArrastavelAtuou = false;

            // The service must exist before any accept path can call aceitarCorrida.
            prepararAceitarCorridaService();

            binding = AceiteServiceBindingImpl.bind(view);
            configObj = FcmConfigObj.carregar(ctx);
            taxiObj = TaxiSetupObj.carregar(ctx);
            solObj = SolicitacaoSetupObj.carregar(ctx);
            // Stores the formatted request time statically; vitoriaAceite later reads it as the
            // ride's timestamp.
            SolicitacaoSetupObj.setHoraSolicitacao(getDataHoraSolicitacao());

            configTaxistaObj = ConfiguracaoTaxistaSetupObj.carregar(ctx);

            // Needs binding and the reloaded solObj, so it runs after both are set.
            preencherInformacoes();

            if (isBotaoArrastavel) {
                binding.clBottomClicavel.setVisibility(View.GONE);
                binding.btnRejeitar.setVisibility(View.INVISIBLE);
                binding.clBottomArrastavel.setVisibility(View.VISIBLE);

                // The hint animations start one second later, when the slider has its position.
                // doStop may have run in the meantime, hence the null check.
                binding.seekAceite.postDelayed(() -> {
                    if (binding != null) {
                        progressBarAnimation = animarAceite(binding.progressBarTemporizador);
                        seekAceiteAnimation = animarAceite(binding.seekAceite);
                    }
                }, 1000L);

                binding.seekAceite.setThumb(Util.getBotaoAceiteOperacao(ctx));

                // Puts the thumb in the middle, away from both thresholds, so the driver has to
                // drag to decide.
                resetSlide(binding.seekAceite);

                binding.seekAceite.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Any movement ends the hint animations. Listeners are removed before
                        // end() so that ending them fires no callbacks.
                        if (null != progressBarAnimation) {
                            progressBarAnimation.removeAllListeners();
                            progressBarAnimation.end();
                            progressBarAnimation.cancel();
                        }

                        if (null != seekAceiteAnimation) {
                            seekAceiteAnimation.removeAllListeners();
                            seekAceiteAnimation.end();
                            seekAceiteAnimation.cancel();
                        }

                        // Keeps the countdown bar centred on the thumb. Example: thumb centre at
                        // 300 px and start padding 40 gives an x of 300 - 20 = 280.
                        Rect seekThumbBounds = seekBar.getThumb().getBounds();

                        if(null != binding) {
                            binding.progressBarTemporizador.setX((seekThumbBounds.centerX() - (seekBar.getPaddingStart() / 2f)));
                        }

                        // The first progress event above the threshold accepts with state 0. The
                        // latch stops later events of the same drag from sending a second request.
                        if (progress > PROGRESSO_ACEITE && !botaoArrastavelAtuou) {
                            interagiuComATela = true;

                            SoundManager.play(ctx, "ACEITE_RECUSA");
                            botaoArrastavelAtuou = true;
                            aceitarCorrida(0);
                            return;
                        } else if (progress < PROGRESSO_RECUSA && !botaoArrastavelAtuou) {
                            interagiuComATela = true;
                            SoundManager.vibrate(ctx, 100L, 0, 0);
                            botaoArrastavelAtuou = true;

                            if (onRejeitarCallback != null) {
                                onRejeitarCallback.onRejeitar(getSolicitacaoId());
                            }

                            RejeitarListSetupObj.getInstance().addSolicitacaoID(ctx, getSolicitacaoId());

                            doStop(true);
                            return;
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        // Once the driver touches the slider, hint animations that have not
                        // started yet are dropped as well.
                        exibirAnimacaoSeekAceite = false;

                        if (null != progressBarAnimation) {
                            progressBarAnimation.removeAllListeners();
                            progressBarAnimation.end();
                            progressBarAnimation.cancel();
                        }

                        if (null != seekAceiteAnimation) {
                            seekAceiteAnimation.removeAllListeners();
                            seekAceiteAnimation.end();
                            seekAceiteAnimation.cancel();
                        }
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // A release between the thresholds snaps the thumb back to the middle.
                        // After an accept or reject, doStop has already nulled binding, so nothing
                        // is reset.
                        if (binding != null && binding.seekAceite.getProgress() >= PROGRESSO_RECUSA && binding.seekAceite.getProgress() <= PROGRESSO_ACEITE) {
                            resetSlide(binding.seekAceite);
                        }

                        // Reset on release, so the next drag can act again if the window is still
                        // up.
                        botaoArrastavelAtuou = false;
                    }
                });

                ((AnimationDrawable) binding.imgSeekAceitar.getDrawable()).start();
                ((AnimationDrawable) binding.imgSeekRejeitar.getDrawable()).start();
            } else {
                // Tap mode routes both buttons to onClick.
                binding.btnRejeitar.setOnClickListener(this);
                binding.btnAceitar.setOnClickListener(this);
            }

            // The auto-dismiss countdown only runs with rejeitarIgnoradas. The configured wait
            // time overwrites the shared static length before the first tick.
            if(rejeitarIgnoradas && !Util.ehVazio(String.valueOf(configTaxistaObj.getTempo_espera()))) {
                this.startingTime = SystemClock.elapsedRealtime();

                TEMPO_ACEITE_SEGUNDOS = configTaxistaObj.getTempo_espera();

                contarTempoAceite();

                if (isBotaoArrastavel) {
                    // In drag mode the bar's maximum is in milliseconds, matching the elapsed
                    // milliseconds that contarTempoAceite passes to setProgress.
                    binding.progressBarTemporizador.setMax(TEMPO_ACEITE_SEGUNDOS * 1000);
                }
            }

            // Attached only once, starting fully transparent and fading in over
            // ANIMATION_DURATION.
            if (view.getWindowToken() == null) {
                view.setAlpha(0);
                wm.addView(view, params);
                view.animate().alpha(1).setDuration(ANIMATION_DURATION);
            }

            // Tells the server that this driver has seen the request.
            AvistarCorridaService.avistarCorrida(ctx, getSolicitacaoId());

            SoundManager.tocarSomDisponivel(ctx);

            // Display log record; this local solObj shadows the field. Its id comes from the last
            // viewed available ride, not from getSolicitacaoId.
            SolicitacaoRecebidaObj solObj = new SolicitacaoRecebidaObj();
            solObj.setSolicitacaoID(CorridasDisponiveisTaxiObj.getInstance().getCorridaDisponivelVisualizada());
            solObj.setTaxistaID(taxiObj.getTaxistaID());

            // Failures of this log call are only recorded as crash logs;
            // setShowErrorMessage(false) keeps them away from the driver.
            RegistroExibicaoAceiteService registroExibicaoAceiteService = new RegistroExibicaoAceiteService(ctx, new ICallback() {
                @Override
                public void callback(String msgErro, Serializable resposta) {
                    if (msgErro != null) {
                        CrashUtil.logException(new Exception(msgErro));
                    }
                }
            });

            registroExibicaoAceiteService.setShowErrorMessage(false);

            registroExibicaoAceiteService.enviar(solObj);

        } catch (Exception e) {
            CrashUtil.logException(e);

            isExibindoAceite = false;

            if(null != onFinishCallback) {
                onFinishCallback.onFinish();

                return;
            }
        }

        if(null != onExibirCallback) {
            onExibirCallback.onExibir();
        }
    }

    /**
     * Decides whether the request may be shown, and as a side effect stores its type and ride
     * object in the fields the getters read, even when the answer is false. Checks in order:
     * overlay permission, null input, known type, the rejected list, then driver status. Example:
     * a LIVRE driver with no current request passes every check and gets true.
     */
    private boolean verificarAptoAceite(Object corridaJson) {
        boolean certoParaAceite = false;

        if (!ManagerUtil.hasSystemOverlayPermission(ctx)) {
            return certoParaAceite;
        }

        if (corridaJson == null) {
            return certoParaAceite;
        }

        // Only these three types are accepted; any other object is refused after tipoCorrida keeps
        // its previous value.
        if (corridaJson instanceof CorridasDisponiveisObj.CorridaJson) {
            tipoCorrida = TipoCorridaEnum.DISPONIVEIS;
            corridaEscolhidaDisponivel = (CorridasDisponiveisObj.CorridaJson) corridaJson;
            this.eventos = corridaEscolhidaDisponivel.getEventoSolicitacaos();
        } else if (corridaJson instanceof CorridasPendentesObj.CorridaPendenteJson) {
            tipoCorrida = TipoCorridaEnum.PENDENTES;
            corridaEscolhidaPendente = (CorridasPendentesObj.CorridaPendenteJson) corridaJson;
        } else if(corridaJson instanceof CorridasProgramadasObj.CorridaProgramadaJson) {
            tipoCorrida = TipoCorridaEnum.PROGRAMADAS;
            corridaEscolhidaProgramada = (CorridasProgramadasObj.CorridaProgramadaJson) corridaJson;
        } else {
           return certoParaAceite;
        }

        if(this.rejeitarIgnoradas) {
            RejeitarListSetupObj rejeitarList = RejeitarListSetupObj.getInstance();

            // A request is skipped if its id, or the id of its first event, was rejected before.
            if (rejeitarList.isSolicitacaoIDRejected(getSolicitacaoId()) || (this.eventos.length > 0 && rejeitarList.isEventoSolicitacaoIDRejected(this.eventos[0].getId()))) {
                return certoParaAceite;
            }
        }

        // A driver who is not LIVRE and already has a waiting request is refused.
        if (taxiObj.getStatus() != StatusTaxiEnum.LIVRE && solObj.getSolicitacaoEspera() != null) {
            return certoParaAceite;
        } else if (!Util.ehVazio(solObj.getSolicitacaoID())) {
            if (!solObj.isDisponivelSolicitacaoEmEspera(ctx)) {
                return certoParaAceite;
            }
        }

        // Final rule: allowed when a waiting slot is free or when the driver is not OCUPADO.
        if (solObj.isDisponivelSolicitacaoEmEspera(ctx) || taxiObj.getStatus() != StatusTaxiEnum.OCUPADO) {
            certoParaAceite = true;
        }

        return certoParaAceite;
    }

    /**
     * Converts the ride's values into display strings and sets each view's visibility from whether
     * its string is empty. It also persists the corporate flag of the ride, which the accept paths
     * set again before sending.
     */
    private void preencherInformacoes() {
        String valorGanho = "";
        String valorKm = "";
        String estimativaKm = "";
        String fatorDinamica = "";

        String estimativaKmPassageiro;

        // Zero or negative earnings leave the string empty, which hides the earnings view.
        if (getValorGanho() > 0) {
            valorGanho = Util.formatarMoeda(getValorGanho(), ConfiguracaoTaxistaSetupObj.carregar(ctx).getSiglaMoeda());
        }

        // Price per km is shown only when the ride allows it and the value is positive.
        if (isExibirValorKmAceite()) {
            if (getValorKm() > 0) {
                valorKm = ctx.getString(R.string.valor_km, Util.formatarMoeda(getValorKm(), ConfiguracaoTaxistaSetupObj.carregar(ctx).getSiglaMoeda()));
            }
        }

        binding.clInfoValorKm.setVisibility(!Util.ehVazio(valorKm) ? View.VISIBLE : View.GONE);
        // The generic new-request label replaces the values when there is neither earnings nor
        // price per km and the ride is not scheduled.
        binding.txtNovaSolicitacao.setVisibility(Util.ehVazio(valorGanho) && Util.ehVazio(valorKm) && !isCorridaProgramada() ? View.VISIBLE : View.GONE);

        String paradas = "";
        // The stop count arrives as text and is parsed: 1 uses the singular string, more than 1
        // the plural, and 0 leaves it empty. Non-numeric text throws and ends up in
        // exibirTelaAceite's catch.
        if (!Util.ehVazio(getQtdParadas())) {
            int qtd = Integer.parseInt(getQtdParadas());
            if (qtd == 1) {
                paradas = ctx.getString(R.string.qtd_parada, 1);
            } else if (qtd > 1) {
                paradas = ctx.getString(R.string.qtd_paradas, qtd);
            }
        }

        estimativaKm = Util.formatarDistanciaKm(getEstimativaKm());

        // Distance to the pickup comes from calcularDistancia, which for an available ride without
        // a distance entry logs it and closes the window.
        estimativaKmPassageiro = Util.formatarDistanciaKm(getEstimativaKmPartida());
        
        fatorDinamica = getFatorDinamica();

        binding.txtValorGanho.setVisibility(Util.ehVazio(valorGanho) ? View.GONE : View.VISIBLE);
        binding.llSolicitacaoAgendada.setVisibility(isCorridaProgramada() ? View.VISIBLE : View.GONE);

        // Deliveries show total distance, stops and nothing about the passenger. Passenger rides
        // show pickup distance, surge factor and rating instead.
        if(DetalhesCorridaJson.TIPO_OPERACAO_ENTREGA.equals(getTipoOperacao())) {
            binding.llEstimativaKmPassageiro.setVisibility(View.GONE);
            binding.llFatorDinamica.setVisibility(View.GONE);
            binding.llEstimativaKm.setVisibility(Util.ehVazio(estimativaKm) ? View.GONE : View.VISIBLE);
            binding.llParadas.setVisibility(Util.ehVazio(getQtdParadas()) ? View.GONE : View.VISIBLE);
            binding.llAvaliacaoMedia.setVisibility(View.GONE);
        } else {
            binding.llEstimativaKmPassageiro.setVisibility(Util.ehVazio(estimativaKmPassageiro) ? View.GONE : View.VISIBLE);
            binding.llFatorDinamica.setVisibility(Util.ehVazio(fatorDinamica) ? View.GONE : View.VISIBLE);
            binding.llEstimativaKm.setVisibility(View.GONE);
            binding.llParadas.setVisibility(View.GONE);
            binding.llAvaliacaoMedia.setVisibility(Util.ehVazio(getAvaliacaoMedia()) ? View.GONE : View.VISIBLE);
        }

        binding.btnAceitar.setVisibility(isExibirAceitar() ? View.VISIBLE : View.GONE);
        binding.btnRejeitar.setVisibility(isExibirRejeitar() ? View.VISIBLE : View.GONE);

        binding.rlObservacao.setVisibility(!Util.ehVazio(getObservacao()) ? View.VISIBLE : View.GONE);

        binding.txtObservacao.setText(getObservacao());

        // Ellipsis can only be detected after layout, hence the 100 ms delay. When the text is
        // cut, tapping the note toggles between 2 and 10 lines and rotates the arrow.
        handler.postDelayed(() -> {
            if (binding == null) {
                return;
            }

            if (Util.hasEllipsis(binding.txtObservacao)) {
                binding.imgExpandir.setVisibility(View.VISIBLE);

                binding.rlObservacao.setOnClickListener(view1 -> {
                    if (binding.txtObservacao.getMaxLines() == 2) {
                        binding.txtObservacao.setMaxLines(10);
                        binding.imgExpandir.animate().rotation(90);
                    } else {
                        binding.txtObservacao.setMaxLines(2);
                        binding.imgExpandir.animate().rotation(-90);
                    }
                });
            } else {
                binding.imgExpandir.setVisibility(View.GONE);
            }
        }, 100);

        binding.txtOS.setText("#" + getSolicitacaoId());
        binding.txtEstimativaKmPassageiro.setText(estimativaKmPassageiro);

        // Locale.ENGLISH always uses a dot as decimal separator; "1.5" becomes "1.5x" and "2"
        // becomes "2.0x". Text that is not a number throws here.
        if(!Util.ehVazio(fatorDinamica)) {
            float formatted = Float.parseFloat(fatorDinamica);

            binding.txtFatorDinamica.setText(String.format(Locale.ENGLISH, "%.1fx", formatted));
        }

        binding.txtEstimativaKm.setText(estimativaKm);
        binding.txtParadas.setText(paradas);
        binding.txtValorGanho.setText(valorGanho);
        binding.txtValorKm.setText(valorKm);
        binding.txtAvaliacaoMedia.setText(getAvaliacaoMedia());

        binding.btnAceitar.setText(Util.getDynamicString(ctx, R.string.aceitar_corrida));

        carregarRota(ctx, binding.rvRota);
        carregarTags(ctx, binding.rvTags);

        // Tickets and vouchers both mark the ride as corporate in the saved request state.
        solObj.setCorridaCoorporativa(isPedidoViaTicket() || isPedido_via_voucher());
        solObj.salvar(ctx);
    }

    /**
     * Distance from driver to pickup, in km. Uses local variables only, so it can be called for
     * any ride object without changing the fields. Returns 0 for null, unknown types and scheduled
     * rides. An available ride reads the first entry of its first event; a pending ride reads its
     * own field.
     */
    public double calcularDistancia(Object corridaJson) {
        double distancia = 0.0;

        if (corridaJson == null) {
            return distancia;
        }

        TipoCorridaEnum tipoCorrida;
        CorridasDisponiveisObj.CorridaJson corridaEscolhidaDisponivel = null;
        CorridasPendentesObj.CorridaPendenteJson corridaEscolhidaPendente = null;

        if (corridaJson instanceof CorridasDisponiveisObj.CorridaJson) {
            tipoCorrida = TipoCorridaEnum.DISPONIVEIS;
            corridaEscolhidaDisponivel = (CorridasDisponiveisObj.CorridaJson) corridaJson;
        } else if (corridaJson instanceof CorridasPendentesObj.CorridaPendenteJson) {
            tipoCorrida = TipoCorridaEnum.PENDENTES;
            corridaEscolhidaPendente = (CorridasPendentesObj.CorridaPendenteJson) corridaJson;
        } else if(corridaJson instanceof CorridasProgramadasObj.CorridaProgramadaJson) {
            tipoCorrida = TipoCorridaEnum.PROGRAMADAS;
        } else {
            return distancia;
        }

        if(tipoCorrida == TipoCorridaEnum.PROGRAMADAS) {
            return 0;
        }

        Double distanciaKm = 0.0;

        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            CorridasDisponiveisObj.EventoSolicitacao[] eventoSolicitacaos = corridaEscolhidaDisponivel.getEventoSolicitacaos();

            // If there is no event, or no driver entry in it, the missing distance is logged and
            // this widget's window is closed.
            if(eventoSolicitacaos.length > 0 && eventoSolicitacaos[0].getTaxistaEventoSolicitacaos().length > 0) {
                distanciaKm = Double.valueOf(eventoSolicitacaos[0].getTaxistaEventoSolicitacaos()[0].getDistancia_km());
            } else {
                CrashUtil.logException(new Exception("Solicitação sem distância, vamos esconder..."));

                doStop();
            }
        } else {
            distanciaKm = corridaEscolhidaPendente.getDistancia_km();
        }

        distancia = distanciaKm;

        return distancia;
    }

    /**
     * Builds the route list in order: pickup, then stops, then destination. Each address is joined
     * as "address - neighbourhood". Example: "Rua A" and "Centro" give "Rua A - Centro". The
     * adapter gets the pickup distance only for deliveries and the total estimate only for
     * passenger rides, 0 otherwise.
     */
    public void carregarRota(Context ctx, RecyclerView rvRota) {
        ArrayList<ParadaObj> paradas = getParadas();

        ArrayList<EnderecoRota> enderecos = new ArrayList<>();

        ConfiguracaoTaxistaSetupObj configTaxista = ConfiguracaoTaxistaSetupObj.carregar(ctx);

        EnderecoRota er;

        if (!Util.ehVazio(getEndereco())) {
            er = new EnderecoRota();

            String endereco = getEndereco();
            if (!Util.ehVazio(getBairro())) {
                endereco += (Util.ehVazio(endereco) ? "" : " - ") + getBairro();
            }
            // The city is appended only when it differs, ignoring case, from the city configured
            // for the driver's fare area.
            endereco += (Util.ehVazio(getCidade()) || getCidade().equalsIgnoreCase(configTaxista.getNomeCidadeBandeira())) ? "" : (", " + getCidade());

            er.setEndereco(endereco);
            er.setTipo(EnderecoRota.ENDERECO_PARTIDA);
            enderecos.add(er);
        }

        if (paradas != null && !paradas.isEmpty()) {
            for (ParadaObj parada : paradas) {
                er = new EnderecoRota();

                String endereco = parada.getEndereco_parada();
                if (!Util.ehVazio(parada.getBairro_parada())) {
                    endereco += (Util.ehVazio(endereco) ? "" : " - ") + parada.getBairro_parada();
                }
                er.setEndereco(endereco);
                er.setTipo(EnderecoRota.ENDERECO_PARADA);
                enderecos.add(er);
            }
        } else if (getQtdParadasRota() > 0) {
            er = new EnderecoRota();
            er.setEndereco("");
            er.setTipo(EnderecoRota.ENDERECO_PARADA);
            enderecos.add(er);
        }

        if (!Util.ehVazio(getEnderecoDesejado())) {
            er = new EnderecoRota();

            String endereco = getEnderecoDesejado();
            // The separator is added only when both address and neighbourhood are present; the
            // neighbourhood alone is appended without it.
            endereco += Util.ehVazio(getBairroDesejado()) ? "" : (Util.ehVazio(endereco) ? "" : " - ");
            endereco += Util.ehVazio(getBairroDesejado()) ? "" : getBairroDesejado();
            er.setEndereco(endereco);
            er.setTipo(EnderecoRota.ENDERECO_DESTINO);
            enderecos.add(er);
        }

        // With no address at all the list is hidden rather than given an empty adapter.
        if (enderecos.size() > 0) {
            rotaAdapter = new RotaAdapter(ctx, R.layout.list_rota_floating_aceite_row, true, getQtdParadasRota(), enderecos, getNomeEmpresa(),
                    DetalhesCorridaJson.TIPO_OPERACAO_ENTREGA.equals(getTipoOperacao()) ? getEstimativaKmPartida() : 0,
                    DetalhesCorridaJson.TIPO_OPERACAO_PASSAGEIRO.equals(getTipoOperacao()) ? getEstimativaKm() : 0,
                    getTipoOperacao(),
                    isRetorno_rota());
            rvRota.setLayoutManager(new LinearLayoutManager(ctx));
            rvRota.setAdapter(rotaAdapter);
        } else {
            rvRota.setVisibility(View.GONE);
        }
    }

    /**
     * Tags appear in a horizontal row; with a null or empty array the list is hidden.
     */
    public void carregarTags(Context ctx, RecyclerView rvTags) {
        if(getTags() != null && getTags().length > 0) {
            tagsAdapter = new TagsAdapter(ctx, getTags());
            LinearLayoutManager llm = new LinearLayoutManager(ctx);
            llm.setOrientation(RecyclerView.HORIZONTAL);
            rvTags.setLayoutManager(llm);
            rvTags.setAdapter(tagsAdapter);
        } else {
            rvTags.setVisibility(View.GONE);
        }
    }

    /**
     * Accept shows when a waiting slot is free for a non-scheduled ride. Otherwise it shows unless
     * the driver is OCUPADO or the ride is scheduled.
     */
    public boolean isExibirAceitar() {
        if (solObj.isDisponivelSolicitacaoEmEspera(ctx) && tipoCorrida != TipoCorridaEnum.PROGRAMADAS) {
            return true;
        }

        return taxiObj.getStatus() == StatusTaxiEnum.OCUPADO || tipoCorrida == TipoCorridaEnum.PROGRAMADAS ? false : true;
    }

    /**
     * Same first rule as accept; otherwise reject shows only for available rides of a driver who
     * is not OCUPADO.
     */
    public boolean isExibirRejeitar() {
        if (solObj.isDisponivelSolicitacaoEmEspera(ctx) && tipoCorrida != TipoCorridaEnum.PROGRAMADAS) {
            return true;
        }

        return taxiObj.getStatus() == StatusTaxiEnum.OCUPADO || tipoCorrida != TipoCorridaEnum.DISPONIVEIS ? false : true;
    }

    /**
     * Like most getters below, it reads the field of the ride object that matches tipoCorrida. The
     * value is only valid after verificarAptoAceite has stored a ride.
     */
    private String getSolicitacaoId() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel.getId();
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return corridaEscolhidaPendente.getId();
        } else {
            return corridaEscolhidaProgramada.getId();
        }
    }

    /**
     * Formatted request time: from the first event for available rides, from the ride itself for
     * pending rides, and null for scheduled rides or when there is no event.
     */
    private String getDataHoraSolicitacao() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel.getEventoSolicitacaos().length > 0 ? Util.getHoraFormatada(corridaEscolhidaDisponivel.getEventoSolicitacaos()[0].getData_hora()) : null;
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return Util.getHoraFormatada(corridaEscolhidaPendente.getData_hora_solicitacao());
        } else {
            return null;
        }
    }

    private String getDataHoraFormatada() {
        StringBuilder formatada = new StringBuilder();

        formatada.append(Util.getDataFormatada(corridaEscolhidaProgramada.getData()));
        formatada.append(" - ");
        formatada.append(corridaEscolhidaProgramada.getHora().substring(0, 2));
        formatada.append("h");
        formatada.append(corridaEscolhidaProgramada.getHora().substring(3, 5));

        return formatada.toString();
    }

    private String getObservacao() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel.getObservacao();
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return corridaEscolhidaPendente.getObservacao();
        } else {
            return corridaEscolhidaProgramada.getObservacao();
        }
    }

    private String[] getTags() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel.getTags();
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return corridaEscolhidaPendente.getTags();
        } else {
            return corridaEscolhidaProgramada.getTags();
        }
    }

    private Double getFatorPelaObservacao() {
        String obs = getObservacao();

        if(!Util.ehVazio(obs) && obs.contains(tarifaDinamicaHardCoded)) {
            try {
                int index = obs.indexOf(tarifaDinamicaHardCoded) + tarifaDinamicaHardCoded.length();
                String substr = obs.substring(index, obs.indexOf("x", index));

                if(substr.contains(",") && !substr.contains(".")) {
                    substr = substr.replace(",", ".");
                }

                return Double.parseDouble(substr.trim());
            } catch (Exception e) {
                CrashUtil.logException(e);
            }
        }

        return null;
    }

    /**
     * Driver notice text; isCorridaProgramada looks at its prefix.
     */
    private String getNota() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel.getAviso_taxista();
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return corridaEscolhidaPendente.getAviso_taxista();
        } else {
            return corridaEscolhidaProgramada.getAviso_taxista();
        }
    }

    /**
     * Scheduled means the notice, upper-cased, starts with the prefix constant. Deliveries never
     * count, whatever the notice says.
     */
    private boolean isCorridaProgramada() {
        return getNota() != null && getNota().toUpperCase().startsWith(PARAM_PROGRAMADA_TEXTO) && !DetalhesCorridaJson.TIPO_OPERACAO_ENTREGA.equals(getTipoOperacao());
    }

    private boolean isPedidoViaTicket() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel.isPedido_via_ticket();
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return corridaEscolhidaPendente.isPedido_via_ticket();
        } else {
            return corridaEscolhidaProgramada.isPedido_via_ticket();
        }
    }

    private boolean isPedido_via_voucher() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel.isPedido_via_voucher();
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return corridaEscolhidaPendente.isPedido_via_voucher();
        } else {
            return corridaEscolhidaProgramada.isPedido_via_voucher();
        }
    }

    private String getCategoriaString() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel.getNome_categoria();
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return corridaEscolhidaPendente.getNome_categoria();
        } else {
            return corridaEscolhidaProgramada.getNome_categoria();
        }
    }

    private String getTipoOperacao() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel.getTipo_operacao();
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return corridaEscolhidaPendente.getTipo_operacao();
        } else {
            return corridaEscolhidaProgramada.getTipo_operacao();
        }
    }

    private String getEndereco() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel.getEndereco_partida();
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return corridaEscolhidaPendente.getEndereco_partida();
        } else {
            return corridaEscolhidaProgramada.getEndereco_partida();
        }
    }

    private String getBairro() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel.getBairro_partida();
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return corridaEscolhidaPendente.getBairro_partida();
        } else {
            return corridaEscolhidaProgramada.getBairro_partida();
        }
    }

    private String getCidade() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel.getNome_cidade_partida();
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return corridaEscolhidaPendente.getNome_cidade_partida();
        } else {
            return corridaEscolhidaProgramada.getNome_cidade_partida();
        }
    }

    private String getApelido() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel.getApelido_endereco_partida();
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return corridaEscolhidaPendente.getApelido_endereco_partida();
        } else {
            return corridaEscolhidaProgramada.getApelido_endereco_partida();
        }
    }

    private String getBandeira() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel.getNome_bandeira_chamada();
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return corridaEscolhidaPendente.getNome_bandeira_chamada();
        } else {
            return null;
        }
    }

    private Boolean getSolicitacao_via_app() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel.getSolicitacao_via_app();
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return corridaEscolhidaPendente.getSolicitacao_via_app();
        } else {
            return corridaEscolhidaProgramada.getSolicitacao_via_app();
        }
    }

    /**
     * May return null or an empty list; carregarRota handles both.
     */
    private ArrayList<ParadaObj> getParadas() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel.getParadas();
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return corridaEscolhidaPendente.getParadas();
        } else {
            return corridaEscolhidaProgramada.getParadas();
        }
    }

    private int getQtdParadasRota() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel.getQtd_paradas_rota();
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return corridaEscolhidaPendente.getQtd_paradas_rota();
        } else {
            return corridaEscolhidaProgramada.getQtd_paradas_rota();
        }
    }

    private String getQtdParadas() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel.getQtd_paradas();
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return corridaEscolhidaPendente.getQtd_paradas();
        } else {
            return corridaEscolhidaProgramada.getQtd_paradas();
        }
    }

    private float getPercDesconto() {
        Float perc = null;

        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            perc = corridaEscolhidaDisponivel.getPerc_desconto();
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            perc = corridaEscolhidaPendente.getPerc_desconto();
        } else if (tipoCorrida == TipoCorridaEnum.PROGRAMADAS) {
            perc = corridaEscolhidaProgramada.getPerc_desconto();
        }

        if (perc == null) {
            return 0.0f;
        } else {
            return perc.floatValue();
        }
    }

    private String getNomeEmpresa() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel.getNomeEmpresa();
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return corridaEscolhidaPendente.getNomeEmpresa();
        } else {
            return corridaEscolhidaProgramada.getNomeEmpresa();
        }
    }

    private String getEnderecoDesejado() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel.getEndereco_desejado();
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return corridaEscolhidaPendente.getEndereco_desejado();
        } else {
            return corridaEscolhidaProgramada.getEndereco_desejado();
        }
    }

    private String getBairroDesejado() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel.getBairro_desejado();
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return corridaEscolhidaPendente.getBairro_desejado();
        } else {
            return corridaEscolhidaProgramada.getBairro_desejado();
        }
    }

    /**
     * Returns the ride object so it can be passed to calcularDistancia.
     */
    private Object getObjeto() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel;
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return corridaEscolhidaPendente;
        } else {
            return corridaEscolhidaProgramada;
        }
    }

    private boolean isRetorno_rota() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel.isRetorno_rota();
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return corridaEscolhidaPendente.isRetorno_rota();
        } else {
            return corridaEscolhidaProgramada.isRetorno_rota();
        }
    }

    private double getValorGanho() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel.getValor_ganho();
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return corridaEscolhidaPendente.getValor_ganho();
        } else {
            return corridaEscolhidaProgramada.getValor_ganho();
        }
    }

    private double getValorKm() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel.getValorKm();
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return corridaEscolhidaPendente.getValorKm();
        } else {
            return corridaEscolhidaProgramada.getValorKm();
        }
    }

    private boolean isExibirValorKmAceite() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel.isExibirValorKmAceiteApp();
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return corridaEscolhidaPendente.isExibirValorKmAceiteApp();
        } else {
            return corridaEscolhidaProgramada.isExibirValorKmAceiteApp();
        }
    }

    private double getEstimativaKm() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel.getEstimativa_km();
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return corridaEscolhidaPendente.getEstimativa_km();
        } else {
            return corridaEscolhidaProgramada.getEstimativa_km();
        }
    }

    /**
     * Recomputed on each call; for an available ride without distance data every call logs and
     * runs doStop.
     */
    private double getEstimativaKmPartida() {
        return calcularDistancia(getObjeto());
    }

    private String getFatorDinamica () {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel.getFator();
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return corridaEscolhidaPendente.getFator();
        } else {
            return corridaEscolhidaProgramada.getFator();
        }
    }

    /**
     * A rating of 0.0 counts as missing and returns null, which hides the view. The default locale
     * decides the separator: 4.56 becomes "4.6" or "4,6".
     */
    private String getAvaliacaoMedia() {
        String avaliacaoMedia = null;

        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            if (corridaEscolhidaDisponivel.getAvaliacaoMedia() != 0.0) {
                avaliacaoMedia = String.format("%.01f", corridaEscolhidaDisponivel.getAvaliacaoMedia());
            }
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            if (corridaEscolhidaPendente.getAvaliacaoMedia() != 0.0) {
                avaliacaoMedia = String.format("%.01f", corridaEscolhidaPendente.getAvaliacaoMedia());
            }
        } else {
            if (corridaEscolhidaProgramada.getAvaliacaoMedia() != 0.0) {
                avaliacaoMedia = String.format("%.01f", corridaEscolhidaProgramada.getAvaliacaoMedia());
            }
        }

        return avaliacaoMedia;
    }

    /**
     * Handles the tap-mode controls. Accept is ignored within 800 ms of the countdown start; with
     * no countdown, startingTime is 0, so the difference is large and the tap passes. Accept
     * builds the request from freshly loaded setup with state 0. Reject records the id; the
     * background tap only closes the window, so that request still counts as ignored.
     */
    @Override
    public void onClick(View view) {
        if(view.getId() == binding.btnAceitar.getId() || view.getId() == binding.layAceitar.getId()) {
            // ignora toques logo após a tela ser exibida
            if (SystemClock.elapsedRealtime() - startingTime < 800L) {
                return;
            }

            // Marking the interaction stops doStop from counting this request as ignored.
            this.interagiuComATela = true;

            if(null != onAceitarCallback) {
                onAceitarCallback.onAceitar(getSolicitacaoId(), isPedidoViaTicket(), isPedido_via_voucher());
            }

            FcmConfigObj fcmConfigObj = FcmConfigObj.carregar(ctx);
            TaxiSetupObj taxiSetupObj = TaxiSetupObj.carregar(ctx);
            SolicitacaoSetupObj solicitacaoSetupObj = SolicitacaoSetupObj.carregar(ctx);

            AceitarCorridaObj aceitarCorridaObj = new AceitarCorridaObj();
            aceitarCorridaObj.setId(getSolicitacaoId());
            aceitarCorridaObj.setUser_id(fcmConfigObj.getToken());
            aceitarCorridaObj.setTaxista_id(taxiSetupObj.getTaxistaID());
            aceitarCorridaObj.setVersao(ManagerUtil.getAppVersion(ctx));
            aceitarCorridaObj.setEstadoAceite(0);

            solicitacaoSetupObj.setCorridaCoorporativa(isPedidoViaTicket() || isPedido_via_voucher());
            solicitacaoSetupObj.salvar(ctx);

            aceitarCorrida(aceitarCorridaObj);

            return;
        } else if (view.getId() == binding.btnRejeitar.getId() || view.getId() == binding.layRecusar.getId()) {
            this.interagiuComATela = true;

            if (onRejeitarCallback != null) {
                onRejeitarCallback.onRejeitar(getSolicitacaoId());
            }

            // The rejected list lets verificarAptoAceite skip this request if it arrives again.
            RejeitarListSetupObj.getInstance().addSolicitacaoID(ctx, getSolicitacaoId());

            doStop(true);
        } else if (view.getId() == binding.clBackground.getId()) {
            doStop(true);
        }
    }

    /**
     * The setters are protected so that subclasses, which own the listeners, can register them.
     */
    protected void setOnExibirCallback(OnExibirCallback onExibirCallback) {
        this.onExibirCallback = onExibirCallback;
    }

    protected void setOnFinishCallback(OnFinishCallback onFinishCallback) {
        this.onFinishCallback = onFinishCallback;
    }

    protected void setOnAceitarCallback(OnAceitarCallback onAceitarCallback) {
        this.onAceitarCallback = onAceitarCallback;
    }

    protected void setOnRejeitarCallback(OnRejeitarCallback onRejeitarCallback) {
        this.onRejeitarCallback = onRejeitarCallback;
    }

    protected void setOnVitoriaAceiteCallback(OnVitoriaAceiteCallback onVitoriaAceiteCallback) {
        this.onVitoriaAceiteCallback = onVitoriaAceiteCallback;
    }

    protected void setOnDerrotaAceiteCallback(OnDerrotaAceiteCallback onDerrotaAceiteCallback) {
        this.onDerrotaAceiteCallback = onDerrotaAceiteCallback;
    }

    protected void setOnFalhaAceiteCallback(OnFalhaAceiteCallback onFalhaAceiteCallback) {
        this.onFalhaAceiteCallback = onFalhaAceiteCallback;
    }

    /**
     * The in-memory status becomes TRANSICAO while the request is in flight. The callback later
     * sets OCUPADO on a win, LIVRE on a loss, and on failure restores LIVRE or OCUPADO depending
     * on the saved request.
     */
    protected void aceitarCorrida(AceitarCorridaObj aceitarCorridaObj) {
        taxiObj.setStatus(StatusTaxiEnum.TRANSICAO);
        aceitarService.enviar(aceitarCorridaObj);
    }

    /**
     * Built once. Later calls only set the flag again, so the callback created here serves every
     * later request.
     */
    protected void prepararAceitarCorridaService() {
        if (aceitarService != null) {
            aceitarService.setShowErrorMessage(false);
            return;
        }

        aceitarService = new AceitarCorridaService(ctx, new ICallbackIncompletePost() {
            @Override
            public void callback(String msgErro, Serializable resposta) {
                // The answer is moved onto the main thread because it shows toasts and closes the
                // window.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Stays true when the response is missing, when a status handler returns
                        // false, or when a success carries none of the three statuses; the generic
                        // failure handling below then runs.
                        boolean chamarToast = true;

                        if (resposta != null) {
                            AceitarCorridaObj aco = (AceitarCorridaObj) resposta;

                            if (aco.isSuccess()) {
                                // Wait state: esperaAceite schedules the second accept, and
                                // doStop(false) closes the window while still blocking new
                                // requests.
                                if (aco.getResponse().getStatusAceite() == AceitarCorridaObj.StatusAceiteEnum.ESPERA) {
                                    chamarToast = !esperaAceite(aco);
                                    doStop(false);
                                } else if (aco.getResponse().getStatusAceite() == AceitarCorridaObj.StatusAceiteEnum.DERROTA) {
                                    chamarToast = !derrotaAceite(aco);
                                    isExibindoAceite = false;
                                } else if (aco.getResponse().getStatusAceite() == AceitarCorridaObj.StatusAceiteEnum.VITORIA) {
                                    chamarToast = !vitoriaAceite(aco);
                                    doStop(true);
                                }
                            } else {
                                // A version error means the app has to be updated: an update
                                // notification is shown and the main screen is restarted with the
                                // update extra.
                                if(!Util.ehVazio(aco.getError("versao"))) {
                                    exibirNotificacaoAtualizacao();

                                    Intent activity = new Intent(ctx, MainTaxistaActivity.class);
                                    activity.putExtra("atualizacao_app", true);
                                    activity.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                    activity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    activity.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    activity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    ctx.startActivity(activity);
                                }

                                if (onFalhaAceiteCallback != null) {
                                    onFalhaAceiteCallback.onFalhaAceite(getSolicitacaoId());
                                }

                                // The failure is fully handled here, so the return skips the
                                // generic failure handling.
                                doStop();

                                return;
                            }
                        }

                        if (chamarToast) {
                            if (solObj.getSolicitacao() != null) {
                                // volta o status para LIVRE novamente
                                taxiObj.setStatus(StatusTaxiEnum.LIVRE);
                            } else {
                                // volta o status para OCUPADO novamente
                                taxiObj.setStatus(StatusTaxiEnum.OCUPADO);
                            }

                            // The failure callback gets the request id when the server sent a
                            // message, and null when the default message was shown.
                            boolean mostrarMsgDefault = true;

                            if (!Util.ehVazio(msgErro)) {
                                mostrarMsgDefault = false;
                                Toast.makeText(ctx, msgErro, Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(ctx, ctx.getText(R.string.falha_aceitar_solicitacao), Toast.LENGTH_LONG).show();
                            }

                            if (onFalhaAceiteCallback != null) {
                                onFalhaAceiteCallback.onFalhaAceite(mostrarMsgDefault ? null : getSolicitacaoId());
                            }

                            doStop();
                        }
                    }
                });
            }

            @Override
            public void onIncompletePost(Throwable jsonSyntaxException) {
                if (solObj.getSolicitacao() != null) {
                    taxiObj.setStatus(StatusTaxiEnum.LIVRE);
                } else {
                    taxiObj.setStatus(StatusTaxiEnum.OCUPADO);
                }

                Toast.makeText(ctx, ctx.getText(R.string.falha_aceitar_solicitacao), Toast.LENGTH_LONG).show();
            }

        });

        aceitarService.setShowErrorMessage(false);
    }

    /**
     * Posts a high-priority notification whose tap opens the app's store page. The notification
     * with the other id is cancelled first. FLAG_UPDATE_CURRENT replaces the extras of an earlier
     * pending intent with the same request code, and the immutable flag comes from the shared
     * helper.
     */
    private void exibirNotificacaoAtualizacao() {
        NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.cancel(4);

        final String appPackageName = ctx.getPackageName();

        Intent intentPlayStore;
        try {
            intentPlayStore = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
            intentPlayStore.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (ActivityNotFoundException anfe) {
            intentPlayStore = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
            intentPlayStore.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intentPlayStore);
        }

        String conteudo = ctx.getString(R.string.nova_atualizacao_disponivel);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(ctx, Util.NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(ctx.getString(R.string.nova_atualizacao))
                .setTicker(conteudo)
                .setContentText(conteudo)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_launcher))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(conteudo))
                .setWhen(System.currentTimeMillis())
                .setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS)
                .setAutoCancel(true);

        int NOTIFICATION_ID = 116;

        final int flags = PendingIntent.FLAG_UPDATE_CURRENT | ManagerUtil.getSafeImmutableFlag();

        notificationBuilder.setContentIntent(PendingIntent.getActivity(ctx, 0, intentPlayStore, flags));

        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
    }

    /**
     * Server asked the driver to wait. The wait time is clamped at zero and converted to
     * milliseconds; a toast repeats about every 4 s, and when time is up the accept is sent again
     * with state 1. This works after doStop(false) because doStop does not clear the ride fields
     * or configObj.
     */
    protected boolean esperaAceite(AceitarCorridaObj aceitarCorridaObj) {
        int tempoEspera = Math.max(aceitarCorridaObj.getResponse().getTempo_espera(), 0);

        new CountDownTimer(tempoEspera * 1000, 4000L) {

            @Override
            public void onTick(long millisUntilFinished) {
                Toast.makeText(ctx, R.string.selecao_motorista, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                aceitandoCorrida = false;

                FloatingAceiteWidget.this.aceitarCorrida(1);
            }
        }.start();

        return true;
    }

    /**
     * Marks the request as handled so doStop does not count it as ignored. The event id from the
     * hook goes on the rejected list, though the base hook returns null so nothing is added. The
     * driver goes back to LIVRE and sees the server message, then subclasses are notified.
     */
    protected boolean derrotaAceite(AceitarCorridaObj aceitarCorridaObj) {
        this.interagiuComATela = true;

        RejeitarListSetupObj rejeitarList = RejeitarListSetupObj.getInstance();

        if (getCorridaEventoSolicitacaoID() != null) {
            rejeitarList.addEventoSolicitacaoID(ctx, getCorridaEventoSolicitacaoID());
        }

        taxiObj.setStatus(StatusTaxiEnum.LIVRE);

        Toast.makeText(ctx, aceitarCorridaObj.getResponse().getMessage(), Toast.LENGTH_LONG).show();

        onPostDerrotaAceite();

        if(null != onDerrotaAceiteCallback) {
            onDerrotaAceiteCallback.onDerrotaAceite(aceitarCorridaObj.getId());
        }

        return true;
    }

    /**
     * Stores the won ride. Status OCUPADO is saved, solObj is filled from the response details
     * with km and seconds at zero, and the timestamp saved at display is used. The available-ride
     * list is cleared. Any exception returns false, which makes the callback run the generic
     * failure handling.
     */
    protected boolean vitoriaAceite(AceitarCorridaObj aceitarCorridaObj) {
        this.interagiuComATela = true;

        try {
            Util.showIconStatusBar(ctx, StatusTaxiEnum.getText(StatusTaxiEnum.OCUPADO.getData(), ctx));

            taxiObj.setStatus(StatusTaxiEnum.OCUPADO);
            taxiObj.salvar(ctx);

            DetalhesCorridaJson detalhesCorridaJson = aceitarCorridaObj.getResponse().getDados_solicitacao();

            CrashUtil.log("(ACEITE)");
            solObj.updateFromDetalhesCorrida(ctx, detalhesCorridaJson);
            solObj.setKm("0");
            solObj.setSec("0");
            solObj.setTimestampSolicitacao(SolicitacaoSetupObj.getHoraSolicitacao());

            CorridasDisponiveisTaxiObj.getInstance().apagar();

            onPostAceitarCorrida(null, null);

            // Posted, so the details screen opens after the callback has run doStop(true), which
            // starts closing the overlay first.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    acompanharSolicitacao();
                }
            });

            if(null != onVitoriaAceiteCallback) {
                onVitoriaAceiteCallback.onVitoriaAceite(aceitarCorridaObj.getId());
            }
        } catch (Exception e) {
            e.printStackTrace();

            return false;
        }

        return true;
    }

    /**
     * Hook for subclasses: the event id to reject after a lost race, or null to skip that step.
     */
    protected String getCorridaEventoSolicitacaoID() {
        return null;
    }

    protected void onPostAceitarCorrida(String msgErro, Serializable resposta) {}

    protected void onPostDerrotaAceite() {}

    /**
     * Opens the ride details screen; a new task is needed because it is started from the
     * application context.
     */
    protected void acompanharSolicitacao() {
        Intent notificacaoIntent = new Intent(ctx, DetalhesCorridaActivity.class);
        notificacaoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        ctx.startActivity(notificacaoIntent);
    }

    /**
     *
     * Aceita a corrida conforme o estado desejado
     *
     */
    protected void aceitarCorrida(int estadoAceite) {
        // Shared by the slider, which sends state 0, and by the wait timer, which sends state 1.
        // Without a ride id nothing is sent.
        String id = getSolicitacaoId();

        if(id == null) {
            return;
        }

        AceitarCorridaObj aceitarCorridaObj = new AceitarCorridaObj();
        aceitarCorridaObj.setId(getSolicitacaoId());
        // Uses the configObj loaded in exibirTelaAceite, while the tap path in onClick loads its
        // own copy.
        aceitarCorridaObj.setUser_id(configObj.getToken());
        aceitarCorridaObj.setTaxista_id(taxiObj.getTaxistaID());
        aceitarCorridaObj.setVersao(ManagerUtil.getAppVersion(ctx));
        aceitarCorridaObj.setEstadoAceite(estadoAceite);

        // Like onClick, it persists the corporate flag before sending.
        solObj.setCorridaCoorporativa(isPedidoViaTicket() || isPedido_via_voucher());
        solObj.salvar(ctx);

        aceitarCorrida(aceitarCorridaObj);
    }

    /**
     * Returns the thumb to the middle and the countdown bar to its untranslated position.
     */
    private void resetSlide(SeekBar seekBar) {
        seekBar.setProgress(50);
        binding.progressBarTemporizador.setTranslationX(0);
    }

    /**
     * Hint that swings the view right, then left, each swing reversing back to the start. Duration
     * 500 ms per pass, so each animator takes 1,000 ms with its reverse and the set about 2 s.
     * Example: slider x of 40 moves to +65, then to -65. Returns null once the driver has touched
     * the slider.
     */
    private AnimatorSet animarAceite(View view) {
        if (exibirAnimacaoSeekAceite) {
            AnimatorSet mAnimationSet = new AnimatorSet();
            float right = binding.seekAceite.getX();
            float left = binding.seekAceite.getX() * -1;

            int offset = 25;

            ObjectAnimator direita = ObjectAnimator.ofFloat(view, "translationX", right + offset);
            direita.setRepeatMode(ValueAnimator.REVERSE);
            direita.setRepeatCount(1);

            ObjectAnimator esquerda = ObjectAnimator.ofFloat(view, "translationX", left - offset);
            esquerda.setRepeatMode(ValueAnimator.REVERSE);
            esquerda.setRepeatCount(1);

            mAnimationSet.playSequentially(direita, esquerda);
            mAnimationSet.setDuration(500);
            mAnimationSet.start();

            return mAnimationSet;
        }

        return null;
    }

    protected interface OnExibirCallback {
        void onExibir();
    }

    protected interface OnFinishCallback {
        void onFinish();
    }

    /**
     * Called before the tap-mode accept request is sent, with the ride's ticket and voucher flags.
     */
    protected interface OnAceitarCallback {
        void onAceitar(String idSolicitacao, boolean isPedidoViaTicket, boolean isPedidoViaVoucher);
    }

    /**
     * Called by both the slider and the tap reject before the id goes on the rejected list.
     */
    protected interface OnRejeitarCallback {
        void onRejeitar(String idSolicitacao);
    }

    protected interface OnVitoriaAceiteCallback {
        void onVitoriaAceite(String idSolicitacao);
    }

    protected interface OnDerrotaAceiteCallback {
        void onDerrotaAceite(String idSolicitacao);
    }

    /**
     * The id is null when the default failure message was shown.
     */
    protected interface OnFalhaAceiteCallback {
        void onFalhaAceite(String idSolicitacao);
    }
}
