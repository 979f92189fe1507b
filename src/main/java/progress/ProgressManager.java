/*
 * Shows or hides the app helper's loading view. Sharing uses the same view, so ending a share also
 * hides a loading view shown for a login.
 */
package progress;

import core.AdManager2;

/**
 * The loading view over the game while a login or a share is under way.
 */
public class ProgressManager {
    private static final ProgressManager instance = new ProgressManager();

    public static ProgressManager getInstance() {
        return instance;
    }

    public void setLoading(boolean loading) {
        if (loading) {
            AdManager2.getAppHelper().showLoadingView();
        } else {
            AdManager2.getAppHelper().hideLoadingView();
        }
    }

    public void setSharing(boolean sharing) {
        setLoading(sharing);
    }
}
