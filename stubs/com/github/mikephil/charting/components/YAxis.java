// Stand-in for MPAndroidChart's YAxis: a vertical axis, its label position and top spacing.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum YAxisLabelPosition {
        OUTSIDE_CHART
    }

    private YAxisLabelPosition position = YAxisLabelPosition.OUTSIDE_CHART;
    private float spaceTop = 10f;

    public void setPosition(YAxisLabelPosition position) {
        this.position = position;
    }

    /**
     * Extra room above the highest value, in percent of the range.
     */
    public void setSpaceTop(float percent) {
        this.spaceTop = percent;
    }
}
