// Stand-in for MPAndroidChart (v2 API) com.github.mikephil.charting.components.Legend: whether the chart
// draws its legend (a colour square and the x label of each entry).
package com.github.mikephil.charting.components;

public class Legend {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
