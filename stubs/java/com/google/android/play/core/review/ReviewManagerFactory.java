/* Stand-in for Play Core review and app update (they need the Play Store): only what the project calls. */
package com.google.android.play.core.review;

import android.content.Context;

public class ReviewManagerFactory {
    public static ReviewManager create(Context context) {
        return new ReviewManager();
    }
}
