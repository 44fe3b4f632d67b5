/*
 * Turns chart x values into weekday labels. The value is truncated to an int and used as a 1-based
 * index into AppData.weekDays. Any failure, such as an index out of range, falls back to the raw
 * float as text. The month and year helpers work with 0-based months and running day counts, but
 * getFormattedValue uses none of them.
 */
package com.aldatro.iiot.helper;

import com.aldatro.iiot.constants.AppData;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.formatter.ValueFormatter;

public class WeekAxisValueFormatter extends ValueFormatter {

    private final String[] mMonths = new String[]{
            "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"
    };

    private final BarLineChartBase<?> chart;

    public WeekAxisValueFormatter(BarLineChartBase<?> chart) {
        this.chart = chart;
    }

    @Override
    public String getFormattedValue(float value) {
        // Casting truncates toward zero, so 2.9 becomes 2 and reads weekDays.get(1).
        int days = (int) value;

        try {
            return AppData.weekDays.get(days - 1);
        } catch (Exception e) {
            // For example 0 reads index -1, which throws, and the label becomes "0.0".
            return value + "";
        }
    }

    private String getMonth(int month) {
        return mMonths[month];
    }

    /**
     * Gives February 29 days by the leap rule for years after 1582 (2000 gives 29, 1900 gives 28);
     * every other month is 30 or 31.
     */
    private int getDaysForMonth(int month, int year) {
        // month is 0-based
        if (month == 1) {
            boolean is29Feb = false;
            if (year < 1582)
                is29Feb = (year < 1 ? year + 1 : year) % 4 == 0;
            else if (year > 1582)
                is29Feb = year % 4 == 0 && (year % 100 != 0 || year % 400 == 0);
            return is29Feb ? 29 : 28;
        }

        if (month == 3 || month == 5 || month == 8 || month == 10)
            return 30;
        else
            return 31;
    }

    /**
     * Adds month lengths until the running total reaches dayOfYear. For 32, January's 31 falls
     * short, so February is added and month 1 is returned. For 0 the loop never runs and -1 is
     * clamped to 0.
     */
    private int determineMonth(int dayOfYear) {
        int month = -1;
        int days = 0;

        while (days < dayOfYear) {
            month = month + 1;

            if (month >= 12)
                month = 0;

            int year = determineYear(days);
            days += getDaysForMonth(month, year);
        }

        return Math.max(month, 0);
    }

    /**
     * Subtracts the lengths of the months before the given one; 40 days with month 1 gives 40 - 31
     * = 9.
     */
    private int determineDayOfMonth(int days, int month) {
        int count = 0;
        int daysForMonths = 0;

        while (count < month) {
            int year = determineYear(daysForMonths);
            daysForMonths += getDaysForMonth(count % 12, year);
            count++;
        }

        return days - daysForMonths;
    }

    private int determineYear(int days) {
        if (days <= 366)
            return 2016;
        else if (days <= 730)
            return 2017;
        else if (days <= 1094)
            return 2018;
        else if (days <= 1458)
            return 2019;
        else
            return 2020;
    }
}
