/*
 * Tests the ad layer through the JniService calls the game makes, using Robolectric and test
 * doubles. FullScreenAd.showing is the full-screen ad on screen, the banner containers hold shown
 * banners, ShadowPushJniService.received logs what is pushed to the game, and
 * AdRequest.failLoadsForTest makes loads fail. StartTest.idle runs the main looper forward by the
 * given milliseconds, which is how retries and reloads get to run. Every test starts from setUp's
 * state: all seven types loaded, nothing showing and an empty push log.
 */
package com.alranix.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.ads.mediationtestsuite.MediationTestSuite;
import com.google.android.gms.ads.AdInspectorError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.nf.ad.AdManager;
import com.nf.util.AppInfoUtil;
import com.nortavo.master.hippo.R;
import com.norlanex.ludosaga.AppActivity;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import admob.AdmobAdapter;
import admob.FlatTracker;
import stats.AdRevenueTracker;
import channel.EventChannel;
import constants.AdEventConstants;
import core.AdManager2;
import host.ShadowPushJniService;
import utils.PrefsUtil;

@RunWith(RobolectricTestRunner.class)
public class AdTest {
    ActivityController<AppActivity> controller;
    AppActivity activity;

    @Before
    public void setUp() throws InterruptedException {
        AppInfoUtil.mChannelId = "GP_TP";
        // Clears any ad left showing, so the splash check below sees only this start.
        FullScreenAd.showing = null;
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        StartTest.idle(1100);
        StartTest.settle();
        if (FullScreenAd.showing != null) {
            // The splash that the SDK's first start in this process shows.
            FullScreenAd.dismissForTest();
        }
        // Requests a load of every type the tests use, on place Main. The short idle lets those
        // loads complete, and clearing the log afterwards keeps their pushes out of the
        // assertions.
        for (int type : new int[]{1, 2, 3, 4, 7, 8, 12}) {
            JniService.onLoadAD(type, "Main");
        }
        StartTest.idle(10);
        ShadowPushJniService.received.clear();
    }

    @After
    public void tearDown() {
        // These are static flags, so resetting them keeps one test's failing loads or channel from
        // reaching the next test.
        AdRequest.failLoadsForTest = false;
        AppInfoUtil.mChannelId = "GP_TP";
    }

    private ViewGroup bannerIn(int type) {
        // Type 1 lives in the top container; every other banner type lives in lib_container.
        return activity.findViewById(type == 1 ? R.id.lib_container_top : R.id.lib_container);
    }

    @Test
    public void gameLoadsChecksShowsAndClosesEachKindAndAnUnreadyShowFails() {
        assertTrue(MobileAds.initialized);
        // Each banner type must add exactly one view on show and remove it on close.
        for (int type : new int[]{2, 1, 8}) {
            assertTrue(JniService.checkAD(type, "Main"));
            JniService.showAD(type, "Main");
            assertEquals(1, bannerIn(type).getChildCount());
            JniService.closeAD(type);
            assertEquals(0, bannerIn(type).getChildCount());
        }
        // Loads fail only for the reload that follows the interstitial's close. The flag is
        // recomputed on each pass and is false for 4, 12 and 7.
        for (int type : new int[]{3, 4, 12, 7}) {
            assertTrue(JniService.checkAD(type, "GameOver"));
            JniService.showAD(type, "GameOver");
            assertNotNull(FullScreenAd.showing);
            AdRequest.failLoadsForTest = type == 3;
            FullScreenAd.dismissForTest();
            StartTest.idle(10);
        }
        // That failed reload leaves type 3 unready, so the show request must put nothing on
        // screen.
        assertFalse(JniService.checkAD(3, "GameOver"));
        JniService.showAD(3, "GameOver");
        assertNull(FullScreenAd.showing);
    }

    @Test
    public void splashAskedBeforeItsAdLoadedShowsOnceItLoadsButNotAfterAFailedLoad() {
        // The loaded splash shows, and its close starts a reload that is made to fail. The show
        // asked for meanwhile must be dropped, not shown, once a retry 30 s later succeeds.
        JniService.showAD(7, "Splash");
        AdRequest.failLoadsForTest = true;
        FullScreenAd.dismissForTest();
        JniService.showAD(7, "Splash");
        StartTest.idle(10);
        AdRequest.failLoadsForTest = false;
        StartTest.idle(30000);
        assertTrue(JniService.checkAD(7, "Splash"));
        assertNull(FullScreenAd.showing);

        // With loads working, a show asked right after the close finds nothing loaded and shows
        // nothing yet. The 10 ms idle lets the reload finish, and the pending splash then shows as
        // an app-open ad.
        JniService.showAD(7, "Splash");
        FullScreenAd.dismissForTest();
        JniService.showAD(7, "Splash");
        assertNull(FullScreenAd.showing);
        StartTest.idle(10);
        assertTrue(FullScreenAd.showing instanceof AppOpenAd);
        assertTrue(JniService.checkAD(7, "Splash"));
        FullScreenAd.dismissForTest();
    }

    @Test
    public void nativeBannerShowsItsAdInANativeAdViewUntilClosedAndAFailedLoadIsRetried() {
        JniService.showAD(8, "Main");
        // The native banner is a NativeAdView, and its headline view must show the ad's own
        // headline.
        NativeAdView view = (NativeAdView) bannerIn(8).getChildAt(0);
        NativeAd ad = view.nativeAd;
        assertEquals("ca-app-pub-3940256099942544/2247696110", ad.adUnitId);
        assertEquals(ad.getHeadline(), ((TextView) view.headlineView).getText().toString());
        // Failing loads before the close makes the reload fail. The close must detach and destroy
        // the shown ad, and the type stays unready until the 30 s idle lets a retry load it.
        AdRequest.failLoadsForTest = true;
        JniService.closeAD(8);
        assertEquals(0, bannerIn(8).getChildCount());
        assertTrue(ad.destroyed);
        StartTest.idle(10);
        assertFalse(JniService.checkAD(8, "Main"));
        AdRequest.failLoadsForTest = false;
        StartTest.idle(30000);
        assertTrue(JniService.checkAD(8, "Main"));
    }

    @Test
    public void rewardsOfBothRewardedFormatsReachTheGameAndOnlyTheCloseIsForwarded() {
        // Type 4 must show a RewardedAd and type 12 a RewardedInterstitialAd. After earning and
        // closing, the game gets exactly two pushes; for type 4 these are
        // onVideoAdReward(1,4,GameOver) and then onVideoAdReward(3,4,GameOver).
        for (int type : new int[]{4, 12}) {
            ShadowPushJniService.received.clear();
            JniService.showAD(type, "GameOver");
            assertEquals(type == 4 ? RewardedAd.class : RewardedInterstitialAd.class, FullScreenAd.showing.getClass());
            FullScreenAd.earnRewardForTest();
            FullScreenAd.dismissForTest();
            StartTest.idle(10);
            assertEquals(List.of("onVideoAdReward(1," + type + ",GameOver)", "onVideoAdReward(3," + type + ",GameOver)"), ShadowPushJniService.received);
        }
    }

    @Test
    public void remotePlaceIsRefusedWhenClosedCoolingDownOverItsTotalOrProtected() {
        // The rules are set through AddAdObject on the GPLiteFlat channel. Each later object with
        // the same CpPlaceId takes the place of the earlier one.
        AppInfoUtil.mChannelId = "GPLiteFlat";
        AdManager helper = AdManager2.getAdHelper();
        // Status 0 closes the place, so nothing shows.
        helper.AddAdObject("{\"CpPlaceId\":\"RuleInt\",\"AdType\":3,\"Status\":0,\"CdTime\":60}");
        JniService.showAD(3, "RuleInt");
        assertNull(FullScreenAd.showing);

        // Status 1 with Total 2 shows once. The close stores the count 1 under Ad_RuleInt, and the
        // immediate retry falls inside the 60 s CdTime.
        helper.AddAdObject("{\"CpPlaceId\":\"RuleInt\",\"AdType\":3,\"Status\":1,\"Total\":2,\"CdTime\":60}");
        JniService.showAD(3, "RuleInt");
        assertNotNull(FullScreenAd.showing);
        FullScreenAd.dismissForTest();
        StartTest.idle(10);
        assertEquals(1, PrefsUtil.getInt("Ad_RuleInt"));
        JniService.showAD(3, "RuleInt");
        assertNull(FullScreenAd.showing);

        // This object has no CdTime, so the refusal comes from the stored count 1 reaching Total
        // 1.
        helper.AddAdObject("{\"CpPlaceId\":\"RuleInt\",\"AdType\":3,\"Status\":1,\"Total\":1}");
        JniService.showAD(3, "RuleInt");
        assertNull(FullScreenAd.showing);

        // A place with a 60 s ProtectionTime is refused as well.
        helper.AddAdObject("{\"CpPlaceId\":\"RuleProtected\",\"AdType\":3,\"ProtectionTime\":60}");
        JniService.showAD(3, "RuleProtected");
        assertNull(FullScreenAd.showing);

        // After setAllData, a request with an empty place name shows an interstitial again. Its
        // close runs, so no ad stays up.
        helper.setAllData();
        JniService.showAD(3, "");
        assertNotNull(FullScreenAd.showing);
        FullScreenAd.dismissForTest();
        StartTest.idle(10);
    }

    @Test
    public void remotePlaceReplacesTheTypeOnlyWhenTheOtherUnitCanShow() {
        AppInfoUtil.mChannelId = "GPLiteFlat";
        AdManager helper = AdManager2.getAdHelper();
        // SwapBanner maps the game's type 2 to type 8, so the type 2 container holds the native
        // banner and the close is asked for type 8.
        helper.AddAdObject("{\"CpPlaceId\":\"SwapBanner\",\"AdType\":8}");
        JniService.showAD(2, "SwapBanner");
        assertEquals("ca-app-pub-3940256099942544/2247696110", ((NativeAdView) bannerIn(2).getChildAt(0)).nativeAd.adUnitId);
        JniService.closeAD(8);

        // Type 13 was never loaded in setUp, so SwapInt keeps the game's type 3 and an ordinary
        // interstitial shows.
        helper.AddAdObject("{\"CpPlaceId\":\"SwapInt\",\"AdType\":13}");
        JniService.showAD(3, "SwapInt");
        assertTrue(FullScreenAd.showing instanceof InterstitialAd);
        FullScreenAd.dismissForTest();
        StartTest.idle(10);
    }

    @Test
    public void remoteUnitIdReplacesTheInterstitialsAndPaidEventsAddRevenue() {
        double before = AdManager2.getRevenueManager().interstitialRevenue;
        List<String> formats = new ArrayList<>();
        // The tracker registered under nf_pangle_track records the ad_format of each event it
        // gets.
        AdManager2.getAdapterManager().addAdapters("nf_pangle_track", new AdRevenueTracker() {
            public void trackEvent(String eventName, JSONObject params) {
                formats.add(params.optString("ad_format"));
            }

            public void trackRevenue(String currency, float price, Object purchase) {
            }
        });
        // The remote unit id does not reach the interstitial that is already loaded. It applies to
        // the reload started by the first close, so only the second show uses remote-int.
        AdManager2.getEventDispatcher().callMethod(EventChannel.AdmobMgr, "remoteConfig", AdEventConstants.AD_UNIT_CONFIG_KEY, "{\"pam_int_unit_Id\":\"remote-int\"}");
        JniService.showAD(3, "GameOver");
        FullScreenAd.dismissForTest();
        StartTest.idle(10);
        JniService.showAD(3, "GameOver");
        assertEquals("remote-int", FullScreenAd.showing.adUnitId);
        FullScreenAd.dismissForTest();
        StartTest.idle(10);
        // The two paid interstitial shows together add 5.0 and send two events with the
        // interstitial format.
        assertEquals(before + 5.0, AdManager2.getRevenueManager().interstitialRevenue, 1e-9);
        assertEquals(List.of("interstitial", "interstitial"), formats);
        // Restores the interstitial unit id for the tests that follow.
        AdManager2.getEventDispatcher().callMethod(EventChannel.AdmobMgr, "remoteConfig", AdEventConstants.AD_UNIT_CONFIG_KEY, "{\"pam_int_unit_Id\":\"ca-app-pub-3940256099942544/1033173712\"}");
    }

    @Test
    public void inspectorErrorOpensTheMediationTestSuite() {
        // The test suite opens only when the ad inspector reports an error: no launch without an
        // error, one launch with it.
        int launches = MediationTestSuite.launchCount;
        MobileAds.inspectorErrorForTest = null;
        AdmobAdapter.getInstance().showAdInspector();
        StartTest.idle(10);
        assertEquals(launches, MediationTestSuite.launchCount);
        MobileAds.inspectorErrorForTest = new AdInspectorError("no ad units");
        AdmobAdapter.getInstance().showAdInspector();
        StartTest.idle(10);
        assertEquals(launches + 1, MediationTestSuite.launchCount);
        MobileAds.inspectorErrorForTest = null;
    }

    @Test
    public void pauseResumeAndDestroyReachTheBanner() {
        JniService.showAD(2, "Main");
        AdView banner = (AdView) bannerIn(2).getChildAt(0);
        // Activity pause and resume must reach the shown banner, and destroy must destroy the
        // banner and detach it from its container.
        controller.pause();
        assertTrue(banner.paused);
        controller.resume();
        assertFalse(banner.paused);
        controller.pause().stop().destroy();
        assertTrue(banner.destroyed);
        assertNull(banner.getParent());
    }

    @Test
    public void flatInstallPostbackReachesTheServerOnceTheAdvertisingIdExists() throws Exception {
        List<String> queries = Collections.synchronizedList(new ArrayList<>());
        // Port 0 lets the system pick a free loopback port. The handler records each query and
        // answers 200 with no body.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/tracker/tracking/post_back", exchange -> {
            queries.add(exchange.getRequestURI().getQuery());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        // The configured flat server is saved here and put back in the finally block; in between,
        // the test points it at the local server.
        String setting = AdManager2.getConfigManager().getOtherString("lib_flat_server");
        try {
            AdManager2.getConfigManager().getConfig().put("lib_flat_server", "http://127.0.0.1:" + server.getAddress().getPort());
            new FlatTracker().start("com.example.ludo", "cid7");
            // Polls up to 100 times until the FlatInstall flag is set. The real sleep gives the
            // background threads time, and the 3 s idle runs main-thread retries.
            for (int i = 0; i < 100 && !PrefsUtil.getBoolean("FlatInstall"); i++) {
                Thread.sleep(20);
                StartTest.idle(3000);
            }
            // Exactly one install postback must arrive, carrying the stored gaid, the bundle and
            // the cid as query parameters.
            assertEquals(List.of("gaid=" + PrefsUtil.getString("gaid") + "&bundle=com.example.ludo&cid=cid7&action=install"), queries);
            // Once FlatInstall is set, a second start sends nothing.
            new FlatTracker().start("com.example.ludo", "cid7");
            Thread.sleep(100);
            assertEquals(1, queries.size());
        } finally {
            server.stop(0);
            AdManager2.getConfigManager().getConfig().put("lib_flat_server", setting);
        }
    }
}
