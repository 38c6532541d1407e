// Stand-in for MPAndroidChart (v2 API) com.github.mikephil.charting.data.ChartData: the x labels, one data
// set, and how its values are written on the chart.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.PercentFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T extends DataSet<? extends Entry>> {

    private final List<String> xVals;
    private final T dataSet;
    private PercentFormatter valueFormatter;
    private float valueTextSize = 9f;
    private int valueTextColor = Color.BLACK;

    public ChartData(List<String> xVals, T dataSet) {
        this.xVals = xVals == null ? new ArrayList<String>() : xVals;
        this.dataSet = dataSet;
    }

    public List<String> getXVals() {
        return xVals;
    }

    /** The x label of index i, or "" when there is none. */
    public String getXVal(int i) {
        return i >= 0 && i < xVals.size() && xVals.get(i) != null ? xVals.get(i) : "";
    }

    public T getDataSet() {
        return dataSet;
    }

    public void setValueFormatter(PercentFormatter f) {
        valueFormatter = f;
    }

    public PercentFormatter getValueFormatter() {
        return valueFormatter;
    }

    /** Text size in dp. */
    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    /** The sum of the entries' values. */
    public float getYValueSum() {
        float sum = 0;
        if (dataSet != null)
            for (Entry e : dataSet.getEntries())
                sum += e.getVal();
        return sum;
    }

    /** The text written for a value: through the formatter if one is set, else with one decimal. */
    public String formatValue(float value) {
        return valueFormatter != null ? valueFormatter.getFormattedValue(value)
                : String.format(java.util.Locale.US, "%.1f", value);
    }
}
