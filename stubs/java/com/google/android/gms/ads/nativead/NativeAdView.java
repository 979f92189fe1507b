/* Stand-in for Google Mobile Ads: only what the ad module calls. */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The view that a native ad is shown in: it holds the ad that was set and the view of its headline.
 */
public class NativeAdView extends FrameLayout {
    public NativeAd nativeAd;
    public View headlineView;
    public boolean destroyed;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public void setNativeAd(NativeAd ad) {
        // Only stores it; the SDK also registers impressions and clicks.
        nativeAd = ad;
    }

    public void destroy() {
        destroyed = true;
    }
}
