/*
 * Reads app values from the package manager and the config manager, and caches the advertising id
 * in the "gaid" preference.
 */
package utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.nf.util.AppInfoUtil;
import com.nf.util.debug.NFDebug;

import core.AdManager2;

/**
 * The app's version and channel, and the advertising id and package type that the ad modules read.
 */
public class AdvertisingIdUtils {
    /**
     * Looks up this app's own package info on every call. The checked not-found exception is
     * rethrown as an IllegalStateException.
     */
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
     * The advertising id once one is known ("gaid" in the preferences); empty before, while it is asked for
     * off the main thread.
     */
    public static String getAdvertisingId() {
        String id = PrefsUtil.getString("gaid");
        if (id.isEmpty()) {
            // The lookup runs on a new thread because it may not run on the main thread. Each call
            // made while the preference is still empty starts another thread. A failure is only
            // logged, so the next call tries again.
            new Thread(() -> {
                try {
                    PrefsUtil.putString("gaid", AdvertisingIdClient.getAdvertisingIdInfo(AdManager2.getApplication()).getId());
                } catch (Exception e) {
                    NFDebug.LogE("nf_ad", e);
                }
            }).start();
        }
        return id;
    }

    public static String getPackageType() {
        return AdManager2.getConfigManager().getOtherString("PackageType");
    }
}
