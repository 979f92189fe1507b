/*
 * Holds device identifiers that are read once, when the class loads, so the application in
 * AdManager2 must already be set by then. It also checks the vibrate permission.
 */
package utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import core.AdManager2;

public class DeviceUtils {
    @SuppressLint("HardwareIds")
    public static String androidId = Settings.Secure.getString(AdManager2.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
    public static String serial = Build.SERIAL;

    public static boolean hasVibratePermission(Activity activity) {
        return activity.checkSelfPermission(Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED;
    }
}
