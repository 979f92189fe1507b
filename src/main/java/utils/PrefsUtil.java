/*
 * Wraps one private preferences file, "nf_prefs", fetched from the application on each call.
 * Getters return 0, false or an empty string for a missing key, and callers treat that value as
 * unset.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;

import core.AdManager2;

/**
 * The app's preferences.
 */
public class PrefsUtil {
    static SharedPreferences prefs() {
        return AdManager2.getApplication().getSharedPreferences("nf_prefs", Context.MODE_PRIVATE);
    }

    public static int getInt(String key) {
        return prefs().getInt(key, 0);
    }

    public static void putInt(String key, int value) {
        // apply writes to disk in the background, but a get made right after it already sees the
        // new value in memory.
        prefs().edit().putInt(key, value).apply();
    }

    public static long getLong(String key) {
        return prefs().getLong(key, 0L);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static String getString(String key) {
        return prefs().getString(key, "");
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
