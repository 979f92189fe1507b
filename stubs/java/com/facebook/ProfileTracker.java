/* Stand-in for the Facebook SDK (login, graph, share; a sign-in service): only what the project calls. */
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class ProfileTracker {
    static final List<ProfileTracker> tracking = new ArrayList<>();

    public ProfileTracker() {
        tracking.add(this);
    }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void stopTracking() {
        tracking.remove(this);
    }
}
