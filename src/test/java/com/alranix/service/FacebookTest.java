/*
 * Drives the game's Facebook entry points on JniService under Robolectric and checks what the
 * native side receives, using the calls that ShadowPushJniService records. Each test builds a
 * fresh AppActivity after logging out. It then starts a login, a friend query, a share or the page
 * link. Flows that wait for an activity result are completed by feeding a result back to the
 * intent the activity last started for a result. The recorded list and the SDK test hooks are
 * static and outlive a test, so setUp clears the list after the activity's own startup work has
 * run.
 */
package com.alranix.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.login.LoginManager;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.norlanex.ludosaga.AppActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import host.ShadowPushJniService;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    /**
     * Rebuilt for every test; finishFlow reads the flows this activity started, so JniService must
     * start its dialogs on it.
     */
    AppActivity activity;

    @Before
    public void setUp() {
        // Logging out first drops any access token an earlier test set; the first assertion of the
        // login test depends on that.
        LoginManager.getInstance().logOut();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Startup posts work to the main looper, so it runs here and its recorded calls are
        // cleared on the next line, leaving each test only its own calls.
        idle();
        ShadowPushJniService.received.clear();
    }

    private static void idle() {
        // Runs only the tasks already due on the main looper and does not move its clock forward,
        // so delayed posts stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the flow started most recently for a result, hands it the result code and data, then
     * idles so the callback's posted work reaches the game. A flow must have been started since
     * the last one was taken, or flow is null.
     */
    private void finishFlow(int resultCode, Intent data) {
        ShadowActivity.IntentForResult flow = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(flow.intent, resultCode, data);
        idle();
    }

    @Test
    public void approvedLoginGivesTheGameTheUserAndTheId() {
        // Before any login the id comes back as the text "null", not a Java null.
        assertEquals("null", JniService.getFacebookId());
        JniService.login(1);
        finishFlow(Activity.RESULT_OK, LoginManager.approvedLoginForTest("10001", "Ann"));
        List<String> received = ShadowPushJniService.received;
        assertTrue(received.contains("loginSuccess(1)"));
        assertTrue(received.contains("sendFacebookId(10001)"));
        // The user data arrives as JSON, so only the presence of the quoted name is checked, not
        // the whole payload.
        assertTrue(received.stream().anyMatch(call -> call.startsWith("sendFacebookUserData(") && call.contains("\"Ann\"")));
        assertEquals("10001", JniService.getFacebookId());
        JniService.logout(1);
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void cancelledLoginOrNoNetworkFails() {
        JniService.login(1);
        finishFlow(Activity.RESULT_CANCELED, null);
        assertEquals(List.of("loginFail(1)"), ShadowPushJniService.received);
        ShadowPushJniService.received.clear();
        // With no active network, login must give up before opening any flow.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        JniService.login(1);
        // The failure and toast may be posted, so the looper runs before checking that no flow was
        // started.
        idle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(List.of("loginFail(1)"), ShadowPushJniService.received);
        assertEquals("No internet connection!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void friendIdsReachTheGame() throws Exception {
        // A current token stands for a logged-in user, which the friend query needs.
        AccessToken.setCurrentAccessToken(new AccessToken("10001"));
        GraphRequest.friendsForTest.put(new JSONObject().put("id", "20002"));
        JniService.onFbFriendIds();
        idle();
        // The friend list reaches the game unchanged as a JSON array text, one object per friend.
        assertEquals(List.of("sendFbFriendsData([{\"id\":\"20002\"}])"), ShadowPushJniService.received);
    }

    @Test
    public void shareOpensTheLinkWithItsQuoteAndReportsTheOutcome() {
        // Share type 0 opens a link share whose quote is the first text and whose URL is the last
        // argument; the description is not checked.
        JniService.share(0, "Play with me", "desc", "https://example.org/invite");
        idle();
        ShareLinkContent content = (ShareLinkContent) FacebookDialogBase.lastShownForTest;
        assertEquals("https://example.org/invite", content.getContentUrl().toString());
        assertEquals("Play with me", content.getQuote());
        finishFlow(Activity.RESULT_OK, null);
        assertEquals(List.of("shareSuccess()"), ShadowPushJniService.received);
        ShadowPushJniService.received.clear();
        JniService.share(0, "Play with me", "desc", "https://example.org/invite");
        idle();
        // A second share is needed because finishFlow consumed the first flow; a cancelled result
        // gives exactly one shareFail.
        finishFlow(Activity.RESULT_CANCELED, null);
        assertEquals(List.of("shareFail()"), ShadowPushJniService.received);
    }

    @Test
    public void messengerShareOnlyWhenMessengerIsInstalled() {
        JniService.share(4, "Play with me", "desc", "https://example.org/invite");
        idle();
        // The first attempt without the package records nothing: neither shareSuccess nor
        // shareFail appears in the list checked at the end.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        PackageInfo messenger = new PackageInfo();
        messenger.packageName = "com.facebook.orca";
        // Installing a package with this name is what lets the second attempt open the message
        // dialog.
        shadowOf(activity.getPackageManager()).installPackage(messenger);
        JniService.share(4, "Play with me", "desc", "https://example.org/invite");
        idle();
        ShadowActivity.IntentForResult flow = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.facebook.DIALOG.MessageDialog", flow.intent.getAction());
        shadowOf(activity).receiveResult(flow.intent, Activity.RESULT_OK, null);
        idle();
        assertEquals(List.of("shareSuccess()"), ShadowPushJniService.received);
    }

    @Test
    public void shareToFriendOpensAGameRequestAndEvaluateOpensThePage() {
        // Builds a game request with the id as its only recipient and the second argument as its
        // message; the third argument is not checked.
        JniService.shareToFriend("20002", "Join me", "ludo");
        idle();
        GameRequestContent request = (GameRequestContent) FacebookDialogBase.lastShownForTest;
        assertEquals(List.of("20002"), request.getRecipients());
        assertEquals("Join me", request.getMessage());
        JniService.launchFacebookEvaluate();
        Intent page;
        // launchFacebookEvaluate may start other activities first, so started intents are popped
        // until the first ACTION_VIEW. If none is found, page becomes null and the loop condition
        // throws.
        do {
            page = shadowOf(activity).getNextStartedActivity();
        } while (!Intent.ACTION_VIEW.equals(page.getAction()));
        assertEquals("https://page.example/fan-page", page.getDataString());
    }
}
