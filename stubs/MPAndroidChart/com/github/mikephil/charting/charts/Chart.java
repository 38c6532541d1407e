// Stand-in for MPAndroidChart (v2 API) com.github.mikephil.charting.charts.Chart: a plain View that keeps
// the data it is given, an optional description and legend, and an entry animation.
// Written from this app's callers; not the library's code.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;

public abstract class Chart<T extends ChartData<?>> extends View {

    protected T data;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Legend legend = new Legend();
    /**
     * The description starts empty here, so nothing is drawn in the corner until setDescription is
     * called; the v2 library starts it as "Description" and draws that text unless it is changed.
     */
    private String description = "";
    /** 0..1: how much of the data is drawn while animating. */
    protected float phase = 1f;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public T getData() {
        return data;
    }

    public void setDescription(String description) {
        this.description = description == null ? "" : description;
        invalidate();
    }

    public String getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    /** Grows the drawing from nothing over the longer of the two durations (ms). */
    public void animateXY(int durationX, int durationY) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(Math.max(durationX, durationY));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                phase = (Float) a.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    protected float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** Height kept free at the bottom for the legend and description. */
    protected float footerHeight() {
        return hasLegend() || description.length() > 0 ? dp(20) : 0;
    }

    /** The legend's labels, one per colour: by default the x label of each entry. */
    protected String[] legendLabels() {
        String[] labels = new String[data.getDataSet().getEntries().size()];
        for (int i = 0; i < labels.length; i++)
            labels[i] = data.getXVal(data.getDataSet().getEntries().get(i).getXIndex());
        return labels;
    }

    private boolean hasLegend() {
        if (!legend.isEnabled() || data == null || data.getDataSet() == null)
            return false;
        for (String label : legendLabels())
            if (label != null && label.length() > 0)
                return true;
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getDataSet() == null) {
            textPaint.setColor(Color.GRAY);
            textPaint.setTextSize(dp(12));
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        drawData(canvas);
        float y = getHeight() - dp(6);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(dp(10));
        if (hasLegend()) {
            float x = dp(6);
            textPaint.setTextAlign(Paint.Align.LEFT);
            String[] labels = legendLabels();
            for (int i = 0; i < labels.length; i++) {
                String label = labels[i] == null ? "" : labels[i];
                paint.setColor(data.getDataSet().getColor(i));
                canvas.drawRect(x, y - dp(9), x + dp(9), y, paint);
                canvas.drawText(label, x + dp(12), y, textPaint);
                x += dp(20) + textPaint.measureText(label);
            }
        }
        if (description.length() > 0) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - dp(6), y, textPaint);
        }
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    protected abstract void drawData(Canvas canvas);
}
