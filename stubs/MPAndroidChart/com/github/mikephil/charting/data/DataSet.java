// Stand-in for MPAndroidChart (v2 API) com.github.mikephil.charting.data.DataSet: entries, a label and
// the colours they are drawn in (used in turn, entry by entry).
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {

    private final List<T> entries;
    private final String label;
    private int[] colors = {Color.rgb(140, 234, 255)};

    public DataSet(List<T> entries, String label) {
        this.entries = entries == null ? new ArrayList<T>() : entries;
        this.label = label;
    }

    public List<T> getEntries() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    public void setColors(int[] colors) {
        if (colors != null && colors.length > 0)
            this.colors = colors.clone();
    }

    public void setColor(int color) {
        this.colors = new int[]{color};
    }

    /** The colour of the entry at position i. */
    public int getColor(int i) {
        return colors[i % colors.length];
    }
}
