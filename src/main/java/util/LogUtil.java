/*
 * Writes to the Android log, using the "nf_log" tag unless a tag is given. logException logs a
 * null message as the text "null".
 */
package util;

import android.util.Log;

public class LogUtil {
    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void info(String msg) {
        Log.i("nf_log", msg);
    }

    public static void error(String msg) {
        Log.e("nf_log", msg);
    }

    public static void logException(String tag, Exception e) {
        Log.e(tag, String.valueOf(e.getMessage()), e);
    }
}
