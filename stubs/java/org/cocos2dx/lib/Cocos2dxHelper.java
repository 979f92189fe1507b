/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxHelper: the running activity and the game's thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxHelper {
    static Cocos2dxActivity sActivity;

    public static Activity getActivity() {
        return sActivity;
    }

    public static void runOnGLThread(Runnable runnable) {
        sActivity.runOnGLThread(runnable);
    }
}
