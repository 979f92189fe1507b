/* Stand-in for Google Mobile Ads: only what the ad module calls. */
package com.google.android.gms.ads;

public class AdInspectorError {
    final String message;

    public AdInspectorError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
