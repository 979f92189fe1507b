/* Stand-in for Play Core review and app update (they need the Play Store): only what the project calls. */
package com.google.android.play.core.appupdate;

import com.google.android.play.core.install.model.UpdateAvailability;

public class AppUpdateInfo {
    final boolean available;

    AppUpdateInfo(boolean available) {
        this.available = available;
    }

    public int updateAvailability() {
        return available ? UpdateAvailability.UPDATE_AVAILABLE : UpdateAvailability.UPDATE_NOT_AVAILABLE;
    }

    public boolean isUpdateTypeAllowed(int type) {
        // Type ignored; the SDK allows types separately.
        return available;
    }
}
