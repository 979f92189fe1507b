/*
 * Keeps one lazily made instance that tracks the current activity, a game-running flag and the set
 * of open dialogs; OnDestroy clears all three. Page visits are counted in the preferences rather
 * than in memory, so they outlive OnDestroy.
 */
package com.alranix.service;

import android.content.pm.PackageManager;

import com.alranix.base.BaseAppActivity;

import java.util.HashSet;
import java.util.Set;

import utils.PrefsUtil;

/**
 * The game's page statistics: whether a game runs, which dialogs are open, how many settlements were reached,
 * and the installed share apps.
 */
public class StatisticService {
    private static StatisticService instance;
    BaseAppActivity mActivity;
    boolean mGameRunning;
    final Set<String> mOpenDialogs = new HashSet<>();

    public static StatisticService getInstance() {
        if (instance == null) {
            instance = new StatisticService();
        }
        return instance;
    }

    public void Init(BaseAppActivity activity) {
        mActivity = activity;
    }

    public void OnDestroy() {
        mActivity = null;
        mGameRunning = false;
        mOpenDialogs.clear();
    }

    /**
     * Share target 4 is Messenger; the others share through the Facebook app.
     */
    public boolean myIsInstalled(BaseAppActivity activity, int id) {
        String packageName = id == 4 ? "com.facebook.orca" : "com.facebook.katana";
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, which is the
            // false case.
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void PageEvent(String pageName) {
        // Reads and writes the counter under "page_" plus the name; e.g. if "page_shop" holds 2, a
        // visit to "shop" makes it 3.
        PrefsUtil.putInt("page_" + pageName, PrefsUtil.getInt("page_" + pageName) + 1);
    }

    public void OnPageGame(boolean running) {
        mGameRunning = running;
    }

    public void OnIsDialog(String pageName, boolean open) {
        if (open) {
            // A set, so opening the same dialog twice keeps one entry and a single close removes
            // it.
            mOpenDialogs.add(pageName);
        } else {
            mOpenDialogs.remove(pageName);
        }
    }
}
