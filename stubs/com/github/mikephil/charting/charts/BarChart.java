// Stand-in for MPAndroidChart's BarChart: holds what it is given and draws plain bars, nothing fancy.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.model.GradientColor;

import java.util.List;

/**
 * Draws only plain bars with entry x values ignored, heights scaled to the highest value of all
 * sets, and just each gradient's start colour. Unlike MPAndroidChart, no axes, legend, value text
 * or shadows are drawn, so those flags change nothing.
 */
public class BarChart extends BarLineChartBase<BarData> {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean drawBarShadow;
    private boolean drawValueAboveBar = true;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawBarShadow(boolean enabled) {
        this.drawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        this.drawValueAboveBar = enabled;
    }

    /**
     * Each set's bars are spread evenly over the width, scaled to the highest value of all sets.
     * Bars take their set's first gradient start colours in turn, or grey without gradients.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        BarData data = getData();
        int width = getWidth();
        int height = getHeight();

        if (data == null || data.getDataSetCount() == 0) {
            paint.setColor(Color.GRAY);
            paint.setTextSize(30f);
            paint.setTypeface(noDataTypeface);
            canvas.drawText("No chart data available.", 10f, height / 2f, paint);
            return;
        }

        float maxY = 0f;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IBarDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                maxY = Math.max(maxY, set.getEntryForIndex(i).getY());
            }
        }
        if (maxY <= 0f) {
            return;
        }

        for (int s = 0; s < data.getDataSetCount(); s++) {
            IBarDataSet set = data.getDataSetByIndex(s);
            int count = set.getEntryCount();
            if (count == 0) {
                continue;
            }
            List<GradientColor> colors = set instanceof BarDataSet ? ((BarDataSet) set).getGradientColors() : null;
            float slot = width / (float) count;
            float barWidth = slot * data.getBarWidth();
            for (int i = 0; i < count; i++) {
                BarEntry entry = set.getEntryForIndex(i);
                if (colors != null && !colors.isEmpty()) {
                    paint.setColor(colors.get(i % colors.size()).getStartColor());
                } else {
                    paint.setColor(Color.GRAY);
                }
                float left = i * slot + (slot - barWidth) / 2f;
                float top = height - height * Math.max(entry.getY(), 0f) / maxY;
                canvas.drawRect(left, top, left + barWidth, height, paint);
            }
        }
    }
}
