package task;

import android.os.Handler;
import android.os.Looper;

import util.LogUtil;

/**
 * Runs a named task on the main thread after the current one.
 */
public class TaskUtil {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void post(String name, Runnable task) {
        handler.post(() -> {
            LogUtil.info("task " + name);
            task.run();
        });
    }
}
