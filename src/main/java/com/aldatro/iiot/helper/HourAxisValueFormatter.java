package com.aldatro.iiot.helper;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Turns a chart x value holding an hour of the day, 0 to 23, into a 12-hour label: 0 gives
 * "12 AM", 13 gives "1 PM".
 */
public class HourAxisValueFormatter extends ValueFormatter {

    private final BarLineChartBase<?> chart;

    public HourAxisValueFormatter(BarLineChartBase<?> chart) {
        this.chart = chart;
    }

    /**
     * The value is truncated, so 9.6 gives "9 AM". Values outside 0 to 23 are shown as the raw
     * float, e.g. "24.0", like the week and month formatters do for out-of-range x.
     */
    @Override
    public String getFormattedValue(float value) {
        int hour = (int) value;
        if (value < 0 || hour > 23)
            return String.valueOf(value);

        int displayHour = hour % 12 == 0 ? 12 : hour % 12;
        return displayHour + (hour < 12 ? " AM" : " PM");
    }
}
