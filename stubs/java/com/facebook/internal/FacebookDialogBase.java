/* Stand-in for the Facebook SDK (login, graph, share; a sign-in service): only what the project calls. */
package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

/**
 * A dialog opens for a result under its request code; the content last shown is kept for a test to read.
 * An OK result is a success, a cancel a cancel, anything else an error.
 */
public abstract class FacebookDialogBase<CONTENT, RESULT> {
    public static Object lastShownForTest;
    protected final Activity activity;
    private final int requestCode;

    protected FacebookDialogBase(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    protected abstract RESULT result(Intent data);

    public void registerCallback(CallbackManager manager, FacebookCallback<RESULT> callback) {
        manager.register(requestCode, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(result(data));
            } else if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else {
                callback.onError(new FacebookException("dialog failed: " + resultCode));
            }
        });
    }

    /**
     * Starts an intent with a made-up action instead of the real dialog's screen, and checks
     * nothing about whether the content can be shown.
     */
    public void show(CONTENT content) {
        lastShownForTest = content;
        activity.startActivityForResult(new Intent("com.facebook.DIALOG." + getClass().getSimpleName()), requestCode);
    }
}
