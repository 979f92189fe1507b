/*
 * Posts the task with zero delay on the main-thread handler, so it runs after the current message,
 * and logs its name first.
 */
package task;

import util.HandlerUtils;
import util.LogUtil;

/**
 * Runs a named task on the main thread after the current one.
 */
public class TaskUtil {
    public static void post(String name, Runnable task) {
        HandlerUtils.postDelayed(() -> {
            LogUtil.info("task " + name);
            task.run();
        }, 0);
    }
}
