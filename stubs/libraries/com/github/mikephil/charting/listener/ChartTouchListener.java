// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served here), written from the app's calls:
// a touch handler that replaces the chart's own (set with BarChart.setOnTouchListener).
package com.github.mikephil.charting.listener;

import android.view.View;

import com.github.mikephil.charting.charts.BarChart;

public abstract class ChartTouchListener implements View.OnTouchListener {
    protected final BarChart mChart;

    public ChartTouchListener(BarChart chart) {
        mChart = chart;
    }
}
