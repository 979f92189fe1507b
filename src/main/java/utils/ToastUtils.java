/*
 * Shows a short toast. Call it on a thread with a looper, normally the UI thread.
 */
package utils;

import android.app.Activity;
import android.widget.Toast;

public class ToastUtils {
    public static void show(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
