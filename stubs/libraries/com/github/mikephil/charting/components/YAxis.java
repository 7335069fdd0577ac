// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served here), written from the app's calls:
// a vertical axis; besides its flags it gives the bottom of the value range (setAxisMinimum).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    private boolean mDrawZeroLine = false;

    public void setDrawZeroLine(boolean drawZeroLine) {
        mDrawZeroLine = drawZeroLine;
    }
}
