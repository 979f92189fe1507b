package com.alranix.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;

import com.norlanex.ludosaga.AppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import host.ShadowPushJniService;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    AppActivity activity;

    @Before
    public void setUp() {
        ShadowPushJniService.received.clear();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @Test
    @Config(qualifiers = "hi")
    public void localLanguageMapsTheSystemLanguage() {
        assertEquals(4, JniService.getLocalLanguage());
    }

    @Test
    public void remoteConfigGivesNullForAMissingKeyAndDefaultsOtherwise() {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("null", JniService.GetRemoteConfigStr("no_such_key"));
        assertEquals(300, JniService.getFirebaseRemoteConfig("InterstitialCd"));
    }

    @Test
    public void roomDataReachesTheGameOnlyWhenSet() {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowPushJniService.received.clear();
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
}
