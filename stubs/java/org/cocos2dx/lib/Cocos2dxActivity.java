/*
 * Stand-in for the Cocos2d-x engine's Java side (org.cocos2dx.lib.Cocos2dxActivity): an Activity that shows the
 * view from onCreateView() and runs game tasks on the game's thread. Here the game's thread is the main looper,
 * as no native renderer runs. Only what the project calls.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
    private static final Handler glHandler = new Handler(Looper.getMainLooper());
    protected FrameLayout mFrameLayout;
    private boolean mEnableVirtualButton = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cocos2dxHelper.sActivity = this;
        mFrameLayout = new FrameLayout(this);
        mFrameLayout.addView(onCreateView());
        setContentView(mFrameLayout);
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    public void setEnableVirtualButton(boolean value) {
        // Only stores the flag and nothing here reads it, whereas Cocos2d-x hides the navigation
        // buttons when it is false.
        mEnableVirtualButton = value;
    }

    public void runOnGLThread(Runnable runnable) {
        glHandler.post(runnable);
    }
}
