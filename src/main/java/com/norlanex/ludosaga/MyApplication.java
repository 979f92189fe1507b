/*
 * Application class that loads the native library when the class is initialized, then in onCreate
 * hands a JSON asset name to AdManager2 before base-class creation runs.
 */
package com.norlanex.ludosaga;

import com.nf.util.debug.NFDebug;

import core.AdManager2;

import com.alranix.base.BaseApplication;

public class MyApplication extends BaseApplication {
    static {
        try {
            System.loadLibrary("LudoMaster");
        } catch (Throwable e) {
            NFDebug.LogE("JNI WARNING: Could not load LudoMaster.so");
        }

    }

    @Override
    public void onCreate() {
        AdManager2.lifecycle().onCreate(this, "ludo_master_gp_assets.json");
        super.onCreate();
    }
}
