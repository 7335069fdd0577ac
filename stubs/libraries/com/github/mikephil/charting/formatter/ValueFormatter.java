// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served here), written from the app's calls:
// turns axis values into label text; subclasses override getAxisLabel.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

import java.text.DecimalFormat;

public abstract class ValueFormatter {
    private static final DecimalFormat DEFAULT = new DecimalFormat("###,###,##0.#");

    public String getAxisLabel(float value, AxisBase axis) {
        return getFormattedValue(value);
    }

    public String getFormattedValue(float value) {
        return defaultFormat(value);
    }

    public static String defaultFormat(float value) {
        synchronized (DEFAULT) {
            return DEFAULT.format(value);
        }
    }
}
