// Stand-in for MPAndroidChart's ValueFormatter: turns chart values into label text; subclasses override.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public abstract class ValueFormatter {

    /**
     * Default: the value as plain text, e.g. 3.5 gives "3.5".
     */
    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }

    /**
     * Default: the same text as getFormattedValue.
     */
    public String getAxisLabel(float value, AxisBase axis) {
        return getFormattedValue(value);
    }
}
