/*
 * Formats chart numbers with comma grouping and exactly one decimal place, so 1234.56f with suffix
 * " kg" gives "1,234.6 kg" and 0.04f gives "0.0". Value labels always carry the suffix, while axis
 * labels carry it only on non-X axes and only above zero.
 */
package com.aldatro.iiot.helper;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;

public class MyValueFormatter extends ValueFormatter {

    private final DecimalFormat mFormat;
    private String suffix;

    public MyValueFormatter(String suffix) {
        this.mFormat = new DecimalFormat("###,###,###,##0.0");
        this.suffix = suffix;
    }

    @Override
    public String getFormattedValue(float value) {
        return mFormat.format(value) + suffix;
    }

    @Override
    public String getAxisLabel(float value, AxisBase axis) {
        // X-axis labels never get the suffix; on other axes 0 gives "0.0" and -5 gives "-5.0", so
        // only positive ticks carry it.
        if (axis instanceof XAxis) {
            return mFormat.format(value);
        } else if (value > 0) {
            return mFormat.format(value) + suffix;
        } else {
            return mFormat.format(value);
        }
    }
}
