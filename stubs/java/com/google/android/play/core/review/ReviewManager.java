/* Stand-in for Play Core review and app update (they need the Play Store): only what the project calls. */
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * The review flow: the request fails while a test says so; each launched flow is recorded with its activity.
 */
public class ReviewManager {
    public static boolean failRequestForTest;
    public static final List<Activity> launchedFlows = new ArrayList<>();

    public Task<ReviewInfo> requestReviewFlow() {
        return failRequestForTest ? new Task<>(false, null) : new Task<>(true, new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo info) {
        launchedFlows.add(activity);
        return new Task<>(true, null);
    }
}
