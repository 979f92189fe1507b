/* Stand-in for the Google Mobile Ads Mediation Test Suite: records that it was launched. */
package com.google.android.ads.mediationtestsuite;

import android.app.Activity;

public class MediationTestSuite {
    public static int launchCount;

    public static void launch(Activity activity) {
        // Only counts; opens no screen.
        launchCount++;
    }
}
