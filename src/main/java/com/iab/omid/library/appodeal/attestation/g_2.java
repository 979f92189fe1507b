/*
 * Calls f_2.a on the given WebView and returns true only when the WEB_MESSAGE_LISTENER feature
 * check passes and c_2 also reports true for the object from the internal singleton. Otherwise it
 * returns false. Any failure along the way is logged and also turned into false, so callers only
 * ever see a boolean.
 */
package com.iab.omid.library.appodeal.attestation;

import android.webkit.WebView;

import androidx.annotation.NonNull;

public class g_2 {
    public static boolean a(@NonNull WebView webView) {
        try {
            // Because && short-circuits, c_2 and the singleton are only consulted after the
            // feature check passes.
            if (r6.j_2.a("WEB_MESSAGE_LISTENER") && c_2.a(com.iab.omid.library.appodeal.internal.g_2.b().a()).b()) {
                f_2.a(webView);
                return true;
            } else {
                return false;
            }
        } catch (NoClassDefFoundError ncdfe) {
            com.iab.omid.library.appodeal.utils.d_2.a("androidx.webkit not available, skipping attestation listener initialization");
            return false;
        } catch (Exception e) {
            com.iab.omid.library.appodeal.utils.d_2.a("Error during initialization of AttestationMessageListener", e);
            return false;
        }
    }
}
