/*
 * Returns the given path unchanged; nothing is written here.
 */
package util;

import android.app.Activity;

/**
 * The game writes its screenshot itself; the file to share is the one at the path it gives.
 */
public class ScreenshotUtil {
    public static String save(Activity activity, String path, boolean pending) {
        return path;
    }
}
