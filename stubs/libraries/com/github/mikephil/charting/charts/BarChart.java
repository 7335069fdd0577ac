// Stand-in for MPAndroidChart's BarChart (com.github.mikephil.charting, not served here), written from the
// app's calls: keeps its BarData, draws the bars and x labels, highlights the bar under a tap, draws the marker.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * Extends View, whereas the library's Chart extends ViewGroup, and draws only bars, values, the x
 * axis and the marker. The YAxis, Legend and Description objects take settings but are never
 * drawn, and the only setting read from them is the left axis's custom minimum. The library also
 * draws both y axes with their labels, the legend and the description, and it leaves room for them
 * around the content.
 */
public class BarChart extends View {
    private BarData mData;
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private String mNoDataText = "No chart data available.";
    private MarkerView mMarker;
    private boolean mDrawMarkers = true;
    private boolean mDrawValueAboveBar = true;
    private boolean mDrawBarShadow = false;
    private boolean mFitBars = false;
    private boolean mHighlightFullBar = false;
    private boolean mDrawGridBackground = false;
    private boolean mTouchEnabled = true;
    /**
     * The flags for drag-Y, scale-X, scale-Y and double-tap zoom are stored but never read. Touch
     * handling here only drags along x once the chart is zoomed, and highlights on tap. The
     * library's default touch listener also zooms on pinch and on double tap, and drags along y,
     * whenever these flags allow it.
     */
    private boolean mDragXEnabled = true;
    private boolean mDragYEnabled = true;
    private boolean mScaleXEnabled = true;
    private boolean mScaleYEnabled = true;
    private boolean mDoubleTapToZoomEnabled = true;
    private OnChartValueSelectedListener mSelectionListener;
    private ChartTouchListener mChartTouchListener;
    private Highlight mHighlight;
    private Highlight mLastTapped;

    private float mExtraLeft, mExtraTop, mExtraRight, mExtraBottom;
    private boolean mCustomViewPort = false;
    private final RectF mViewPortOffsets = new RectF();
    private final RectF mContent = new RectF();
    private float mScaleX = 1f;
    private float mScaleY = 1f;
    private float mTransX = 0f;
    private float mPhaseY = 1f;

    private float mTouchStartX;
    private float mLastTouchX;
    private boolean mDragging;

    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mGridBackgroundPaint = new Paint();
    private final RectF mRect = new RectF();

    public BarChart(Context context) {
        super(context);
        init();
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mShadowPaint.setColor(Color.rgb(215, 215, 215));
        mGridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(dp(1f));
    }

    private float dp(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    // ----- data -----

    public void setData(BarData data) {
        mData = data;
        mHighlight = null;
        mLastTapped = null;
        invalidate();
    }

    public BarData getData() {
        return mData;
    }

    public BarData getBarData() {
        return mData;
    }

    // ----- components and options -----

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setMarker(MarkerView marker) {
        mMarker = marker;
    }

    public void setDrawMarkers(boolean enabled) {
        mDrawMarkers = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    /** Leaves half a bar of room at both ends so that the outer bars are drawn whole. */
    public void setFitBars(boolean enabled) {
        mFitBars = enabled;
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
        mHighlightFullBar = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setDragXEnabled(boolean enabled) {
        mDragXEnabled = enabled;
    }

    public void setDragYEnabled(boolean enabled) {
        mDragYEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoomEnabled = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    /** Replaces the chart's own touch handling (tap to highlight, drag) with the given listener. */
    public void setOnTouchListener(ChartTouchListener listener) {
        mChartTouchListener = listener;
    }

    /** Extra room around the drawing area, in dp, added to the room the labels need. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraLeft = dp(left);
        mExtraTop = dp(top);
        mExtraRight = dp(right);
        mExtraBottom = dp(bottom);
        invalidate();
    }

    /** Fixes the room around the drawing area, in pixels, instead of working it out. */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        mCustomViewPort = true;
        mViewPortOffsets.set(left, top, right, bottom);
        invalidate();
    }

    public void resetViewPortOffsets() {
        mCustomViewPort = false;
        invalidate();
    }

    /** Multiplies the current zoom (never below 1) around the pixel point (x, y). */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        float newScaleX = Math.max(1f, mScaleX * scaleX);
        float newScaleY = Math.max(1f, mScaleY * scaleY);
        float factor = newScaleX / mScaleX;
        mTransX = x - (x - mTransX) * factor;
        mScaleX = newScaleX;
        mScaleY = newScaleY;
        clampTranslation();
        invalidate();
    }

    /** Grows the bars from the bottom over durationMillis. */
    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setInterpolator(easing);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(animation -> {
            mPhaseY = (Float) animation.getAnimatedValue();
            invalidate();
        });
        mPhaseY = 0f;
        animator.start();
    }

    // ----- highlight -----

    public void highlightValue(Highlight high) {
        highlightValue(high, false);
    }

    /** Highlights the entry nearest to high (null clears), telling the listener if callListener. */
    public void highlightValue(Highlight high, boolean callListener) {
        Entry e = null;
        if (high != null && mData != null) {
            e = mData.getEntryForHighlight(high);
        }
        mHighlight = e == null ? null : high;
        // A highlight set from code is not recorded as the last tapped one. After
        // highlightValue(h), a tap on that same bar highlights it again instead of clearing it.
        // The library records any highlight it sets as the touch listener's last highlight, so in
        // the library that tap clears it.
        if (mHighlight == null) {
            // cleared: the next tap on any bar selects it
            mLastTapped = null;
        }
        if (callListener && mSelectionListener != null) {
            if (mHighlight == null) {
                mSelectionListener.onNothingSelected();
            } else {
                mSelectionListener.onValueSelected(e, mHighlight);
            }
        }
        invalidate();
    }

    public Highlight[] getHighlighted() {
        return mHighlight == null ? null : new Highlight[]{mHighlight};
    }

    /** The highlight of the entry whose x is nearest to the touched point, or null without data. */
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null) {
            return null;
        }
        calculateContent();
        float xValue = pixelToX(x);
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            BarEntry e = mData.getDataSetByIndex(i).getEntryForXValue(xValue);
            if (e != null && Math.abs(e.getX() - xValue) < bestDistance) {
                bestDistance = Math.abs(e.getX() - xValue);
                best = new Highlight(e.getX(), e.getY(), i);
                best.setDraw(xToPixel(e.getX()), yToPixel(e.getY()));
            }
        }
        return best;
    }

    // ----- touch -----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData == null || !mTouchEnabled) {
            return false;
        }
        if (mChartTouchListener != null) {
            return mChartTouchListener.onTouch(this, event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchStartX = event.getX();
                mLastTouchX = event.getX();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(event.getX() - mTouchStartX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    mDragging = true;
                }
                if (mDragging && mDragXEnabled && mScaleX > 1f) {
                    mTransX += event.getX() - mLastTouchX;
                    clampTranslation();
                    invalidate();
                }
                mLastTouchX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                if (!mDragging) {
                    performTapHighlight(getHighlightByTouchPoint(event.getX(), event.getY()));
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void performTapHighlight(Highlight h) {
        if (h == null || h.equalTo(mLastTapped)) {
            highlightValue(null, true);
            mLastTapped = null;
        } else {
            highlightValue(h, true);
            mLastTapped = h;
        }
    }

    // ----- geometry -----

    private float xMin() {
        float min = Float.MAX_VALUE;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            min = Math.min(min, mData.getDataSetByIndex(i).getXMin());
        }
        float min2 = min == Float.MAX_VALUE ? 0f : min;
        return (mFitBars ? min2 - mData.getBarWidth() / 2f : min2) - mXAxis.getSpaceMin();
    }

    private float xMax() {
        float max = -Float.MAX_VALUE;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            max = Math.max(max, mData.getDataSetByIndex(i).getXMax());
        }
        float max2 = max == -Float.MAX_VALUE ? 0f : max;
        return (mFitBars ? max2 + mData.getBarWidth() / 2f : max2) + mXAxis.getSpaceMax();
    }

    private float yMin() {
        if (mAxisLeft.isAxisMinCustom()) {
            return mAxisLeft.getAxisMinimum();
        }
        float min = 0f;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            BarDataSet set = mData.getDataSetByIndex(i);
            if (set.getEntryCount() > 0) {
                min = Math.min(min, set.getYMin());
            }
        }
        return min;
    }

    private float yMax() {
        float min = yMin();
        float max = min;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            BarDataSet set = mData.getDataSetByIndex(i);
            if (set.getEntryCount() > 0) {
                max = Math.max(max, set.getYMax());
            }
        }
        if (max <= min) {
            return min + 1f;
        }
        return max + (max - min) * 0.1f;
    }

    private void calculateContent() {
        if (mCustomViewPort) {
            mContent.set(mViewPortOffsets.left, mViewPortOffsets.top,
                    getWidth() - mViewPortOffsets.right, getHeight() - mViewPortOffsets.bottom);
            return;
        }
        float labelRoom = 0f;
        if (mXAxis.isEnabled()) {
            mTextPaint.setTextSize(mXAxis.getTextSize());
            labelRoom = mTextPaint.getFontSpacing() + dp(5f);
        }
        boolean top = mXAxis.getPosition() == XAxis.XAxisPosition.TOP;
        mContent.set(mExtraLeft + dp(5f),
                mExtraTop + (top ? labelRoom : dp(5f)),
                getWidth() - mExtraRight - dp(5f),
                getHeight() - mExtraBottom - (top ? dp(5f) : labelRoom));
    }

    private void clampTranslation() {
        float maxShift = mContent.width() * (mScaleX - 1f);
        mTransX = Math.min(0f, Math.max(-maxShift, mTransX));
    }

    private float xRange() {
        float range = xMax() - xMin();
        return range > 0f ? range : 1f;
    }

    private float xToPixel(float x) {
        float min = xMin();
        float range = xRange();
        return mContent.left + mTransX + (x - min) / range * mContent.width() * mScaleX;
    }

    private float pixelToX(float px) {
        float min = xMin();
        float range = xRange();
        return min + (px - mContent.left - mTransX) / (mContent.width() * mScaleX) * range;
    }

    private float yToPixel(float y) {
        float min = yMin();
        return mContent.bottom - (y - min) / (yMax() - min) * mContent.height() * mScaleY;
    }

    // ----- drawing -----

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            if (mNoDataText != null && !mNoDataText.isEmpty()) {
                mTextPaint.setColor(Color.rgb(247, 189, 51));
                mTextPaint.setTextSize(dp(12f));
                canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mTextPaint);
            }
            return;
        }
        calculateContent();
        if (mContent.width() <= 0f || mContent.height() <= 0f) {
            return;
        }
        clampTranslation();
        if (mDrawGridBackground) {
            canvas.drawRect(mContent, mGridBackgroundPaint);
        }
        drawXAxis(canvas);

        int save = canvas.save();
        canvas.clipRect(mContent.left, 0, mContent.right, getHeight());
        float halfBar = mData.getBarWidth() / 2f;
        float base = yToPixel(Math.max(0f, yMin()));
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            BarDataSet set = mData.getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                BarEntry e = set.getEntryForIndex(j);
                float left = xToPixel(e.getX() - halfBar);
                float right = xToPixel(e.getX() + halfBar);
                if (mDrawBarShadow) {
                    canvas.drawRect(left, mContent.top, right, mContent.bottom, mShadowPaint);
                }
                float top = yToPixel(e.getY() * mPhaseY);
                mRect.set(left, Math.min(top, base), right, Math.max(top, base));
                mBarPaint.setColor(set.getColor(j));
                canvas.drawRect(mRect, mBarPaint);
                if (set.isDrawValuesEnabled()) {
                    // Values take the x axis's text colour, a fixed 9 dp size and
                    // ValueFormatter.defaultFormat. The library instead uses the data set's own
                    // value text colour, text size and value formatter.
                    mTextPaint.setColor(mXAxis.getTextColor());
                    mTextPaint.setTextSize(dp(9f));
                    float y = mDrawValueAboveBar ? mRect.top - dp(4f) : mRect.top + mTextPaint.getTextSize() + dp(2f);
                    canvas.drawText(ValueFormatter.defaultFormat(e.getY()), (left + right) / 2f, y, mTextPaint);
                }
            }
        }
        Entry highlighted = null;
        if (mHighlight != null) {
            BarDataSet set = mData.getDataSetByIndex(mHighlight.getDataSetIndex());
            highlighted = mData.getEntryForHighlight(mHighlight);
            if (set != null && highlighted != null) {
                float left = xToPixel(highlighted.getX() - halfBar);
                float right = xToPixel(highlighted.getX() + halfBar);
                float top = yToPixel(highlighted.getY() * mPhaseY);
                mBarPaint.setColor(set.getHighLightColor());
                mBarPaint.setAlpha(set.getHighLightAlpha());
                canvas.drawRect(left, Math.min(top, base), right, Math.max(top, base), mBarPaint);
                mBarPaint.setAlpha(255);
                mHighlight.setDraw((left + right) / 2f, top);
            }
        }
        canvas.restoreToCount(save);

        if (mDrawMarkers && mMarker != null && mHighlight != null && highlighted != null
                && mContent.contains(mHighlight.getDrawX(), mContent.centerY())) {
            mMarker.refreshContent(highlighted, mHighlight);
            mMarker.draw(canvas, mHighlight.getDrawX(), mHighlight.getDrawY());
        }
    }

    private void drawXAxis(Canvas canvas) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        boolean top = mXAxis.getPosition() == XAxis.XAxisPosition.TOP;
        float lineY = top ? mContent.top : mContent.bottom;
        if (mXAxis.isDrawAxisLineEnabled()) {
            mLinePaint.setColor(mXAxis.getAxisLineColor());
            canvas.drawLine(mContent.left, lineY, mContent.right, lineY, mLinePaint);
        }
        mTextPaint.setColor(mXAxis.getTextColor());
        mTextPaint.setTextSize(mXAxis.getTextSize());
        float textY = top ? mContent.top - dp(5f) : mContent.bottom + dp(5f) - mTextPaint.ascent();

        float granularity = Math.max(mXAxis.getGranularity(), 1e-3f);
        float first = (float) Math.ceil(pixelToX(mContent.left) / granularity) * granularity;
        float last = pixelToX(mContent.right);
        float slot = xToPixel(granularity) - xToPixel(0f);
        int visible = (int) ((last - first) / granularity) + 1;
        int step = Math.max(1, visible / mXAxis.getLabelCount());
        float widest = mTextPaint.measureText("00") + dp(4f);
        while (slot > 0f && slot * step < widest) {
            step++;
        }
        mLinePaint.setColor(mXAxis.getGridColor());
        for (float x = first; x <= last + 1e-3f; x += granularity * step) {
            float px = xToPixel(x);
            if (mXAxis.isDrawGridLinesEnabled()) {
                canvas.drawLine(px, mContent.top, px, mContent.bottom, mLinePaint);
            }
            canvas.drawText(mXAxis.getFormattedLabel(x), px, textY, mTextPaint);
        }
    }
}
