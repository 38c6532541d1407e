// Stand-in for MPAndroidChart (v2 API) com.github.mikephil.charting.listener.OnChartValueSelectedListener:
// told when a touch selects an entry of a chart, or nothing.
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public interface OnChartValueSelectedListener {

    void onValueSelected(Entry e, int dataSetIndex, Highlight h);

    void onNothingSelected();
}
