/* Stand-in for Play Core review and app update (they need the Play Store): only what the project calls. */
package com.google.android.play.core.install.model;

public class InstallStatus {
    public static final int DOWNLOADED = 11;
}
