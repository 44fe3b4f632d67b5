/*
 * Static numeric helpers for parsing, rounding, price and tax arithmetic, formatting and hex
 * conversion. The String parsers never throw on bad text: getInt and getFloat return 0, while
 * getFloatMust retries with the same digit-and-dot filter that extractFloat uses. Rounding goes
 * through a BigDecimal built from Float.toString with HALF_UP, so the decimal digits in the
 * float's string form are rounded, not its exact binary value. The tax helpers round their result
 * to two places; the plain percentage helpers do not.
 */
package com.aldatro.iiot.utils;

import com.aldatro.iiot.helper.LogUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class MathUtils
{
    /**
     * Returns 0 for null, non-numeric or out-of-range text, e.g. "12a" or "3000000000".
     * Surrounding spaces also make Integer.parseInt fail, giving 0.
     */
    public static int getInt(String stringInt)
    {
        int number = 0;
        try
        {
            if (stringInt != null)
                number = Integer.parseInt(stringInt);
        }
        catch (Exception e){}
        return number;
    }

    /**
     * Casts toward zero, so 2.9f gives 2 and -2.9f gives -2.
     */
    public static int getInt(float floatValue)
    {
        return (int) floatValue;
    }

    public static float getFloat(String stringFloat)
    {
        float number = 0;
        try
        {
            if (stringFloat != null)
                number =  Float.parseFloat(stringFloat);
        }
        catch (Exception e){}
        return number;
    }

    public static float getFloat(int intFloat)
    {
        return intFloat;
    }

    /**
     * On a NumberFormatException the text is filtered and parsed again, e.g. "Rs. 12.50" becomes
     * 12.5. If the filtered text still fails, getFloat yields 0. Null skips parsing and returns 0
     * without logging.
     */
    public static float getFloatMust(String stringFloat)
    {
        float number = 0;
        try
        {
            if (stringFloat != null)
                number =  Float.parseFloat(stringFloat);
        }
        catch (NumberFormatException e)
        {
            number = getFloat(stringFloat.replaceAll("[^\\d.]+|\\.(?!\\d)", ""));
            LogUtils.e("NumberFormatException", "input : " + stringFloat + ", error : " + e.getMessage() + ", returned :" + number);
        }
        catch (Exception e)
        {
            LogUtils.e("Exception", "input : " + stringFloat + ", error : " + e.getMessage() + ", returning 0");
        }
        return number;
    }

    public static float extractFloat(String stringFloat)
    {
        if (stringFloat != null)
        {
            // The pattern deletes runs of characters that are neither digits nor dots, and any dot
            // not followed by a digit. For example, "Rs. 12.50" loses "Rs", the dot before the
            // space and the space, which leaves "12.50".
            return getFloat(stringFloat.replaceAll("[^\\d.]+|\\.(?!\\d)", ""));
        }
        return 0;
    }

    /**
     * Rounds half up to the given number of decimals, e.g. 2.345f gives 2.35. A negative decimals
     * count rounds to tens, hundreds and so on, e.g. (1234.5f, -1) gives 1230.
     */
    public static float round(float num, int decimals)
    {
        BigDecimal bigDecimal = new BigDecimal(Float.toString(num));
        bigDecimal = bigDecimal.setScale(decimals, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.floatValue();
    }

    /**
     * Uses the en-IN currency formatter with its currency symbol replaced by the escaped
     * character; any failure returns an empty string.
     */
    public static String getStringWithRupees(float value)
    {
        String result = "";
        try
        {
            Locale indianLocale = new Locale("en", "IN");
            DecimalFormat formatter = (DecimalFormat) DecimalFormat.getCurrencyInstance(indianLocale);
            DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(indianLocale);
            symbols.setCurrencySymbol("\u20B9");
            formatter.setDecimalFormatSymbols(symbols);
            result = formatter.format(value);
        }
        catch (Exception e) {}
        return result;
    }

    /**
     * Always returns text with two decimals, e.g. 3f gives "3.00" and 1.005f gives "1.01". NaN or
     * infinity make the BigDecimal constructor throw, so the method returns "0.00".
     */
    public static String getDecimalString(float value)
    {
        try
        {
            BigDecimal bd = new BigDecimal(Float.toString(value));
            bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
            return bd.toString();
        }
        catch (Exception e){}
        return "0.00";
    }

    /**
     * Pads with zeros to a minimum width, e.g. (7, 3) gives "007". Numbers already that long are
     * returned unchanged.
     */
    public static String addLeadingZero(int numberToPad, int leadingZeroCount)
    {
        String result = String.valueOf(numberToPad);
        if (result.length() < leadingZeroCount)
        {
            int countToPad = leadingZeroCount - result.length();
            for(int i = 0; i < countToPad; i++)
                result = "0" + result;
        }
        return result;
    }

    /**
     * Returns the amount of the percentage, e.g. (200, 18) gives 36.
     */
    public static float getPercentageValue(float priceWithoutTax, float percentage)
    {
        return priceWithoutTax * (percentage / 100);
    }

    /**
     * Gives the ratio of the prices as a percentage, e.g. (118, 100) gives 118. A zero
     * priceWithoutTax yields infinity or NaN instead of an exception.
     */
    public static float getPercentage(float priceWithTax, float priceWithoutTax)
    {
        return (priceWithTax/priceWithoutTax) * 100;
    }

    /**
     * Adds tax and rounds to two places, e.g. (100, 18) gives 118.0. A NaN or infinite
     * intermediate makes BigDecimal throw, and the method returns 0.
     */
    public static float getTaxInclusivePrice(float priceWithoutTax, float taxPercentage)
    {
        float result = priceWithoutTax + ((taxPercentage/100)*priceWithoutTax);
        try
        {
            BigDecimal bd = new BigDecimal(Float.toString(result));
            bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
            return Float.parseFloat(bd.toString());
        }
        catch (Exception e){}
        return 0;
    }

    /**
     * Removes tax from a gross price, e.g. (118, 18) gives 118 / 1.18, rounded to 100.0.
     */
    public static float getTaxExclusivePrice(float priceWithTax, float taxPercentage)
    {
        float result = priceWithTax / (1 + (taxPercentage/100));
        try
        {
            BigDecimal bd = new BigDecimal(Float.toString(result));
            bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
            return Float.parseFloat(bd.toString());
        }
        catch (Exception e){}
        return 0;
    }

    /**
     * Returns uppercase hex with no prefix or padding, e.g. 255 gives "FF". Negative input keeps a
     * minus sign, e.g. -1 gives "-1".
     */
    public static String decimalToHex(int decimalNumber)
    {
        try
        {
            return Integer.toString(decimalNumber, 16).toUpperCase();
        }
        catch (Exception e){}
        return null;
    }

    /**
     * Same formula as getTaxInclusivePrice but without rounding, e.g. (100, 10) gives 110.
     */
    public static float addPercentage(float price, float percentage)
    {
        return price + ((percentage/100) * price);
    }

    /**
     * Subtracts a share of the given price, so it does not undo addPercentage: (110, 10) gives 99,
     * not 100.
     */
    public static float removePercentage(float price, float percentage)
    {
        return price - ((percentage/100) * price);
    }

    /**
     * Reads two hex characters per byte, high nibble first, e.g. "0A1f" gives {0x0A, 0x1F}; null
     * or empty input returns null. With an odd length, reading the missing final character throws;
     * the error is logged, the loop ends, and the bytes already filled are kept.
     */
    public static byte[] hexStringToByteArray(String s)
    {
        if(s == null || s.isEmpty())
            return null;

        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2)
        {
            try
            {
                data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i+1), 16));
            }
            catch (Exception e)
            {
                LogUtils.e(e);
                break;
            }
        }
        return data;
    }

}
