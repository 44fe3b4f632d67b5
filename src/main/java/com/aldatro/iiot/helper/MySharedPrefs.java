/*
 * Wraps one private SharedPreferences file with typed put and get helpers. Each put opens its own
 * editor and applies it asynchronously, and each get returns a fixed or supplied default instead
 * of throwing.
 */
package com.aldatro.iiot.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class MySharedPrefs {

    private SharedPreferences sharedPref;

    public MySharedPrefs(Context context) {
        sharedPref = context.getSharedPreferences("com.aldatro.iiot.pos_tabh_offline", Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a
        // following get in this process already sees the value.
        sharedPref.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        sharedPref.edit().putInt(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        sharedPref.edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        // A key stored as another type makes SharedPreferences throw ClassCastException; it is
        // caught and the default returned, e.g. getString on a boolean key gives null.
        try {
            return sharedPref.getString(key, null);
        } catch (Exception e) {
            return null;
        }
    }

    public String getString(String key, String defaultValue) {
        try {
            return sharedPref.getString(key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public boolean getBoolean(String key) {
        try {
            return sharedPref.getBoolean(key, false);
        } catch (Exception e) {
            return false;
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        try {
            return sharedPref.getBoolean(key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public int getInt(String key) {
        try {
            // -1 marks a missing key, so a stored -1 cannot be told apart from an absent one.
            return sharedPref.getInt(key, -1);
        } catch (Exception e) {
            return -1;
        }
    }

    public int getInt(String key, int defaultValue) {
        try {
            return sharedPref.getInt(key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
