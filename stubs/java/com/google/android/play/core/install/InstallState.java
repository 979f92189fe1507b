/* Stand-in for Play Core review and app update (they need the Play Store): only what the project calls. */
package com.google.android.play.core.install;

public class InstallState {
    final int status;

    public InstallState(int status) {
        this.status = status;
    }

    public int installStatus() {
        return status;
    }
}
