package com.aldatro.iiot.utils;

import com.aldatro.iiot.helper.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date text helpers. Every pattern is applied with Locale.ENGLISH and the default time zone. The
 * database keeps dates as "yyyy-MM-dd HH:mm:ss" and the screens show "dd-MM-yyyy".
 */
public class CalenderUtils
{
    /**
     * A fixed locale keeps the formatted digits ASCII whatever the device language is, so stored
     * text always parses back.
     */
    private static final Locale locale = Locale.ENGLISH;
    private static final String dateTimePattern = "yyyy-MM-dd HH:mm:ss";

    public static String getCurrentDate()
    {
        return getCurrentDate(dateTimePattern);
    }

    public static String getCurrentDate(String pattern)
    {
        // SimpleDateFormat is not thread safe, so each call builds its own instead of sharing one.
        return new SimpleDateFormat(pattern, locale).format(new Date());
    }

    /**
     * Moves a "yyyy-MM-dd HH:mm:ss" date by the given days, keeping the time, so
     * ("2024-03-01 00:00:01", -1) gives "2024-02-29 00:00:01". Unparseable text is returned as is.
     */
    public static String addDay(String dateTime, int days)
    {
        Calendar calendar = getCalendar(dateTime);
        if (calendar == null)
            return dateTime;
        // Calendar.add rolls over month and year ends, so "2024-12-31 10:00:00" plus 1 gives
        // "2025-01-01 10:00:00".
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat(dateTimePattern, locale).format(calendar.getTime());
    }

    /**
     * Calendar.DAY_OF_WEEK of a "yyyy-MM-dd HH:mm:ss" date: 1 is Sunday and 7 is Saturday.
     * Unparseable text gives 1.
     */
    public static int getDayOfWeek(String dateTime)
    {
        Calendar calendar = getCalendar(dateTime);
        if (calendar == null)
            return 1;
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Day of the month, 1 to 31, of a "yyyy-MM-dd HH:mm:ss" date. Unparseable text gives 1.
     */
    public static int getDayOfMonth(String dateTime)
    {
        Calendar calendar = getCalendar(dateTime);
        if (calendar == null)
            return 1;
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * "yyyy-MM-dd" to "dd-MM-yyyy"; any time after the date is dropped. Null or empty gives "".
     */
    public static String getDateMonthYear(String date)
    {
        return convert(date, "yyyy-MM-dd", "dd-MM-yyyy");
    }

    /**
     * "dd-MM-yyyy" to "yyyy-MM-dd"; any time after the date is dropped. Null or empty gives "".
     */
    public static String getYearMonthDate(String date)
    {
        return convert(date, "dd-MM-yyyy", "yyyy-MM-dd");
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" to "dd-MM-yyyy HH:mm:ss". Null or empty gives "".
     */
    public static String getDateMonthYearWithTime(String dateTime)
    {
        return convert(dateTime, dateTimePattern, "dd-MM-yyyy HH:mm:ss");
    }

    /**
     * "dd-MM-yyyy HH:mm:ss" to "yyyy-MM-dd HH:mm:ss". Null or empty gives "".
     */
    public static String getYearMonthDateWithTime(String dateTime)
    {
        return convert(dateTime, "dd-MM-yyyy HH:mm:ss", dateTimePattern);
    }

    /**
     * Text that does not match the input pattern is returned unchanged, so a stored value is never
     * lost by a failed conversion.
     */
    private static String convert(String date, String inputPattern, String outputPattern)
    {
        if (date == null || date.trim().isEmpty())
            return "";
        try
        {
            SimpleDateFormat input = new SimpleDateFormat(inputPattern, locale);
            // Non-lenient parsing rejects "2024-02-30" instead of rolling it over to March 1.
            input.setLenient(false);
            // parse reads only as much text as the pattern needs and ignores the rest. That is why
            // a time after a date-only input is dropped.
            Date parsed = input.parse(date.trim());
            return new SimpleDateFormat(outputPattern, locale).format(parsed);
        }
        catch (ParseException e)
        {
            LogUtils.e("CalenderUtils", "input : " + date + ", error : " + e.getMessage());
        }
        return date;
    }

    private static Calendar getCalendar(String dateTime)
    {
        // An empty or blank string trims to "" and fails in parse, so it also gives null.
        if (dateTime == null)
            return null;
        try
        {
            SimpleDateFormat input = new SimpleDateFormat(dateTimePattern, locale);
            input.setLenient(false);
            // The Calendar and the formatter both use the default time zone, so the fields read
            // back match the parsed text.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(input.parse(dateTime.trim()));
            return calendar;
        }
        catch (ParseException e)
        {
            LogUtils.e("CalenderUtils", "input : " + dateTime + ", error : " + e.getMessage());
        }
        return null;
    }
}
