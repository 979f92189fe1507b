/* Stand-in for Google Mobile Ads: only what the ad module calls. */
package com.google.android.gms.ads.rewarded;

/**
 * The reward that a watched ad earns.
 */
public interface RewardItem {
}
