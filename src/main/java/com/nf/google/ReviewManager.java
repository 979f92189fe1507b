/*
 * Requests a review flow from Play's review manager and, when the request task succeeds, launches
 * that flow on the given activity. A failed request is only logged, and the result of the launch
 * task is not observed.
 */
package com.nf.google;

import android.app.Activity;

import com.google.android.play.core.review.ReviewManagerFactory;
import com.nf.util.debug.NFDebug;

/**
 * The in-app review: asks Play for a review flow and launches it on the activity.
 */
public class ReviewManager {
    public void launchReview(Activity activity) {
        com.google.android.play.core.review.ReviewManager manager = ReviewManagerFactory.create(activity);
        manager.requestReviewFlow().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                manager.launchReviewFlow(activity, task.getResult());
            } else {
                NFDebug.LogE("nf_google_play_core", "requestReviewFlow failed");
            }
        });
    }
}
