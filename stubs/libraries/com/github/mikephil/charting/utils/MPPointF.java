// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served here), written from the app's calls:
// a point in pixels (a marker's offset from the value it marks).
package com.github.mikephil.charting.utils;

public class MPPointF {
    public float x;
    public float y;

    public MPPointF() {
    }

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
