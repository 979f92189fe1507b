/*
 * Reads the public static VERSION_NAME of the named class by reflection; any failure, a missing
 * class or field alike, is logged at debug level instead of thrown. logVersionName is only another
 * name for the same call.
 */
package com.nf.adapter;

import com.nf.util.debug.NFDebug;

/**
 * Base of the modules: logs the version of a module from its BuildConfig, when the module ships one.
 */
public class BaseComponent {
    public void LogVersionName(String tag, String buildConfigClass) {
        try {
            Class<?> config = Class.forName(buildConfigClass);
            NFDebug.LogI(tag, " version ", String.valueOf(config.getField("VERSION_NAME").get(null)));
        } catch (Exception e) {
            NFDebug.LogD(tag, " has no ", buildConfigClass);
        }
    }

    public void logVersionName(String tag, String buildConfigClass) {
        LogVersionName(tag, buildConfigClass);
    }
}
