/*
 * Gives the install a stable id. The first call finds the "device_id" preference empty and stores
 * a random UUID string there. Every later call returns that same stored string.
 */
package device;

import android.app.Activity;

import java.util.UUID;

import utils.PrefsUtil;

/**
 * The device id of this install: made once and kept in the preferences.
 */
public class DeviceIdProvider {
    private static final DeviceIdProvider instance = new DeviceIdProvider();

    public static DeviceIdProvider getInstance() {
        return instance;
    }

    public String getDeviceId(Activity activity) {
        String id = PrefsUtil.getString("device_id");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            PrefsUtil.putString("device_id", id);
        }
        return id;
    }
}
