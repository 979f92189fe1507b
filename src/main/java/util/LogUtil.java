package util;

import android.util.Log;

public class LogUtil {
    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logException(String tag, Exception e) {
        Log.e(tag, String.valueOf(e.getMessage()), e);
    }
}
