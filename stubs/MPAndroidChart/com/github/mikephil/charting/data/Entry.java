// Stand-in for MPAndroidChart (v2 API) com.github.mikephil.charting.data.Entry: one value at an x index.
// Written from this app's callers; not the library's code.
package com.github.mikephil.charting.data;

public class Entry {

    private final float val;
    private final int xIndex;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }
}
