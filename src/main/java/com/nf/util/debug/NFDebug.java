/*
 * Wraps android.util.Log so that every call concatenates its string parts into one message under a
 * single tag. The debug checks follow the build's DEBUG flag, and IsDebug(flag) also needs the
 * flag to equal DEBUG_FLAG.
 */
package com.nf.util.debug;

import android.util.Log;

import com.nortavo.master.hippo.BuildConfig;

import status.AdCallbackStatus;

/**
 * Log helpers: each call joins its parts into one line under the "nf_debug" tag.
 */
public class NFDebug {
    public static final int DEBUG_FLAG = 1;
    static final String TAG = "nf_debug";

    public static boolean IsDebug() {
        return BuildConfig.DEBUG;
    }

    public static boolean IsDebug(int flag) {
        return IsDebug() && flag == DEBUG_FLAG;
    }

    public static boolean IsAdLog() {
        return IsDebug();
    }

    /**
     * Appends the parts in order with no separator; a null part appears as the text "null".
     */
    static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    public static void LogD(String... parts) {
        Log.d(TAG, join(parts));
    }

    public static void LogI(String... parts) {
        Log.i(TAG, join(parts));
    }

    public static void LogW(String... parts) {
        Log.w(TAG, join(parts));
    }

    public static void LogE(String... parts) {
        Log.e(TAG, join(parts));
    }

    /**
     * The tag argument becomes the message text, and the throwable's stack trace is logged with
     * it.
     */
    public static void LogE(String tag, Throwable e) {
        Log.e(TAG, tag, e);
    }

    /**
     * No toast is shown; the parts go only to the debug log.
     */
    public static void LogToast(String... parts) {
        LogD(parts);
    }

    public static String LogStr(Object value) {
        return String.valueOf(value);
    }

    public static String LogAdType(int type) {
        return "[" + com.nf.ad.AdManager.getAdTypeName(type) + "]";
    }

    public static String LogCBStatus(AdCallbackStatus status) {
        return status.name();
    }
}
