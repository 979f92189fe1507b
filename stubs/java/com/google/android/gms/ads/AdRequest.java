/* Stand-in for Google Mobile Ads: only what the ad module calls. */
package com.google.android.gms.ads;

/**
 * Ad requests: a test may make the next loads fail (failLoadsForTest).
 */
public class AdRequest {
    /**
     * A test switch, absent from the SDK.
     */
    public static boolean failLoadsForTest;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
