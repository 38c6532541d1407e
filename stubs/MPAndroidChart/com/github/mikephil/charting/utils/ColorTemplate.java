// Stand-in for MPAndroidChart (v2 API) com.github.mikephil.charting.utils.ColorTemplate: colour helpers.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {

    /** An opaque colour from a hex text such as "#7ABF60" (the '#' may be left out). */
    public static int rgb(String hex) {
        int color = (int) Long.parseLong(hex.replace("#", ""), 16);
        return Color.rgb((color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF);
    }
}
