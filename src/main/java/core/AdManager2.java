/*
 * A static facade that holds the shell's shared services. onCreate stores the Application and
 * parses the config asset into sConfig, which getConfig and getOtherString read. Call onCreate
 * first, because both readers return null before it has run. The app helper, trackers and stores
 * are created eagerly. The handler, pay manager and ad manager are created on their first get, and
 * the ad manager's init also runs then. Many getters return the same Trackers instance under
 * different names, so all of them share its counters and switches.
 */
package core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;
import com.alranix.base.BaseAppActivity;
import com.nf.adapter.AdapterManager;
import com.nf.notification.NFNotification;
import com.nf.util.debug.NFDebug;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import app.pay.channel.PayManager;
import com.nf.ad.AdManager;
import com.nf.ad.data.AdInfo;
import config.AppSettings;
import entity.UserAdEntity;
import app.pay.channel.OrderRecord;

/**
 * The facade the shell reaches its parts through: the app's lifecycle and config asset, the app helper
 * (settings, logo, loading view, full-screen ad state), the message handler, the module registry and the
 * notification bus.
 */
public class AdManager2 {
    static Application sApplication;
    /**
     * The parsed config asset; it stays null until a call to onCreate succeeds.
     */
    static JSONObject sConfig;
    /**
     * This one instance also serves as the config manager, since getConfig reads the static
     * config.
     */
    static final AdManager2 sLifecycle = new AdManager2();
    static final AppHelper sAppHelper = new AppHelper();
    static MessageHandler sHandler;
    static PayManager sPayManager;
    static AdManager sAdHelper;
    /**
     * One object answers getAdTracker, getRevenueManager, getAnalyticsManager, getPurchaseTracker,
     * getTrackFilter, getInterstitialController, getPrivacySettings and getActivityProvider.
     */
    static final Trackers sTrackers = new Trackers();
    static final OrderRecord.Store sOrderStore = new OrderRecord.Store();
    static final UserAdEntity.Dao sUserAdDao = new UserAdEntity.Dao();

    public static Application getApplication() {
        return sApplication;
    }

    public static AdManager2 lifecycle() {
        return sLifecycle;
    }

    /**
     * Keeps the application and loads the config asset; a missing or broken asset leaves the config null.
     */
    public void onCreate(Application application, String assetName) {
        // Stored before the asset is read, so getApplication works even when parsing fails.
        sApplication = application;
        // try-with-resources closes the stream; the whole asset is read and decoded as UTF-8
        // before it is parsed as JSON.
        try (InputStream in = application.getAssets().open(assetName)) {
            sConfig = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            // Any failure, including a missing asset or bad JSON, is only logged and leaves
            // sConfig as it was, which is null on the first call.
            NFDebug.LogE("nf_config", e);
        }
    }

    public static AppHelper getAppHelper() {
        return sAppHelper;
    }

    public static MessageHandler getHandler() {
        // Created on first use and reused after that; it is bound to the main looper whatever
        // thread calls this.
        if (sHandler == null) {
            sHandler = new MessageHandler();
        }
        return sHandler;
    }

    public static AdapterManager getAdapterManager() {
        return AdapterManager.getInstance();
    }

    public static NFNotification getEventDispatcher() {
        return NFNotification.getInstance();
    }

    public static AdManager2 getConfigManager() {
        return sLifecycle;
    }

    public static PayManager getPayManager() {
        if (sPayManager == null) {
            sPayManager = new PayManager();
        }
        return sPayManager;
    }

    public static AdManager getAdHelper() {
        if (sAdHelper == null) {
            sAdHelper = new AdManager();
            // init runs once, right after construction and before the helper is first handed out.
            sAdHelper.init();
        }
        return sAdHelper;
    }

    public static Trackers getAdTracker() {
        return sTrackers;
    }

    public static Trackers getRevenueManager() {
        return sTrackers;
    }

    public static Trackers getAnalyticsManager() {
        return sTrackers;
    }

    public static Trackers getPurchaseTracker() {
        return sTrackers;
    }

    public static Trackers getTrackFilter() {
        return sTrackers;
    }

    public static Trackers getInterstitialController() {
        return sTrackers;
    }

    public static Trackers getPrivacySettings() {
        return sTrackers;
    }

    public static Trackers getActivityProvider() {
        return sTrackers;
    }

    public static OrderRecord.Store getOrderStore() {
        return sOrderStore;
    }

    public static UserAdEntity.Dao getUserAdDao() {
        return sUserAdDao;
    }

    public JSONObject getConfig() {
        return sConfig;
    }

    public String getOtherString(String key) {
        // Gives null when no config was loaded or when the key is absent.
        return sConfig != null ? sConfig.getString(key) : null;
    }

    /**
     * Settings, the logo over the game view, the loading view over a rewarded ad and whether a full-screen ad
     * shows.
     */
    public static class AppHelper {
        AppSettings mSettings;
        View mLogo;
        View mLoadingView;
        /**
         * Changed only through setFullAdShowing; nothing in this class clears it when an ad
         * closes.
         */
        boolean mFullAdShowing;
        long mFullAdCloseTime;

        public void setSettings(AppSettings settings) {
            mSettings = settings;
        }

        public void showLogo(Activity activity) {
            // Inflated without a parent; addContentView then lays it over the whole content with
            // match-parent width and height (-1, -1).
            mLogo = activity.getLayoutInflater().inflate(com.nortavo.master.hippo.R.layout.logo, null);
            activity.addContentView(mLogo, new FrameLayout.LayoutParams(-1, -1));
        }

        public void hideLogo() {
            if (mLogo != null) {
                // The logo is only hidden, never removed; a second showLogo adds another view, and
                // mLogo then refers to the newest one.
                mLogo.setVisibility(View.GONE);
            }
        }

        public void showLoadingView() {
            // Returns without doing anything when no activity instance exists.
            Activity activity = BaseAppActivity.instance;
            if (activity == null) {
                return;
            }
            // Runs on the UI thread, because the views are created and changed there.
            activity.runOnUiThread(() -> {
                // A view that belongs to a previous activity is not reused; a new one is inflated
                // and added to the current activity.
                if (mLoadingView == null || mLoadingView.getContext() != activity) {
                    mLoadingView = activity.getLayoutInflater().inflate(com.nortavo.master.hippo.R.layout.loading, null);
                    activity.addContentView(mLoadingView, new FrameLayout.LayoutParams(-1, -1));
                }
                mLoadingView.setVisibility(View.VISIBLE);
            });
        }

        public void hideLoadingView() {
            if (mLoadingView != null) {
                // post queues the hide on the view's UI thread, so callers on other threads can
                // use this method; it does nothing before a first showLoadingView.
                mLoadingView.post(() -> mLoadingView.setVisibility(View.GONE));
            }
        }

        public void setFullAdShowing(boolean showing) {
            mFullAdShowing = showing;
        }

        public boolean isFullAdShowing() {
            return mFullAdShowing;
        }

        public void setFullAdCloseTime(long time) {
            mFullAdCloseTime = time;
        }
    }

    /**
     * The main-thread handler: a message goes to the activity's handleMessage and to every module's
     * myHandleMessage.
     */
    public static class MessageHandler extends Handler {
        MessageHandler() {
            // Bound to the main looper, so messages are handled on the UI thread whichever thread
            // sends them.
            super(Looper.getMainLooper());
        }

        public void sendMessageDelayed(int what, long delayMillis) {
            Message msg = obtainMessage(what);
            // Each message carries a fresh, empty Bundle.
            msg.setData(new Bundle());
            sendMessageDelayed(msg, delayMillis);
        }

        @Override
        public void handleMessage(Message msg) {
            // The activity may be gone, and the module manager still receives the message in that
            // case.
            if (BaseAppActivity.instance != null) {
                BaseAppActivity.instance.handleMessage(msg);
            }
            // Runs after the activity's handler, for every message.
            AdapterManager.getInstance().myHandleMessage(msg);
        }
    }

    /**
     * Ad and purchase counts and revenue totals of this run, the background interstitial switch and the
     * activity the ads show on.
     */
    public static class Trackers {
        public int adCloseCount;
        public int impressionCount;
        /**
         * impressionRevenue sums every amount passed to noteImpression. The reward, interstitial
         * and ad totals are kept apart, so one amount may be added to more than one of them.
         */
        public double impressionRevenue;
        public double rewardRevenue;
        public double interstitialRevenue;
        public double adRevenue;
        public int purchaseCount;
        /**
         * Starts enabled; only setBackgroundInterstitialEnabled changes it.
         */
        public boolean backgroundInterstitialEnabled = true;

        public void noteAdClosed() {
            adCloseCount++;
        }

        public void noteImpression(double revenue) {
            impressionCount++;
            // Example: two calls with 0.02 leave impressionCount at 2 and impressionRevenue at
            // 0.04.
            impressionRevenue += revenue;
        }

        public void addRewardRevenue(double revenue) {
            rewardRevenue += revenue;
        }

        public void addInterstitialRevenue(double revenue) {
            interstitialRevenue += revenue;
        }

        public void onAdRevenue(AdInfo adInfo) {
            // adInfo must not be null; its mRevenue is added to the running total.
            adRevenue += adInfo.mRevenue;
        }

        public String getRemoteString(String key) {
            // Delegates each lookup to FBBase.GetStrValue; nothing is cached here.
            return com.nf.base.FBBase.GetStrValue(key);
        }

        public void onPurchase(String productId) {
            // The product id is not used; only the count grows.
            purchaseCount++;
        }

        public boolean isFiltered() {
            // Always false, so no tracking is ever filtered out.
            return false;
        }

        public void setBackgroundInterstitialEnabled(boolean enabled) {
            backgroundInterstitialEnabled = enabled;
        }

        public boolean isCmpEnabled() {
            // Always false, which matches GoogleCmpManager never requiring consent.
            return false;
        }

        public Activity getActivity() {
            // Returns whatever BaseAppActivity.instance holds, which may be null.
            return BaseAppActivity.instance;
        }
    }
}
