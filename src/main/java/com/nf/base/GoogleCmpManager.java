/*
 * Reports consent as never required and always given, and answers a form request at once through
 * the callback with the same id and an empty message.
 */
package com.nf.base;

import android.app.Activity;

/**
 * The consent module; no consent is asked in this build (the privacy settings keep CMP off).
 */
public class GoogleCmpManager {
    public boolean isConsentRequired() {
        return false;
    }

    public boolean hasConsent() {
        return true;
    }

    public void showConsentForm(Activity activity, int id, CmpCallback callback) {
        callback.onCallBack(id, "");
    }
}
