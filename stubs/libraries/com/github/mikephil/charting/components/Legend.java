// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served here), written from the app's calls:
// the chart legend (the app only turns it off; it is not drawn).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
