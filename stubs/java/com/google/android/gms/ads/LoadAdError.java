/* Stand-in for Google Mobile Ads: only what the ad module calls. */
package com.google.android.gms.ads;

public class LoadAdError {
    public String getMessage() {
        // Always this message.
        return "No fill.";
    }
}
