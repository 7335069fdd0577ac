/*
 * Makes a horizontal scroll view snap to a sorted list of page X offsets and report the index of
 * the page it snapped to. Touch down or move sets the pressed flag, which stops snapping and
 * cancels any running animation. Release, or a slow scroll change while not pressed, posts the
 * snap task after 100 ms. That task picks the nearer of the two offsets around the current X,
 * starts smoothScroll and notifies the callback. smoothScroll stores a target that the animation
 * task walks toward in fixed, density-scaled steps every 10 ms, and both tasks share one handler.
 */
package br.com.caltetor.taxi.drivermachine.customviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import br.com.caltetor.taxi.drivermachine.servico.core.ISimpleCallback;

import java.util.Arrays;

/*
 * HorizontalScrollView que se ajusta às posições de página informadas
 * e notifica o índice da página em que a rolagem foi ajustada.
 * */
public class HorizontalScrollViewPaginavel
        extends HorizontalScrollView {

    /**
     * Step size in dp per animation frame; it becomes pixels once multiplied by the integer
     * density.
     */
    private static final int VELOCIDADE_ANIMACAO = 15;

    private Context ctx;
    private Handler handler;
    private boolean pressionado;
    private int[] posicoes;
    private int velocidadeAnimacao;
    private int densidade;
    private ISimpleCallback<Integer> onPosicaoAjustada;

    public HorizontalScrollViewPaginavel(Context context) {
        super(context);
        inicializarView(context);
    }

    public HorizontalScrollViewPaginavel(Context context,
                                         AttributeSet attrs) {
        super(context, attrs);
        inicializarView(context);
    }

    public HorizontalScrollViewPaginavel(Context context,
                                         AttributeSet attrs,
                                         int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inicializarView(context);
    }

    public HorizontalScrollViewPaginavel(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inicializarView(context);
    }

    private void inicializarView(Context ctx) {
        this.ctx = ctx;
        handler = new Handler();
        // The cast truncates density, so 2.75 becomes 2; this integer is both the slow-scroll
        // threshold in onScrollChanged and the step multiplier, e.g. density 3 gives a 45 px step.
        densidade = (int) this.ctx.getResources().getDisplayMetrics().density;
        velocidadeAnimacao = densidade * VELOCIDADE_ANIMACAO;
    }

    public void setPosicoes(int[] posicoes) {
        // The copy is sorted ascending because the snap search assumes neighbouring entries
        // bracket the scroll X; the copy also keeps later edits to the caller's array out of this
        // view.
        this.posicoes = posicoes.clone();
        Arrays.sort(this.posicoes);
    }

    /**
     * Target X for the animation task, written only by smoothScroll.
     */
    private int novaPosicao;

    public void setOnPosicaoAjustada(ISimpleCallback<Integer> onPosicaoAjustada) {
        this.onPosicaoAjustada = onPosicaoAjustada;
    }

    /**
     * Does nothing while the user is touching, when no offsets are set, or when the index is at or
     * past the array's length.
     */
    public void scrollToIndex(int indice, boolean animar) {
        if(posicoes != null
                && posicoes.length > indice
                && !pressionado) {
            if(animar) {
                smoothScroll(posicoes[indice]);
            }
            else {
                // Jumping directly cancels a queued animation step or snap so they cannot move the
                // view off the requested page afterwards.
                handler.removeCallbacks(scrollPosicaoRunnable);
                handler.removeCallbacks(reajustarPosicaoRunnable);
                setScrollX(posicoes[indice]);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(ev.getAction() == MotionEvent.ACTION_DOWN
                || ev.getAction() == MotionEvent.ACTION_MOVE) {
            pressionado = true;
            // A finger on the view wins over any animation in progress.
            handler.removeCallbacks(scrollPosicaoRunnable);
        }
        else if(ev.getAction() == MotionEvent.ACTION_UP
                || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            pressionado = false;
            if(posicoes != null && posicoes.length > 0) {
                handler.removeCallbacks(reajustarPosicaoRunnable);
                // Removing first leaves at most one pending snap, run 100 ms after release.
                handler.postDelayed(reajustarPosicaoRunnable, 100);
            }
        }
        // Delegating keeps normal dragging and flinging working.
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Every scroll change cancels the pending snap, and it is re-posted only when the step was
        // at most about 1 dp, so the snap runs 100 ms after a fling has slowed down.
        handler.removeCallbacks(reajustarPosicaoRunnable);

        if (posicoes != null
                && posicoes.length > 0
                && !pressionado
                && Math.abs(oldl - l) <= densidade) {
            //Prosseguir com Scroll apenas se a diferença entre X velho e X novo for de no máximo 1 DP
            handler.postDelayed(reajustarPosicaoRunnable, 100);
        }
    }

    /**
     * Example with offsets {0, 300, 600}: X 420 falls in (300, 600) and 120 < 180 snaps to 300
     * with index 1; X 450 gives 150 vs 150, the tie goes to 600 with index 2. An X outside the
     * first and last offsets matches no pair, so nothing happens.
     */
    private Runnable reajustarPosicaoRunnable = () -> {
        // Delayed posts can run after the view is removed, so the snap is skipped unless the view
        // is still attached.
        if(ctx != null
                && getParent() != null
                && isAttachedToWindow()) {
            if (posicoes != null) {
                int x = getScrollX();
                //Reajuste posição X para que sempre esteja em um mesmo local de cada página
                //Utilizando a lista de posições X
                for (int i = 0; i < posicoes.length - 1; i++) {
                    int posicao1 = posicoes[i];
                    int posicao2 = posicoes[i + 1];
                    // The first matching pair wins, so an X exactly on a shared offset such as 300
                    // matches (0, 300) and snaps to 300 with index 1.
                    if (posicao1 <= x && x <= posicao2) {
                        //Achar a posição atual por qual dos extremos está mais próxima
                        if ((x - posicao1) < (posicao2 - x))
                            //Posicionar no primeiro extremo
                            smoothScroll(posicao1);
                        else {
                            //Posicionar no segundo extremo
                            i++;
                            smoothScroll(posicao2);
                        }
                        //Se existir um Listener para atualização do índice relacionado
                        if (onPosicaoAjustada != null)
                            onPosicaoAjustada.callback(i);
                        break;
                    }
                }
            }
        }
    };

    /**
     * Removing before posting keeps a single chain of animation steps even when called repeatedly;
     * the newest target replaces the old one.
     */
    public void smoothScroll(int posicao) {
        novaPosicao = posicao;
        handler.removeCallbacks(scrollPosicaoRunnable);
        handler.post(scrollPosicaoRunnable);
    }

    /**
     * Example with a 45 px step, X 0 and target 100: 0 to 45 to 90, then the remaining 10 is below
     * one step, so X is set to 100 and the chain stops. A touch or a negative target ends the
     * chain too.
     */
    private Runnable scrollPosicaoRunnable = () -> {
        if(!pressionado && novaPosicao >= 0
                && ctx != null && isAttachedToWindow()) {

            //Calcula distância da posição atual ao destino
            int distancia = novaPosicao - getScrollX();
            int distanciaAbsoluta = Math.abs(distancia);

            if(distanciaAbsoluta < velocidadeAnimacao)
                setScrollX(novaPosicao);
            else {
                //Direção para onde scrollar de acordo com a distância até o destino
                int direcao = (distancia > 0 ? velocidadeAnimacao : -velocidadeAnimacao);
                scrollBy(direcao, 0);
                // Re-posting itself every 10 ms is what drives the animation frame by frame.
                handler.postDelayed(this.scrollPosicaoRunnable, 10);
            }
        }
    };

}
