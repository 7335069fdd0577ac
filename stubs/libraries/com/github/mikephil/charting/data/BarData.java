// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served here), written from the app's calls:
// the data sets a BarChart shows, with the bar width (in x units) and the value-label flag.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.highlight.Highlight;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BarData {
    private final List<BarDataSet> mDataSets;
    private float mBarWidth = 0.85f;

    public BarData(BarDataSet... dataSets) {
        mDataSets = new ArrayList<>(Arrays.asList(dataSets));
    }

    public void setBarWidth(float barWidth) {
        mBarWidth = barWidth;
    }

    public float getBarWidth() {
        return mBarWidth;
    }

    public void setDrawValues(boolean enabled) {
        for (BarDataSet set : mDataSets) {
            set.setDrawValues(enabled);
        }
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    public BarDataSet getDataSetByIndex(int index) {
        if (index < 0 || index >= mDataSets.size()) {
            return null;
        }
        return mDataSets.get(index);
    }

    public int getEntryCount() {
        int count = 0;
        for (BarDataSet set : mDataSets) {
            count += set.getEntryCount();
        }
        return count;
    }

    /** The entry a highlight points at: the one nearest its x in its data set, or null. */
    public Entry getEntryForHighlight(Highlight highlight) {
        BarDataSet set = getDataSetByIndex(highlight.getDataSetIndex());
        // Matches by nearest x only, unlike the library, which wants an entry at the highlight's
        // exact x and y.
        return set == null ? null : set.getEntryForXValue(highlight.getX());
    }
}
