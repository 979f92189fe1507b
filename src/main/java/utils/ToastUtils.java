package utils;

import android.app.Activity;
import android.widget.Toast;

public class ToastUtils {
    public static final ToastUtils INSTANCE = new ToastUtils();

    public void showMessage(Activity activity, String message) {
        show(activity, message);
    }

    public static void show(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
