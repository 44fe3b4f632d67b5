/*
 * Labels chart axis values with category names from today's invoices, taken from the database on
 * each call. The private month, day and year helpers convert a running day count into a calendar
 * month and day using fixed year bands.
 */
package com.aldatro.iiot.helper;

import android.app.Activity;

import com.aldatro.iiot.db.DBHelper;
import com.aldatro.iiot.utils.CalenderUtils;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;

public class CategoryAxisValueFormatter extends ValueFormatter {

    private final BarLineChartBase<?> chart;
    DBHelper dbHelper;
    private final String[] mMonths = new String[]{
            "Jan", "Feb", "Mar",
            "Apr", "May", "Jun",
            "Jul", "Aug", "Sep",
            "Oct", "Nov", "Dec"
    };


    public CategoryAxisValueFormatter(BarLineChartBase<?> chart, Activity activity) {
        this.chart = chart;
        dbHelper = new DBHelper(activity);
    }

    @Override
    public String getFormattedValue(float value) {
        // The category list is queried from the database for today's date on every label request.
        ArrayList<String> categories = dbHelper.getCategoriesListFromInvoice(CalenderUtils.getCurrentDate("yyyy-MM-dd"));
        // Axis values are tens starting at 10: 10 maps to index 0, 20 to 1, and 25 to (int)2.5 - 1
        // = 1. A value below 10, or one past the end of the list, makes get throw.
        int index = (int) (value/10) - 1;
        return categories.get(index);
    }



    /**
     * February follows the Julian rule before 1582 and the Gregorian rule after it, and 1582
     * itself gets 28 days; for example 1900 gives 28 and 2016 gives 29. Indices 3, 5, 8 and 10 are
     * the 30-day months.
     */
    private int getDaysForMonth(int month, int year) {

        // month is 0-based.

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
     * Adds month lengths from January until the total reaches dayOfYear. For 40, January brings 31
     * and February (year 2016) brings 29 for a total of 60, so the result is 1; zero or less gives
     * January.
     */
    private int determineMonth(int dayOfYear) {

        int month = -1;
        int days = 0;

        while (days < dayOfYear) {
            month = (month + 1) % 12;
            days += getDaysForMonth(month, determineYear(days));
        }

        return Math.max(month, 0);
    }

    /**
     * Subtracts the lengths of the months before month; for days 40 and month 1 this gives 40 - 31
     * = 9.
     */
    private int determineDayOfMonth(int days, int month) {

        int count = 0;
        int daysForMonths = 0;

        while (count < month) {
            daysForMonths += getDaysForMonth(count % 12, determineYear(daysForMonths));
            count++;
        }

        return days - daysForMonths;
    }

    /**
     * Maps a running day count to a fixed year by bands: 366 gives 2016, 400 gives 2017, and
     * anything above 1458 gives 2020.
     */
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
