// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served here), written from the app's calls:
// one bar: x position and height.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    public BarEntry(float x, float y) {
        super(x, y);
    }
}
