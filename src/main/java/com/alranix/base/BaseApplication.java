/*
 * Prepares the application process: secondary dex files load once the base context attaches, and
 * the shared channel id is normalized after the base onCreate.
 */
package com.alranix.base;

import android.content.Context;

import androidx.multidex.MultiDex;

import com.nf.base.ApplicationBase;
import com.nf.util.AppInfoUtil;

/**
 * <p>
 * 程序入口Application基类
 * <p/>
 */
public class BaseApplication extends ApplicationBase {

    @Override
    public void onCreate() {
        super.onCreate();
        // The GooglePlay2 suffix is tested first; for example 'XGooglePlay2' becomes 'GooglePlay',
        // and any other id stays as set.
        if (AppInfoUtil.mChannelId.endsWith("GooglePlay2")) {
            AppInfoUtil.mChannelId = "GooglePlay";
        } else if (AppInfoUtil.mChannelId.endsWith("TapTap")) {
            AppInfoUtil.mChannelId = "TapTap";
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

}
