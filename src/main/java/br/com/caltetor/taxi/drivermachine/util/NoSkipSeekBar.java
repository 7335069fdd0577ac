package br.com.caltetor.taxi.drivermachine.util;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * SeekBar do aceite por arraste: o progresso só muda arrastando o próprio thumb;
 * um toque em outro ponto da barra é ignorado (o thumb não salta até ele).
 */
public class NoSkipSeekBar extends AppCompatSeekBar {

    public NoSkipSeekBar(Context context) {
        super(context);
    }

    public NoSkipSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoSkipSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && !tocouNoThumb(event)) {
            // Recusa o gesto inteiro: os eventos seguintes não chegam a esta view
            return false;
        }
        return super.onTouchEvent(event);
    }

    private boolean tocouNoThumb(MotionEvent event) {
        Drawable thumb = getThumb();
        if (thumb == null) {
            return false;
        }
        // O thumb é desenhado deslocado por (paddingLeft - thumbOffset)
        Rect limites = thumb.getBounds();
        float esquerda = limites.left + getPaddingLeft() - getThumbOffset();
        float direita = limites.right + getPaddingLeft() - getThumbOffset();
        return event.getX() >= esquerda && event.getX() <= direita;
    }
}
