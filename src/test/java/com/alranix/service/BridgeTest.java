/*
 * Tests the JniService bridge calls with Robolectric. Effects are checked through Android shadows
 * (clipboard, toasts, vibrator, started intents, dialogs), the ShadowPushJniService log of pushes
 * to the game, the JS bridge's evaluated scripts, and Recorder subscribers on notification
 * channels. setUp empties both logs after the start-up work has run, so each test sees only its
 * own output.
 */
package com.alranix.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;

import com.nf.ad.data.AdInfo;
import com.nf.event.NFEvent;
import com.nf.notification.NFNotification;
import com.nf.util.AppInfoUtil;
import com.nf.util.NFBundle;
import com.norlanex.ludosaga.AppActivity;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import config.BridgeConfig;
import constants.AdEventConstants;
import host.ShadowPushJniService;
import utils.PrefsUtil;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    /**
     * The image payload for CollectImage, sent behind a data-URI header. The saved copy must
     * decode as a bitmap.
     */
    static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC";
    ActivityController<AppActivity> controller;
    AppActivity activity;

    /** A module on a bus channel: records each action with its arguments. */
    public static class Recorder {
        final List<String> events = new ArrayList<>();

        Recorder(String channel) {
            // The handler is named by a string, so the method must stay named onEvent.
            NFNotification.Subscribe(channel, this, "onEvent");
        }

        /**
         * Builds one line per event: the type, then each argument after a space, with NFBundle
         * arguments as JSON. An empty value shows as two spaces, as in "LogEvent
         * nf_google_play_core <event>  0".
         */
        void onEvent(NFEvent event) {
            StringBuilder line = new StringBuilder(event.mType);
            for (int i = 0; i < event.getCount(); i++) {
                Object arg = event.getObject(i);
                line.append(' ').append(arg instanceof NFBundle ? ((NFBundle) arg).toJson() : arg);
            }
            events.add(line.toString());
        }
    }

    @Before
    public void setUp() throws Exception {
        AppInfoUtil.mChannelId = "GP_TP";
        // Clears the static instance field, so this test's activity setup builds a new one.
        Field broadcastService = AdsBroadcastService.class.getDeclaredField("instance");
        broadcastService.setAccessible(true);
        broadcastService.set(null, null);
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        idle();
        ShadowPushJniService.received.clear();
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
    }

    static void idle() {
        // Runs the main-looper tasks that are due now, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @Config(qualifiers = "hi")
    public void localLanguageMapsTheSystemLanguage() {
        assertEquals(4, JniService.getLocalLanguage());
    }

    @Test
    public void remoteConfigGivesNullForAMissingKeyAndDefaultsOtherwise() {
        shadowOf(Looper.getMainLooper()).idle();
        // A key the remote config lacks comes back as the text "null", while InterstitialCd yields
        // its default of 300.
        assertEquals("null", JniService.GetRemoteConfigStr("no_such_key"));
        assertEquals(300, JniService.getFirebaseRemoteConfig("InterstitialCd"));
    }

    @Test
    public void roomDataReachesTheGameOnlyWhenSet() {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowPushJniService.received.clear();
        // Nothing is pushed while m_roomData is null. Once it is set, getRoomData pushes it with
        // data type 1.
        JniService.m_roomData = null;
        JniService.getRoomData();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowPushJniService.received.isEmpty());
        JniService.m_roomData = "room42";
        JniService.getRoomData();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowPushJniService.received.contains("pushDataByType(1,room42)"));
    }

    @Test
    public void copyPutsTheTextOnTheClipboardAndToasts() {
        JniService.copyToClipboardManager("invite-code");
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-code", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copy success", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deviceAndAppValuesReachTheGame() {
        // Version values come from the built app, and the UUID begins with the Android id and the
        // separator |##|. The device id is the same across calls, a missing token is the text
        // "null", and a setting written with PrefsUtil is read back by the bridge.
        assertEquals(181, JniService.getVersionCode());
        assertEquals("3.10.35", JniService.getVersionName());
        assertEquals("GP_TP", JniService.queryChannelId());
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        assertTrue(JniService.getUUID().startsWith(androidId + "|##|"));
        assertEquals(JniService.getMyDeviceId(), JniService.getMyDeviceId());
        assertEquals("null", JniService.queryDeviceToken());
        PrefsUtil.putInt("music", 3);
        assertEquals(3, JniService.getSettingIntValue("music"));
    }

    @Test
    public void vibrationNeedsThePermission() {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // With VIBRATE denied, no vibration starts. Once the permission is granted, phoneVibration
        // vibrates for 100 ms.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.VIBRATE);
        JniService.doVibration(1);
        assertFalse(shadowOf(vibrator).isVibrating());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.VIBRATE);
        JniService.phoneVibration();
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(100, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void messageToastsAndExitFinishes() {
        // The toast appears only after the looper runs.
        JniService.showMessage("Hello");
        idle();
        assertEquals("Hello", ShadowToast.getTextOfLatestToast());
        JniService.exitGame();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void urlsOpenAndTheMarketOutcomeIsReported() {
        Recorder stats = new Recorder("FirebaseEvent");
        JniService.openOtherUrl("https://example.org/rules");
        assertEquals("https://example.org/rules", shadowOf(activity).getNextStartedActivity().getDataString());
        // The first market launch succeeds and reports LAUNCH_MARKET_SUCCESS. After
        // checkActivities(true), an intent that no activity resolves makes the launch fail, so the
        // second call reports LAUNCH_MARKET_FAILED. Both reports carry an empty value and count 0.
        JniService.CustomEvents("AppUpData", "");
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.nortavo.master.hippo", market.getDataString());
        shadowOf(activity.getApplication()).checkActivities(true);
        JniService.CustomEvents("AppUpData", "");
        assertEquals(List.of("LogEvent nf_google_play_core " + AdEventConstants.LAUNCH_MARKET_SUCCESS + "  0",
                "LogEvent nf_google_play_core " + AdEventConstants.LAUNCH_MARKET_FAILED + "  0"), stats.events);
    }

    @Test
    public void overlayPermissionOpensItsSettingsPage() {
        JniService.getInstance().requestPower();
        // requestPower opens the overlay permission settings with startActivityForResult.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void exceptionsGoToCrashlytics() {
        Recorder crashlytics = new Recorder("FBCrashlytics");
        // LogException forwards its text to the FBCrashlytics channel as LogExceptionStr.
        JniService.CustomEvents("LogException", "boom at level 3");
        assertEquals(List.of("LogExceptionStr boom at level 3"), crashlytics.events);
    }

    private void collect(String base64, int button) throws InterruptedException {
        // CollectImage runs on its own thread because it waits for the dialog's answer. This
        // thread must keep idling the main looper, where the dialog is shown and its dismiss
        // listener runs.
        Thread game = new Thread(() -> JniService.CollectImage(base64));
        game.start();
        AlertDialog dialog = null;
        // Waits up to 200 rounds of 10 ms for the dialog to appear.
        for (int i = 0; i < 200 && dialog == null; i++) {
            Thread.sleep(10);
            idle();
            dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        }
        assertNotNull(dialog);
        dialog.getButton(button).performClick();
        idle();
        // Waits at most 5 s for the game thread to return after the answer.
        game.join(5000);
    }

    @Test
    public void collectedImageIsSavedToTheGalleryOnlyWhenConfirmed() throws Exception {
        // GalleryProvider serves the media authority, and its lastImage is the last saved file.
        GalleryProvider gallery = Robolectric.setupContentProvider(GalleryProvider.class, "media");
        // Cancel pushes nothing. Save pushes data type 999 with 1 and leaves an image that
        // decodes.
        collect("data:image/png;base64," + PNG, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(ShadowPushJniService.received.isEmpty());
        collect("data:image/png;base64," + PNG, AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of("pushDataByType(999,1)"), ShadowPushJniService.received);
        assertNotNull(BitmapFactory.decodeFile(gallery.lastImage.getPath()));
    }

    @Test
    public void pagesDriveTheStatistics() {
        StatisticService statistics = StatisticService.getInstance();
        JniService.onPageStart("Settlement_win");
        JniService.onPageStart("Settlement_win");
        // Each start of Settlement_win adds one to its page counter, so two starts give 2.
        assertEquals(2, PrefsUtil.getInt("page_Settlement_win"));
        // GameLayer_1 marks the game running and the page open until its end. Starting MainLayer
        // after it leaves the game not running.
        JniService.onPageStart("GameLayer_1");
        assertTrue(statistics.mGameRunning);
        assertTrue(statistics.mOpenDialogs.contains("GameLayer_1"));
        JniService.onPageEnd("GameLayer_1");
        assertFalse(statistics.mGameRunning);
        assertFalse(statistics.mOpenDialogs.contains("GameLayer_1"));
        JniService.onPageStart("GameLayer_1");
        JniService.onPageStart("MainLayer");
        assertFalse(statistics.mGameRunning);
    }

    @Test
    public void eventsPairKeysWithValuesOnTheFacebookLogger() {
        Recorder logger = new Recorder("Facebook_Logger");
        // Keys and values are split at commas and paired by position. "a,,b" with "1,2,3" gives a
        // 1 and b 3, dropping the empty key with its value. A missing value, as in "1," against
        // "a,b", becomes an empty string. Calculation events log as LogEvent, and count events as
        // LogEvent_NFBundle.
        JniService.onEventCalculation("win", "a,,b", "1,2,3", 0);
        JniService.onEventCount("lose", "x", "9");
        JniService.onEventCalculation("draw", "a,b", "1,", 0);
        JniService.onEventCount("draw", "x,y", "9");
        assertEquals(List.of("LogEvent win {\"a\":\"1\",\"b\":\"3\"}", "LogEvent_NFBundle lose {\"x\":\"9\"}",
                "LogEvent draw {\"a\":\"1\",\"b\":\"\"}", "LogEvent_NFBundle draw {\"x\":\"9\",\"y\":\"\"}"), logger.events);
    }

    @Test
    public void payAndShareResultsReachTheGame() {
        JniService.paySucJni();
        JniService.pushSuccess();
        JniService.pushFail();
        idle();
        // Pushes arrive after the looper runs, in call order.
        assertEquals(List.of("paySuccess()", "shareSuccess()", "shareFail()"), ShadowPushJniService.received);
    }

    @Test
    public void backgroundActionAndRewardGoToTheNativeGameOrTheJsEngine() {
        // With the native bridge on, pausing pushes SimulateBackgroundAction(1) to the game.
        controller.pause();
        idle();
        assertTrue(ShadowPushJniService.received.contains("SimulateBackgroundAction(1)"));
        // Turning the native bridge off sends the resume and the reward to the JS engine as
        // scripts. The flag is static, so the finally block turns it back on.
        BridgeConfig.USE_NATIVE_BRIDGE.enabled = false;
        try {
            controller.resume();
            AdInfo info = AdInfo.Create();
            info.mStatus = 1;
            info.mType = 4;
            info.mPlaceId = "GameOver";
            PushJniService.OnVideoAdRewardTest((Cocos2dxActivity) activity, info);
            idle();
        } finally {
            BridgeConfig.USE_NATIVE_BRIDGE.enabled = true;
        }
        assertTrue(Cocos2dxJavascriptJavaBridge.evaluated.contains("NFPlatformMgr.SimulateBackgroundAction(\"0\");"));
        assertTrue(Cocos2dxJavascriptJavaBridge.evaluated.stream().anyMatch(script -> script.startsWith("PlatformMgr.OnVideoAdReward(\"1#4#GameOver#")));
    }

    @Test
    public void jsSendersEscapeTheirArgument() {
        // Double quote, backslash, newline and single quote are each escaped with a backslash
        // before the argument is quoted into the script.
        JavaToJsService.getInstance().SendSkuDetails("a\"b\\c\n'");
        idle();
        assertEquals(List.of("PlatformMgr.OnSkuDetails(\"a\\\"b\\\\c\\n\\'\");"), Cocos2dxJavascriptJavaBridge.evaluated);
    }

    @Test
    public void returnFromTheBackgroundAsksForAnAdAfterHalfASecond() {
        // The 600 ms idle lets start-up pass without any ad request.
        StartTest.idle(600);
        assertFalse(ShadowPushJniService.received.contains("playAds(1)"));
        // After a full background and foreground cycle, no ad request goes out within 400 ms, and
        // one does by 500 ms.
        controller.pause().stop().restart().start().resume();
        StartTest.idle(400);
        assertFalse(ShadowPushJniService.received.contains("playAds(1)"));
        StartTest.idle(100);
        assertTrue(ShadowPushJniService.received.contains("playAds(1)"));
    }
}
