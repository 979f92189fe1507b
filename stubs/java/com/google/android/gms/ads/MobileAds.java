/* Stand-in for Google Mobile Ads: only what the ad module calls. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Initialisation completes on the main thread; the Ad Inspector closes at once, with the error a test set.
 */
public class MobileAds {
    public static boolean initialized;
    public static AdInspectorError inspectorErrorForTest;

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = true;
            listener.onInitializationComplete(new InitializationStatus());
        });
    }

    public static void openAdInspector(Context context, OnAdInspectorClosedListener listener) {
        // Opens no inspector: calls back at once, on the caller's thread.
        listener.onAdInspectorClosed(inspectorErrorForTest);
    }
}
