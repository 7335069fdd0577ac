/*
 * Extends the AndroidX list view and overrides only its measurement, keeping the context that each
 * constructor receives for the dp-to-pixel conversion.
 */
package br.com.caltetor.taxi.drivermachine.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * RecyclerView customizado com altura limitada a no máximo 200dp
 */
public class RecyclerView extends androidx.recyclerview.widget.RecyclerView
{
    private Context ctx;

    public RecyclerView(final Context context)
    {
        super(context);
        ctx = context;
    }

    public RecyclerView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        ctx = context;
    }

    public RecyclerView(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
        ctx = context;
    }

    @Override
    protected void onMeasure(final int widthSpec, final int heightSpec)
    {
        // The parent's heightSpec is discarded, so even an exact height is replaced by an AT_MOST
        // bound: shorter content wraps, longer content stops at the cap and scrolls. At density
        // 2.0 the bound is 400 pixels, and the int cast drops any fraction.
        final int expandSpec = View.MeasureSpec.makeMeasureSpec((int) Util.dpsToPixels(ctx, 200), View.MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, expandSpec);
    }
}
