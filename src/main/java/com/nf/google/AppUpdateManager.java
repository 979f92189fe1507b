/*
 * Checks Play for an app update and starts its flow on the activity with REQUEST_CODE. update
 * stores the activity and the type for onActivityResult and creates a new Play manager. When the
 * info task succeeds with an available update of an allowed type, it starts the flow. A flexible
 * update first registers listener, which completes the install once the download finishes. The
 * activity must forward its results to onActivityResult: a declined immediate update runs
 * startUpdate again, and a declined flexible one removes the listener.
 */
package com.nf.google;

import android.app.Activity;
import android.content.Intent;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.nf.util.debug.NFDebug;

/**
 * The in-app update: when Play has an update that allows the type, starts its flow on the activity.
 * A flexible update installs once it is downloaded; an immediate one that the user turns down is asked again.
 */
public class AppUpdateManager {
    /**
     * The request code the flow is started with; onActivityResult ignores results that carry any
     * other code.
     */
    static final int REQUEST_CODE = 1101;
    private com.google.android.play.core.appupdate.AppUpdateManager manager;
    private Activity mActivity;
    private int mType;
    /**
     * Unregisters itself before completing, so completeUpdate is triggered once per download and
     * not on every later state change.
     */
    private final InstallStateUpdatedListener listener = state -> {
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            manager.unregisterListener(this.listener);
            manager.completeUpdate();
        }
    };

    public void startUpdate(Activity activity) {
        update(activity, AppUpdateType.IMMEDIATE);
    }

    public void updateFlexible(Activity activity) {
        update(activity, AppUpdateType.FLEXIBLE);
    }

    private void update(Activity activity, int type) {
        mActivity = activity;
        mType = type;
        // Each call replaces manager, and both listener and onActivityResult then act on the
        // newest one.
        manager = AppUpdateManagerFactory.create(activity);
        manager.getAppUpdateInfo().addOnCompleteListener(task -> {
            AppUpdateInfo info = task.getResult();
            if (!task.isSuccessful() || info.updateAvailability() != UpdateAvailability.UPDATE_AVAILABLE
                    || !info.isUpdateTypeAllowed(type)) {
                // The first part is not a log tag: NFDebug joins it into the message under its own
                // tag.
                NFDebug.LogD("nf_google_play_core", "no update of type " + type);
                return;
            }
            if (type == AppUpdateType.FLEXIBLE) {
                // Only the flexible type needs the listener, because Play itself drives an
                // immediate update to completion.
                manager.registerListener(listener);
            }
            manager.startUpdateFlowForResult(info, type, activity, REQUEST_CODE);
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for this request code that are not RESULT_OK are handled; an accepted flow
        // needs nothing more here.
        if (requestCode != REQUEST_CODE || resultCode == Activity.RESULT_OK) {
            return;
        }
        NFDebug.LogD("nf_google_play_core", "update not accepted: " + resultCode);
        if (mType == AppUpdateType.IMMEDIATE) {
            // Reruns the whole check, so the immediate prompt comes back until the user accepts or
            // Play reports no allowed update.
            startUpdate(mActivity);
        } else {
            manager.unregisterListener(listener);
        }
    }
}
