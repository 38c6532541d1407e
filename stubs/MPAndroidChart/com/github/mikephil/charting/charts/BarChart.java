// Stand-in for MPAndroidChart (v2 API) com.github.mikephil.charting.charts.BarChart: a plain View that
// draws its BarData as one bar per entry, scaled to the largest value, with values above and x labels below.
// Written from this app's callers; not the library's code.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public class BarChart extends Chart<BarData> {

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The legend names the data set, in its first colour. */
    @Override
    protected String[] legendLabels() {
        return new String[]{data.getDataSet().getLabel()};
    }

    @Override
    protected void drawData(Canvas canvas) {
        List<BarEntry> entries = data.getDataSet().getEntries();
        if (entries.isEmpty())
            return;
        int slots = Math.max(data.getXVals().size(), 1);
        float max = 0, min = 0;
        for (BarEntry e : entries) {
            slots = Math.max(slots, e.getXIndex() + 1);
            max = Math.max(max, e.getVal());
            min = Math.min(min, e.getVal());
        }
        float range = max - min == 0 ? 1 : max - min;
        float top = dp(16), bottom = getHeight() - footerHeight() - dp(16);
        float zeroY = top + (bottom - top) * max / range;
        float slot = getWidth() / (float) slots;
        textPaint.setTextSize(dp(data.getValueTextSize()));
        for (int i = 0; i < entries.size(); i++) {
            BarEntry e = entries.get(i);
            float left = slot * e.getXIndex() + slot * 0.15f, right = left + slot * 0.7f;
            float y = zeroY - (bottom - top) * e.getVal() / range * phase;
            paint.setColor(data.getDataSet().getColor(i));
            canvas.drawRect(left, Math.min(y, zeroY), right, Math.max(y, zeroY), paint);
            textPaint.setColor(data.getValueTextColor());
            canvas.drawText(data.formatValue(e.getVal()), (left + right) / 2f, Math.min(y, zeroY) - dp(3), textPaint);
        }
        paint.setColor(Color.GRAY);
        canvas.drawLine(0, zeroY, getWidth(), zeroY, paint);
        textPaint.setColor(Color.DKGRAY);
        for (int x = 0; x < data.getXVals().size(); x++)
            canvas.drawText(data.getXVal(x), slot * x + slot / 2f, bottom + dp(12), textPaint);
    }
}
