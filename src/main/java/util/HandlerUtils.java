/*
 * Shares one main-looper handler for posting, and measures time with the elapsed-realtime clock,
 * which keeps counting during sleep. For example, elapsedSince(1000) at now 4500 gives 3500.
 */
package util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class HandlerUtils {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static long now() {
        return SystemClock.elapsedRealtime();
    }

    public static long elapsedSince(long time) {
        return now() - time;
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }
}
