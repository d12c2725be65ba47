// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, v2 API, not on Maven Central), written from the app's callers: a view that draws the
// bars it is given, grouped per x label (one bar per data set), with a value axis, the x labels, a legend
// and the description; animateXY grows the bars in.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public class BarChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp = getResources().getDisplayMetrics().density;
    private BarData data;
    private String description = "Description";
    private float phaseX = 1f, phaseY = 1f;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public void setDescription(String description) {
        this.description = description;
        invalidate();
    }

    /** Reveals the bars from left to right over xMillis while they grow from the axis over yMillis. */
    public void animateXY(int xMillis, int yMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(Math.max(xMillis, yMillis));
        animator.addUpdateListener(a -> {
            float t = a.getAnimatedFraction() * Math.max(xMillis, yMillis);
            phaseX = xMillis == 0 ? 1f : Math.min(1f, t / xMillis);
            phaseY = yMillis == 0 ? 1f : Math.min(1f, t / yMillis);
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setTextSize(10 * dp);
        paint.setColor(Color.DKGRAY);
        if (data == null || data.getXVals().isEmpty()) {
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        List<String> xVals = data.getXVals();
        List<BarDataSet> sets = data.getDataSets();
        float max = 0f;
        for (BarDataSet set : sets) {
            for (BarEntry e : set.getEntries()) {
                max = Math.max(max, e.getVal());
            }
        }
        if (max <= 0f) {
            max = 1f;
        }
        float text = paint.getTextSize();
        float left = paint.measureText(format(max)) + 8 * dp, top = 2 * text + 8 * dp;
        float right = getWidth() - 8 * dp, bottom = getHeight() - 2 * text - 8 * dp;

        // legend: a square in each set's colour, then its label
        float x = left;
        for (BarDataSet set : sets) {
            paint.setColor(set.getColor());
            canvas.drawRect(x, 4 * dp, x + text, 4 * dp + text, paint);
            paint.setColor(Color.DKGRAY);
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(set.getLabel(), x + text + 4 * dp, 4 * dp + text * 0.9f, paint);
            x += text + 16 * dp + paint.measureText(set.getLabel());
        }

        // value axis: 0, half and the highest value, with grid lines
        paint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i <= 2; i++) {
            float y = bottom - (bottom - top) * i / 2f;
            paint.setColor(Color.LTGRAY);
            canvas.drawLine(left, y, right, y, paint);
            paint.setColor(Color.DKGRAY);
            canvas.drawText(format(max * i / 2f), left - 4 * dp, y + text / 3, paint);
        }
        canvas.drawLine(left, top, left, bottom, paint);

        // one group per x label, one bar per set; the x animation reveals groups from the left
        float group = (right - left) / xVals.size();
        float bar = group * 0.8f / Math.max(1, sets.size());
        paint.setTextAlign(Paint.Align.CENTER);
        for (int s = 0; s < sets.size(); s++) {
            paint.setColor(sets.get(s).getColor());
            for (BarEntry e : sets.get(s).getEntries()) {
                if (e.getXIndex() < 0 || e.getXIndex() >= xVals.size() || e.getXIndex() >= Math.ceil(phaseX * xVals.size())) {
                    continue;
                }
                float bx = left + group * e.getXIndex() + group * 0.1f + bar * s;
                canvas.drawRect(bx, bottom - (bottom - top) * Math.max(0f, e.getVal()) / max * phaseY, bx + bar, bottom, paint);
            }
        }
        paint.setColor(Color.DKGRAY);
        for (int i = 0; i < xVals.size(); i++) {
            canvas.drawText(xVals.get(i), left + group * (i + 0.5f), bottom + text + 2 * dp, paint);
        }
        if (description != null && !description.isEmpty()) {
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, right, getHeight() - 4 * dp, paint);
        }
    }

    private static String format(float value) {
        return value == Math.floor(value) ? String.valueOf((long) value) : String.format("%.1f", value);
    }
}
