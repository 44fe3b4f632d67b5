/*
 * Independent static helpers for email validation, building SQL literal text, turning empty
 * strings into null and title-casing words.
 */
package com.aldatro.iiot.utils;

import android.util.Patterns;

public class StringUtils
{
    /**
     * Null returns false; otherwise the whole string must match Android's EMAIL_ADDRESS pattern.
     */
    public static boolean isValidEmail(String email)
    {
        if (email == null)
            return false;
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Produces text for splicing into SQL: null or empty gives the bare word null, and anything
     * else is wrapped in single quotes with each quote doubled, e.g. it's becomes 'it''s'.
     */
    public static String getNullableString(String str)
    {
        if (str == null || str.equals(""))
            return "null";
        else
            return "'" + str.replace("'", "''") + "'";
    }

    /**
     * Maps both null and empty to null; whitespace-only strings are returned unchanged.
     */
    public static String getNull(String str)
    {
        if (str == null || str.equals(""))
            return null;
        else
            return str;
    }

    /**
     * Title-cases the first non-whitespace character of each word and lowercases the rest, keeping
     * whitespace as it is. For example, "hELLO  wORLD" gives "Hello  World". Punctuation counts as
     * part of a word, so "don'T" gives "Don't".
     */
    public static String getTitleCase(String str)
    {
        if (str == null)
            return null;

        // Starts true so that the first character is treated as the start of a word.
        boolean space = true;
        StringBuilder builder = new StringBuilder(str);
        final int len = builder.length();

        for (int i = 0; i < len; ++i)
        {
            char c = builder.charAt(i);
            if (space)
            {
                if (!Character.isWhitespace(c))
                {
                    builder.setCharAt(i, Character.toTitleCase(c));
                    space = false;
                }
            }
            else if (Character.isWhitespace(c))
                space = true;
            else
                builder.setCharAt(i, Character.toLowerCase(c));
        }
        return builder.toString();
    }
}
