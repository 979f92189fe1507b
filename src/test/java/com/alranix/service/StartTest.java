/*
 * Covers the app's start on the Android side: the Application's config and channel handling,
 * statistics binding to the task-root activity, the scheduled ad start and store messages after
 * initSdk, the logo closing, and the splash shown on return to the foreground. The ad SDK finishes
 * its start on another thread and only then posts to the main looper, so settle mixes real sleeps
 * with looper idling. The channel id and the recorded calls are static and shared between tests,
 * so setUp resets both.
 */
package com.alranix.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.FullScreenAd;
import com.nf.util.AppInfoUtil;
import com.nortavo.master.hippo.R;
import com.norlanex.ludosaga.AppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import core.AdManager2;
import host.ShadowPushJniService;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() {
        ShadowPushJniService.received.clear();
        AppInfoUtil.mChannelId = "GP_TP";
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the ad SDK's start thread post its completion, then runs the main looper. */
    static void settle() throws InterruptedException {
        // Thirty rounds of a 10 ms real sleep and a 100 ms idle give the other thread about 300 ms
        // of real time and move the looper 3 s forward.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            idle(100);
        }
    }

    @Test
    public void applicationLoadsConfigAndNormalisesChannel() {
        Application app = RuntimeEnvironment.getApplication();
        assertNotNull(AdManager2.getConfigManager().getConfig().getJSONObject("Pay"));
        AppInfoUtil.mChannelId = "HippoGooglePlay2";
        // The channel is normalised in onCreate, so each new raw value needs another call before
        // it is read back.
        app.onCreate();
        assertEquals("GooglePlay", AppInfoUtil.getChannelId());
        AppInfoUtil.mChannelId = "cnTapTap";
        app.onCreate();
        assertEquals("TapTap", AppInfoUtil.getChannelId());
        AppInfoUtil.mChannelId = "Huawei";
        app.onCreate();
        assertEquals("Huawei", AppInfoUtil.getChannelId());
    }

    @Test
    public void taskRootStartsStatisticsAndNonRootSkips() {
        ActivityController<AppActivity> other = Robolectric.buildActivity(AppActivity.class);
        shadowOf(other.get()).setIsTaskRoot(false);
        // Clears any activity an earlier test bound, so the null check below proves that the
        // non-root activity did not bind itself.
        StatisticService.getInstance().OnDestroy();
        other.setup();
        idle(50);
        assertNull(StatisticService.getInstance().mActivity);

        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle(20);
        assertSame(activity, StatisticService.getInstance().mActivity);
    }

    @Test
    public void scheduledAdStartAndStoreMessages() {
        Robolectric.buildActivity(AppActivity.class).setup();
        JniService.initSdk("store:Huawei");
        idle(900);
        // With the Huawei store, nothing is registered after 900 ms, but the ad service appears by
        // 1100 ms. The ad start is therefore scheduled somewhere between those two times.
        assertNull(AdManager2.getAdapterManager().getService("nf_ad"));
        assertNull(AdManager2.getAdapterManager().getAdapter("nf_google_pay"));
        idle(200);
        assertNotNull(AdManager2.getAdapterManager().getService("nf_ad"));

        // Switching the store to GPay sends the product details to the game within 100 ms.
        JniService.initSdk("store:GPay");
        idle(100);
        assertTrue(ShadowPushJniService.received.contains("sendSkuDetails(USD|990000|1|0|$0.99;)"));
    }

    @Test
    public void gameLaunchClosesTheLogo() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.logo).getVisibility());
        // The logo hides synchronously: no idle runs between this call and the check.
        JniService.applicationDidFinishLaunching();
        assertEquals(View.GONE, activity.findViewById(R.id.logo).getVisibility());
    }

    @Test
    public void returnToForegroundShowsSplashOnGooglePlayAndTellsTheGameElsewhere() throws InterruptedException {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        idle(1100);
        settle();
        if (FullScreenAd.showing != null) {
            // The splash that the SDK's first start in this process shows.
            FullScreenAd.dismissForTest();
            idle(10);
        }
        // On GP_TP, coming back through pause, stop, restart and resume shows the splash at once,
        // without idling.
        controller.pause().stop().restart().resume();
        assertNotNull(FullScreenAd.showing);
        assertEquals("ca-app-pub-3940256099942544/9257395921", FullScreenAd.showing.adUnitId);
        FullScreenAd.dismissForTest();
        settle();

        AppInfoUtil.mChannelId = "Huawei";
        ShadowPushJniService.received.clear();
        // On the Huawei channel, returning to the foreground shows no splash and tells the game
        // through enterForeground instead.
        controller.pause().stop().restart().resume();
        idle(10);
        assertTrue(ShadowPushJniService.received.contains("enterForeground()"));

        controller.pause().stop().destroy();
        // Destroying the task-root activity unbinds it from the statistics service.
        assertNull(StatisticService.getInstance().mActivity);
    }
}
