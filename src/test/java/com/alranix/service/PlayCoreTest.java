/*
 * Checks the in-app review and update flows that AppActivity starts through Play Core, steered by
 * the remote config value under AdEventConstants.APP_UPDATE_KEY. setUp clears the static records
 * of launched review flows and started update types, and makes an update available. tearDown sets
 * the config back to "0" and hides the update, because these statics outlive a test. start sets
 * the config value before building the activity, because the update check runs during startup, as
 * the test with "1" shows.
 */
package com.alranix.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.review.ReviewManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.norlanex.ludosaga.AppActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import channel.EventChannel;
import constants.AdEventConstants;
import core.AdManager2;

@RunWith(RobolectricTestRunner.class)
public class PlayCoreTest {
    @Before
    public void setUp() {
        ReviewManager.launchedFlows.clear();
        AppUpdateManager.startedFlowTypes.clear();
        AppUpdateManager.updateAvailableForTest = true;
        AppUpdateManager.completedUpdates = 0;
    }

    @After
    public void tearDown() {
        FirebaseRemoteConfig.setFetchedForTest(AdEventConstants.APP_UPDATE_KEY, "0");
        AppUpdateManager.updateAvailableForTest = false;
    }

    private AppActivity start(String appUpdate) {
        FirebaseRemoteConfig.setFetchedForTest(AdEventConstants.APP_UPDATE_KEY, appUpdate);
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Runs the startup work posted to the main looper, including the update check.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void launchMarketLaunchesTheReviewFlowOnTheActivity() {
        AppActivity activity = start("0");
        JniService.launchMarket();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one review flow is launched, and it is hosted by the activity that was started.
        assertEquals(List.of(activity), ReviewManager.launchedFlows);
    }

    @Test
    public void startAsksForAnImmediateUpdateOnlyAbove0AndNot3AndAsksAgainWhenTurnedDown() {
        start("0");
        start("3");
        // Neither "0" nor "3" starts an update flow, though each builds its own activity.
        assertTrue(AppUpdateManager.startedFlowTypes.isEmpty());
        AppActivity activity = start("1");
        assertEquals(List.of(AppUpdateType.IMMEDIATE), AppUpdateManager.startedFlowTypes);
        ShadowActivity.IntentForResult flow = shadowOf(activity).getNextStartedActivityForResult();
        // Turning the immediate update down makes the activity ask again, which adds a second
        // IMMEDIATE entry.
        shadowOf(activity).receiveResult(flow.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(AppUpdateType.IMMEDIATE, AppUpdateType.IMMEDIATE), AppUpdateManager.startedFlowTypes);
    }

    @Test
    public void flexibleUpdateIsAskedByAppUpdateAndInstallsOnceDownloaded() {
        start("0");
        // An appUpdate event with FLEXIBLE starts a flexible flow even though the config value is
        // "0".
        AdManager2.getEventDispatcher().callMethod(EventChannel.GooglePlayCore, "appUpdate", AdEventConstants.FLEXIBLE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(AppUpdateType.FLEXIBLE), AppUpdateManager.startedFlowTypes);
        AppUpdateManager.finishDownloadForTest();
        // Finishing the download completes the update exactly once.
        assertEquals(1, AppUpdateManager.completedUpdates);
    }
}
