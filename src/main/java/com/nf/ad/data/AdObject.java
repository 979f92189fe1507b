/*
 * Pairs a place's config with its show count and last show time.
 */
package com.nf.ad.data;

/**
 * A remote-configured ad place: its config, how often it was shown and when last.
 */
public class AdObject {
    public AdConfigData mAdConfigData;
    public int mCount;
    public long mLastTime;
}
