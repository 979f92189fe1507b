/*
 * Both instance methods forward their arguments unchanged to static methods of r6.i_2: one passes
 * a script string, the other a file name, a partner-name set and a callback.
 */
package com.iab.omid.library.applovin.utils;

import android.webkit.WebView;

import androidx.annotation.NonNull;

import java.util.Set;

public class i_2 {
    public void a(@NonNull WebView webView, @NonNull String script) {
        r6.i_2.n(webView, script);
    }

    public void a(@NonNull WebView webView, @NonNull String file, @NonNull Set<String> partnerNames, @NonNull r6.i_2.a_2 callback) {
        r6.i_2.b(webView, file, partnerNames, callback);
    }
}
