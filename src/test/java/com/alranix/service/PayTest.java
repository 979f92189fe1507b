/*
 * Runs the purchase path of JniService against the billing client's test hooks and checks what the
 * game is told. setUp builds an AppActivity, initialises the SDK with the GPay store and lets 100
 * ms of posted work run. It then empties the owned purchases and the recorded calls, so only each
 * test's own purchases count. A purchase goes through toPay, a short idle for the flow to open,
 * finishPurchaseForTest with a response code, and another idle so the result reaches the game.
 */
package com.alranix.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.norlanex.ludosaga.AppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import host.ShadowPushJniService;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    @Before
    public void setUp() {
        Robolectric.buildActivity(AppActivity.class).setup();
        JniService.initSdk("store:GPay");
        idle(100);
        BillingClient.ownedForTest().clear();
        ShadowPushJniService.received.clear();
    }

    static void idle(long millis) {
        // Moves the main looper clock forward by the given time and runs every task that falls due
        // within it, so delayed posts fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void approvedPurchaseIsPaidThenConsumedOrAcknowledgedByItsType() {
        JniService.toPay(1, "order-1");
        idle(10);
        assertEquals("coins_small", BillingClient.openFlowForTest());
        BillingClient.finishPurchaseForTest(BillingClient.BillingResponseCode.OK);
        idle(10);
        assertEquals(List.of("paySuccess()"), ShadowPushJniService.received);
        // A pay id 1 purchase is consumed, so nothing stays owned afterwards.
        assertTrue(BillingClient.ownedForTest().isEmpty());

        JniService.toPay(2, "order-2");
        idle(10);
        BillingClient.finishPurchaseForTest(BillingClient.BillingResponseCode.OK);
        idle(10);
        assertEquals(List.of("paySuccess()", "paySuccess()"), ShadowPushJniService.received);
        // A pay id 2 purchase is kept as owned and acknowledged instead of consumed.
        Purchase subscription = BillingClient.ownedForTest().get(0);
        assertTrue(subscription.isAcknowledged());
    }

    @Test
    public void cancelledOrFailedPurchaseFailsAndAnUnknownPayIdOpensNoFlow() {
        JniService.toPay(1, "order-3");
        idle(10);
        BillingClient.finishPurchaseForTest(BillingClient.BillingResponseCode.USER_CANCELED);
        JniService.toPay(1, "order-4");
        idle(10);
        BillingClient.finishPurchaseForTest(BillingClient.BillingResponseCode.ERROR);
        idle(10);
        assertEquals(List.of("payFail()", "payFail()"), ShadowPushJniService.received);
        assertTrue(BillingClient.ownedForTest().isEmpty());

        // Pay id 99 has no product, so no billing flow opens and openFlowForTest gives null.
        JniService.toPay(99, "order-5");
        idle(10);
        assertNull(BillingClient.openFlowForTest());
    }

    @Test
    public void queryInventorySendsTheProductsAgain() {
        JniService.queryInventory();
        idle(10);
        assertTrue(ShadowPushJniService.received.contains("sendSkuDetails(USD|990000|1|0|$0.99;)"));
        assertTrue(ShadowPushJniService.received.contains("sendSkuDetails(USD|990000|2|0|$0.99;)"));
    }

    @Test
    public void lostConnectionReconnectsAndSettlesOwnedPurchases() {
        BillingClient.ownForTest("coins_small", BillingClient.ProductType.INAPP);
        Purchase subscription = BillingClient.ownForTest("remove_ads", BillingClient.ProductType.SUBS);
        BillingClient.disconnectForTest();
        // Waits 2.1 s of looper time so the reconnect can run. The owned in-app item is then
        // consumed, the subscription is kept and acknowledged, and the product details are sent
        // again.
        idle(2100);
        assertEquals(List.of(subscription), BillingClient.ownedForTest());
        assertTrue(subscription.isAcknowledged());
        assertTrue(ShadowPushJniService.received.contains("sendSkuDetails(USD|990000|1|0|$0.99;)"));
    }
}
