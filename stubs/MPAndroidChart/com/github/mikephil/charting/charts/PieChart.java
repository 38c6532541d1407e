// Stand-in for MPAndroidChart (v2 API) com.github.mikephil.charting.charts.PieChart: a plain View that
// draws its PieData as slices (optionally in percent, with a hole) and reports touched slices.
// Written from this app's callers; not the library's code.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

public class PieChart extends Chart<PieData> {

    private boolean usePercentValues;
    private boolean drawHole = true;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private OnChartValueSelectedListener listener;
    private final RectF oval = new RectF();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
        invalidate();
    }

    public boolean isUsePercentValuesEnabled() {
        return usePercentValues;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
        invalidate();
    }

    /** Radius of the hole, in percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
        invalidate();
    }

    /** Radius of the half-transparent ring around the hole, in percent of the pie's radius. */
    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        listener = l;
    }

    private float radius() {
        return Math.max(0, Math.min(getWidth(), getHeight() - footerHeight()) / 2f - dp(4));
    }

    @Override
    protected void drawData(Canvas canvas) {
        List<Entry> entries = data.getDataSet().getEntries();
        float total = data.getYValueSum();
        float r = radius();
        if (total <= 0 || r <= 0)
            return;
        float cx = getWidth() / 2f, cy = (getHeight() - footerHeight()) / 2f;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        float angle = 270f;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = 360f * entries.get(i).getVal() / total * phase;
            paint.setColor(data.getDataSet().getColor(i));
            canvas.drawArc(oval, angle, sweep, true, paint);
            angle += sweep;
        }
        if (drawHole) {
            paint.setColor(Color.argb(100, 255, 255, 255));
            canvas.drawCircle(cx, cy, r * transparentCircleRadius / 100f, paint);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, r * holeRadius / 100f, paint);
        }
        // Values (and any x label) are written in the middle of each slice's ring.
        float inner = drawHole ? r * holeRadius / 100f : 0;
        float textR = (r + inner) / 2f;
        textPaint.setColor(data.getValueTextColor());
        textPaint.setTextSize(dp(data.getValueTextSize()));
        angle = 270f;
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            float sweep = 360f * e.getVal() / total * phase;
            if (e.getVal() != 0) {
                double mid = Math.toRadians(angle + sweep / 2f);
                float value = usePercentValues ? e.getVal() / total * 100f : e.getVal();
                String text = data.formatValue(value);
                String label = data.getXVal(e.getXIndex());
                if (label.length() > 0)
                    text = label + " " + text;
                canvas.drawText(text, cx + (float) (textR * Math.cos(mid)),
                        cy + (float) (textR * Math.sin(mid)), textPaint);
            }
            angle += sweep;
        }
    }

    /** A tap on a slice reports its entry to the listener; a tap beside the slices reports nothing. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a lifted finger counts, as a tap: unlike the library, where dragging rotates the
        // pie by default and a tapped slice is drawn highlighted, this stub neither rotates nor
        // highlights, and only reports the slice under the tap to the listener.
        if (event.getAction() != MotionEvent.ACTION_UP)
            return true;
        performClick();
        if (listener == null)
            return true;
        int index = sliceAt(event.getX(), event.getY());
        if (index < 0) {
            listener.onNothingSelected();
        } else {
            Entry e = data.getDataSet().getEntries().get(index);
            // The listener is always told data set 0, since this stub holds a single data set, and
            // gets a new Highlight built from the entry's x index.
            listener.onValueSelected(e, 0, new Highlight(e.getXIndex(), 0));
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private int sliceAt(float x, float y) {
        if (data == null || data.getDataSet() == null || data.getYValueSum() <= 0)
            return -1;
        float r = radius();
        float dx = x - getWidth() / 2f, dy = y - (getHeight() - footerHeight()) / 2f;
        double dist = Math.sqrt(dx * dx + dy * dy);
        if (dist > r || (drawHole && dist < r * holeRadius / 100f))
            return -1;
        // Angle clockwise from the top, where the first slice starts.
        double a = (Math.toDegrees(Math.atan2(dy, dx)) + 90 + 360) % 360;
        float start = 0, total = data.getYValueSum();
        List<Entry> entries = data.getDataSet().getEntries();
        for (int i = 0; i < entries.size(); i++) {
            float sweep = 360f * entries.get(i).getVal() / total;
            if (a >= start && a < start + sweep)
                return i;
            start += sweep;
        }
        return -1;
    }
}
