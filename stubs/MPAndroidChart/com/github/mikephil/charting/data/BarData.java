// Stand-in for MPAndroidChart (v2 API) com.github.mikephil.charting.data.BarData: labels plus one BarDataSet.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarData extends ChartData<BarDataSet> {

    public BarData(List<String> xVals, BarDataSet dataSet) {
        super(xVals, dataSet);
    }
}
