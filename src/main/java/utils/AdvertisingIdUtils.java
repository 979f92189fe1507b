package utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.nf.util.AppInfoUtil;

import core.AdManager2;

/**
 * The app's version and channel, and the advertising id and package type that the ad modules read.
 */
public class AdvertisingIdUtils {
    static PackageInfo packageInfo() {
        try {
            return AdManager2.getApplication().getPackageManager().getPackageInfo(AdManager2.getApplication().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static int getVersionCode() {
        return packageInfo().versionCode;
    }

    public static String getVersionName() {
        return packageInfo().versionName;
    }

    public static String getChannelId() {
        return AppInfoUtil.getChannelId();
    }

    /**
     * The advertising id once one is known ("gaid" in the preferences); empty before.
     */
    public static String getAdvertisingId() {
        return PrefsUtil.getString("gaid");
    }

    public static String getPackageType() {
        return AdManager2.getAppConfig().getOtherString("PackageType");
    }
}
