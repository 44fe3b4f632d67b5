/*
 * A thin gate over android.util.Log: every method forwards to the matching Log level only while
 * the static debug flag is on.
 */
package com.aldatro.iiot.helper;

import android.util.Log;

public class LogUtils {
    private static final String defaultTag = "default-Debug";
    /**
     * Starts as false, so nothing is logged until setDebug(true) is called.
     */
    private static boolean mDebug;

    public static void setDebug(boolean debuggable) {
        mDebug = debuggable;
    }

    public static void v(String tag, String msg) {
        if (mDebug)
            Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (mDebug)
            Log.d(tag, msg);
    }

    /**
     * The overloads without a tag use defaultTag in place of a caller tag.
     */
    public static void d(String msg) {
        if (mDebug)
            Log.d(defaultTag, msg);
    }

    public static void i(String tag, String msg) {
        if (mDebug)
            Log.i(tag, msg);
    }

    public static void i(String msg) {
        if (mDebug)
            Log.i(defaultTag, msg);
    }

    public static void w(String tag, String msg) {
        if (mDebug)
            Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (mDebug)
            Log.e(tag, msg);
    }

    /**
     * Uses the throwable's message as the log text and attaches its stack trace.
     */
    public static void e(Throwable e) {
        if (mDebug)
            Log.e(defaultTag, e.getMessage(), e);
    }

    public static void e(String tag, String msg, Throwable e) {
        if (mDebug)
            Log.e(tag, msg, e);
    }

    public static void e(String tag, Throwable e) {
        if (mDebug)
            Log.e(tag, e.getMessage(), e);
    }

}
