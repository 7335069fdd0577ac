/*
 * Draws a step progress bar inside a constraint layout: a filled segment, a pending segment, a
 * marker icon, an end icon and a text label. Range, progress, status, colours and completion text
 * come from XML attributes at construction, and each setter clamps its value and redraws through
 * atualizarProgresso. The fill is split through horizontal weights, with the filled segment taking
 * the completed fraction and the pending segment the rest. At max, or when the range is empty, it
 * shows the completed look with a checkmark and the completion text; otherwise it shows
 * "progress/max" and picks colour and icon from status.
 */
package br.com.caltetor.taxi.drivermachine.customviews;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;

public class StepProgressBar extends ConstraintLayout {

    /**
     * Any status other than PROGRESSO_ATIVO is drawn with the paused colour and icon.
     */
    public static final int PROGRESSO_ATIVO = 1;
    public static final int PROGRESSO_PAUSADO = 0;

    private Context context;

    private View viewProgConcluido;
    private View viewProgPendente;
    private TextView txtProgresso;
    private ImageView imgProgresso;
    private ImageView imgEnd;

    private int min;
    private int progress;
    private int max;

    private int status;
    private int progressColor;
    private int pausedColor;
    private int concludedColor;
    private String textoConclusao;


    public StepProgressBar(@NonNull Context context) {
        super(context);
        inicializarView(context, null, 0);
    }

    public StepProgressBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inicializarView(context, attrs, 0);
    }

    public StepProgressBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inicializarView(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public StepProgressBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        inicializarView(context, attrs, defStyleAttr);
    }

    private void inicializarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        String inflater = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li = (LayoutInflater) context.getSystemService(inflater);
        // Attaching to this makes the inflated children direct content of this layout, which the
        // lookups below rely on.
        ViewGroup mView = (ViewGroup) li.inflate(R.layout.view_step_progress_bar, this, true);

        viewProgConcluido = mView.findViewById(R.id.viewProgConcluido);
        viewProgPendente = mView.findViewById(R.id.viewProgPendente);
        txtProgresso = mView.findViewById(R.id.txtProgresso);
        imgProgresso = mView.findViewById(R.id.imgProgresso);
        imgEnd = mView.findViewById(R.id.imgEnd);

        if (attrs != null) {
            // Values are read by position in the styleable array, so each index must match the
            // attribute's position in R.styleable.StepProgressBar.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StepProgressBar);
            min = a.getInt(2, 0);
            progress = a.getInt(4, 0);
            max = a.getInt(1, 100);
            status = a.getInt(6, 0);

            // Example: min 10 and max 5 gives max 10, so the bar starts in the completed state.
            max = Math.max(min, max);// Garantir que o fim nunca será inferior ao início

            textoConclusao = a.getString(7);

            progressColor = a.getColor(5, Color.BLACK);
            pausedColor = a.getColor(3, Color.BLACK);
            concludedColor = a.getColor(0, Color.BLACK);
            a.recycle();
        } else {
            // Without attributes every field keeps its Java default, so min and max are both 0,
            // the colours are 0 and the text is null, and the first draw shows the completed
            // state.
            CrashUtil.logException(new Exception("Attrs da StepProgressBar nulos"));
        }

        atualizarProgresso();
    }

    private void atualizarProgresso() {

        // Example: with range 0 to 10, a progress of 15 draws as 10 and -3 draws as 0.
        progress = Math.min(max, Math.max(min, progress));

        // Treating an empty range as completed also keeps the division below from dividing by
        // zero.
        if (progress == max
                || max == min) {
            //Significa que o progresso já foi concluido
            viewProgPendente.setVisibility(GONE);
            viewProgConcluido.setVisibility(VISIBLE);
            viewProgConcluido.setBackgroundColor(concludedColor);
            imgProgresso.setVisibility(GONE);
            imgEnd.setImageResource(R.drawable.ic_checkmark_rounded);
            imgEnd.setImageTintList(ColorStateList.valueOf(concludedColor));

            LayoutParams paramsProgConcluido = (LayoutParams) viewProgConcluido.getLayoutParams();
            paramsProgConcluido.horizontalWeight = 1;

            LayoutParams paramsProgPendente = (LayoutParams) viewProgPendente.getLayoutParams();
            paramsProgPendente.horizontalWeight = 0;

            txtProgresso.setText(textoConclusao);
        }
        else {
            //Progresso ainda não concluído
            imgProgresso.setVisibility(VISIBLE);
            imgProgresso.setImageTintList(ColorStateList.valueOf(status == PROGRESSO_ATIVO ? progressColor : pausedColor));
            imgProgresso.setImageResource(status == PROGRESSO_ATIVO ? R.drawable.ic_checkmark_rounded : R.drawable.ic_progresso_parado);

            viewProgPendente.setVisibility(VISIBLE);

            // At min the filled segment is hidden, because its weight would be 0.
            viewProgConcluido.setVisibility(progress > min ? VISIBLE : GONE);
            viewProgConcluido.setBackgroundColor(status == PROGRESSO_ATIVO?progressColor:pausedColor);

            imgEnd.setImageResource(R.drawable.step_progress_bar_end);
            imgEnd.setImageTintList(null);

            // Example: min 2, max 10, progress 4 gives 2 / 8 = 0.25, so the filled segment gets
            // weight 0.25 and the pending one 0.75, while the text still shows the raw "4/10".
            float percentual = (float)(progress - min) / (max - min);
            LayoutParams paramsProgConcluido = (LayoutParams) viewProgConcluido.getLayoutParams();
            paramsProgConcluido.horizontalWeight = percentual;

            LayoutParams paramsProgPendente = (LayoutParams) viewProgPendente.getLayoutParams();
            paramsProgPendente.horizontalWeight = 1 - percentual;

            txtProgresso.setText(String.format("%d/%d", progress, max));
        }

    }

    public void setMin(int min) {
        if(this.min != min) {
            // A min above max is capped to max, which makes the range empty and the bar completed.
            this.min = Math.min(min, max);
            atualizarProgresso();
        }
    }

    public int getMin() {
        return min;
    }

    public void setProgress(int progress) {
        // The redraw is skipped only when the argument equals the stored value; otherwise it is
        // clamped to the current range.
        if(this.progress != progress) {
            this.progress = Math.min(max, Math.max(min, progress));
            atualizarProgresso();
        }
    }

    public int getProgress() {
        return progress;
    }

    public void setMax(int max) {
        if(this.max != max) {
            // A max below min is raised to min, which draws the completed state.
            this.max = Math.max(max, min);
            atualizarProgresso();
        }
    }

    public int getMax() {
        return max;
    }

    /**
     * Redraws on every call, even when the status is unchanged.
     */
    public void setStatus(int status) {
        this.status = status;
        atualizarProgresso();
    }

    public int getStatus(){
        return status;
    }

    /**
     * The text only appears in the completed state, but it is redrawn right away.
     */
    public void setTextoConclusao(String textoConclusao) {
        this.textoConclusao = textoConclusao;
        atualizarProgresso();
    }

}
