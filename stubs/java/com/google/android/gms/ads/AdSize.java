/* Stand-in for Google Mobile Ads: only what the ad module calls. */
package com.google.android.gms.ads;

/**
 * A banner's size in density-independent pixels.
 */
public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
