// Stand-in for MPAndroidChart (v2 API) com.github.mikephil.charting.formatter.PercentFormatter: writes a
// value as a percentage with one decimal, e.g. 75 -> "75.0 %".
package com.github.mikephil.charting.formatter;

import java.util.Locale;

public class PercentFormatter {

    public String getFormattedValue(float value) {
        return String.format(Locale.US, "%.1f %%", value);
    }
}
