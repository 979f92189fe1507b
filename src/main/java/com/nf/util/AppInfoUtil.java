/*
 * Holds the channel id, which starts as the build flavor; the field is public, so it can be
 * replaced at run time.
 */
package com.nf.util;

import com.nortavo.master.hippo.BuildConfig;

/**
 * The channel id of this build; BaseApplication normalises it at start.
 */
public class AppInfoUtil {
    public static String mChannelId = BuildConfig.FLAVOR;

    public static String getChannelId() {
        return mChannelId;
    }
}
