/* Stand-in for Google Play services' advertising id (a device service): only what the project calls. */
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.os.Looper;

import java.util.UUID;

/**
 * The device's advertising id, made once for the device; like the service, it is not to be asked on the main thread.
 */
public class AdvertisingIdClient {
    /**
     * New each process; the real id persists until the user resets it.
     */
    static final String deviceId = UUID.randomUUID().toString();

    public static class Info {
        public String getId() {
            return deviceId;
        }
    }

    public static Info getAdvertisingIdInfo(Context context) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Calling this from your main thread can lead to deadlock");
        }
        return new Info();
    }
}
