// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served here), written from the app's calls:
// the chart description label (the app only turns it off, so it holds no text).
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
