/* Stand-in for Play Core review and app update (they need the Play Store): only what the project calls. */
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * An update is available while a test says so. A started flow is recorded by its type and opens for a result;
 * a flexible download finishes when a test says so, and completeUpdate counts the installs.
 */
public class AppUpdateManager {
    public static boolean updateAvailableForTest;
    public static final List<Integer> startedFlowTypes = new ArrayList<>();
    public static int completedUpdates;
    static final List<InstallStateUpdatedListener> listeners = new ArrayList<>();

    public Task<AppUpdateInfo> getAppUpdateInfo() {
        return new Task<>(true, new AppUpdateInfo(updateAvailableForTest));
    }

    public boolean startUpdateFlowForResult(AppUpdateInfo info, int type, Activity activity, int requestCode) {
        startedFlowTypes.add(type);
        activity.startActivityForResult(new Intent("com.google.android.play.core.UPDATE"), requestCode);
        return true;
    }

    public void registerListener(InstallStateUpdatedListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(InstallStateUpdatedListener listener) {
        listeners.remove(listener);
    }

    public Task<Void> completeUpdate() {
        // Only counts; the SDK installs the update and restarts the app.
        completedUpdates++;
        return new Task<>(true, null);
    }

    public static void finishDownloadForTest() {
        for (InstallStateUpdatedListener listener : new ArrayList<>(listeners)) {
            listener.onStateUpdate(new InstallState(InstallStatus.DOWNLOADED));
        }
    }
}
