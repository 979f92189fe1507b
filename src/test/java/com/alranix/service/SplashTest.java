/*
 * Builds the first AppActivity on the GP_TP channel and waits for the ad SDK's background start
 * and the splash ad to load. It then checks that the ad shown is an AppOpenAd with the expected
 * unit. Closing that ad sends the game a single onVideoAdReward call with the Splash place.
 */
package com.alranix.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.nf.util.AppInfoUtil;
import com.norlanex.ludosaga.AppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import host.ShadowPushJniService;

/**
 * The cold start alone in its process: the ad SDK starts once a process.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    @Test
    public void coldStartShowsTheSplashOnceItLoadsAndItsCloseReachesTheGame() throws InterruptedException {
        AppInfoUtil.mChannelId = "GP_TP";
        Robolectric.buildActivity(AppActivity.class).setup();
        StartTest.idle(1100);
        StartTest.settle();
        assertTrue(FullScreenAd.showing instanceof AppOpenAd);
        assertEquals("ca-app-pub-3940256099942544/9257395921", FullScreenAd.showing.adUnitId);
        // Cleared once the ad is showing, so only the calls made by the dismissal are checked.
        ShadowPushJniService.received.clear();
        FullScreenAd.dismissForTest();
        StartTest.idle(10);
        assertEquals(List.of("onVideoAdReward(3,7,Splash)"), ShadowPushJniService.received);
    }
}
