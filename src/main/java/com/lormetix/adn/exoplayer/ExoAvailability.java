/*
 * Decides whether the Media3 ExoPlayer path may be used, and remembers a disable across launches.
 * isEnabled caches the result of computeEnabled. That method checks the remote eexop switch, then
 * a disable code stored in LocalPrefs, then whether the ExoPlayer class can be found. Callers turn
 * the path off at run time through the disable methods or onPlaybackError. These set the shared
 * enabled flag and state, and write the code together with the current SDK and app versions. A
 * stored code stops applying, and the failure counter is wiped, once either version differs from
 * the one saved with it.
 */
package com.lormetix.adn.exoplayer;

import com.lormetix.adn.app.AppInfo;
import com.lormetix.adn.common.LocalPrefs;
import com.lormetix.adn.common.SdkInfo;
import com.lormetix.adn.config.RemoteConfig;
import com.lormetix.adn.core.AppContextHolder;

import java.util.Objects;

/**
 * ExoPlayer 可用性判定与禁用持久化（基于 eefrt 门限计数）。
 * <ul>
 *   <li>远端开关 eexop 为 1 时才允许启用 ExoPlayer；</li>
 *   <li>{@link #onPlaybackError(int, Throwable)} 内递增失败计数，累计达到远端 eefrt 时持久化禁用；</li>
 *   <li>SDK 版本或 App 版本变化后自动解除本地禁用。</li>
 * </ul>
 */
public abstract class ExoAvailability {

    /** 可用性判定结果。 */
    public enum DisableReason {
        /**
         * The code values are what saveDisableState writes and fromCode reads back; NONE's 0
         * matches the default that LocalPrefs returns when no disable is stored.
         */
        NONE(0),
        SETTING_OFF(1),
        CLASS_NOT_FOUND(2),
        VERSION_MISMATCH(3),
        INIT_EXCEPTION(4),
        /** 播放错误累计达到异常门限 eefrt，持久化禁用。 */
        PLAYBACK_ERROR(5);

        public final int code;

        DisableReason(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Tri-state: null means not yet computed, so the next isEnabled runs computeEnabled. The
     * disable paths set it to FALSE directly, which overrides a cached TRUE without recomputing.
     */
    public static volatile Boolean enabled;
    /**
     * Reason for the latest decision; computeEnabled and the disable paths write it.
     */
    public static volatile DisableReason state = DisableReason.NONE;
    /**
     * Stays "unknown" until computeEnabled passes every check and reads the library version.
     */
    public static volatile String version = "unknown";

    // ---------------------------------------------------------------- 对外入口

    /** 当前是否可使用 ExoPlayer。 */
    public static boolean isEnabled() {
        // The fast path reads the volatile field once, so the null check and the returned value
        // agree. The synchronized block makes concurrent first calls compute only once.
        Boolean value = enabled;
        if (value != null) {
            return value;
        }
        synchronized (ExoAvailability.class) {
            if (enabled == null) {
                enabled = computeEnabled();
            }
            return enabled;
        }
    }

    /** 当前不可用原因。 */
    public static DisableReason getState() {
        return state;
    }

    /** Media3 库版本号（MediaLibraryInfo.VERSION）。 */
    public static String getVersion() {
        return version;
    }

    /** 播放失败累计门槛，来自远端配置 eefrt，默认 20。 */
    public static int getFailureThreshold() {
        // A value of 0 or less turns off the count-based disable in onPlaybackError.
        return RemoteConfig.getInstance().getInt("eefrt", null, 20);
    }

    /** 类加载失败（LinkageError）时禁用并持久化。 */
    public static void disableOnClassNotFound(Throwable e) {
        // Unlike a failed class lookup inside computeEnabled, this path persists the reason, so
        // later launches stay off until the SDK or app version changes.
        enabled = Boolean.FALSE;
        saveDisableState(state = DisableReason.CLASS_NOT_FOUND);
    }

    /** 初始化异常时禁用并持久化。 */
    public static void disableOnInitFailure(Throwable e) {
        enabled = Boolean.FALSE;
        saveDisableState(state = DisableReason.INIT_EXCEPTION);
    }

    /**
     * 记录一次 ExoPlayer 播放失败。
     * <p>
     * 累计达到远端 eefrt 即本地禁用并持久化，版本变化后自动解禁。
     * </p>
     */
    public static void onPlaybackError(int errorCode, Throwable cause) {
        // The counter lives in LocalPrefs and survives restarts; clearStoredState removes it.
        // Example: with eefrt 20, the 20th recorded failure disables. If incrementing fails it
        // returns 0, which never meets a positive threshold.
        int count = incrementFailCount();
        int threshold = getFailureThreshold();
        describe(cause);
        // Every failure after the threshold also passes this check and rewrites the same disable.
        if (threshold > 0 && count >= threshold) {
            enabled = Boolean.FALSE;
            state = DisableReason.PLAYBACK_ERROR;
            saveDisableState(state);
        }
    }

    // ---------------------------------------------------------------- 可用性计算

    /** 可用性判定，结果由 isEnabled 缓存于 enabled。 */
    public static boolean computeEnabled() {
        // Order matters. An off switch reports SETTING_OFF even when a disable is stored, and a
        // stored disable returns before the class lookup is tried.
        if (!isEnabledRemotely()) {
            state = DisableReason.SETTING_OFF;
            return false;
        }
        // 存在本地禁用时直接关闭；版本变化后的解禁在 getStoredDisableReason 内完成。
        int stored = getStoredDisableReason();
        if (stored > 0) {
            // Goes through fromCode, so a stored code outside the enum reads as PLAYBACK_ERROR.
            state = fromCode(stored);
            Objects.toString(state);
            return false;
        }

        try {
            // With initialize set to false the class is only loaded, without running its static
            // initializers. A failure here is not persisted, so the lookup is tried again in the
            // next process.
            Class.forName("androidx.media3.exoplayer.ExoPlayer", false, ExoAvailability.class.getClassLoader());
        } catch (Throwable e) {
            state = DisableReason.CLASS_NOT_FOUND;
            return false;
        }

        version = getMediaLibVersion();
        state = DisableReason.NONE;
        return true;
    }

    /** 按禁用码查找原因。 */
    public static DisableReason fromCode(int code) {
        // Linear scan over the six constants; code 0 maps to NONE.
        for (DisableReason reason : DisableReason.values()) {
            if (reason.getCode() == code) {
                return reason;
            }
        }
        // 未知的禁用码按播放错误处理，避免误启用。
        return DisableReason.PLAYBACK_ERROR;
    }

    // ---------------------------------------------------------------- 前置检查

    /** 远端开关（eexop，0=关闭，1=启动）。 */
    public static boolean isEnabledRemotely() {
        // Any value other than 1, including the default 0, counts as off.
        int value = RemoteConfig.getInstance().getInt("eexop", null, 0);
        return value == 1;
    }

    /** 通过反射读取 MediaLibraryInfo.VERSION，失败时返回 unknown。 */
    public static String getMediaLibVersion() {
        try {
            Class<?> infoClass = Class.forName("androidx.media3.common.MediaLibraryInfo", true, ExoAvailability.class.getClassLoader());
            Object value = infoClass.getField("VERSION").get(null);
            return value != null ? value.toString() : "unknown";
        } catch (Throwable e) {
            return "unknown";
        }
    }

    // ---------------------------------------------------------------- 本地禁用存储

    /** 从本地存储回显禁用原因；SDK 版本 / App 版本变化后自动清空。 */
    public static int getStoredDisableReason() {
        try {
            // A code of 0 or below means no disable was stored.
            int code = LocalPrefs.getInt("adn_exo_disabled", 0);
            if (code <= 0) {
                return 0;
            }
            // The saved SDK version must match the current one. A missing saved value also clears,
            // so a code without its version stamp is dropped.
            String storedAdnVer = LocalPrefs.getString("adn_exo_disabled_sdk_ver", null);
            String currentAdnVer = SdkInfo.getVersion();
            if (storedAdnVer == null || !storedAdnVer.equals(currentAdnVer)) {
                clearStoredState();
                return 0;
            }
            // The app version is compared only when it can be read now; otherwise the SDK check
            // alone decides. Example: a disable saved while the app version was unknown is cleared
            // once the version becomes readable, because the stored value is null.
            String appVer = getAppVersion();
            if (appVer != null) {
                String storedAppVer = LocalPrefs.getString("adn_exo_disabled_app_ver", null);
                if (storedAppVer == null || !storedAppVer.equals(appVer)) {
                    clearStoredState();
                    return 0;
                }
            }
            return code;
        } catch (Throwable e) {
            // A failure while reading prefs reports no stored disable, so computeEnabled goes on
            // to the class lookup.
            return 0;
        }
    }

    /**
     * Writes the code and the version stamps that getStoredDisableReason compares against; a null
     * reason is stored as PLAYBACK_ERROR (5). The app version key is written only when that
     * version is known; otherwise any older value is left in place.
     */
    public static void saveDisableState(DisableReason reason) {
        try {
            LocalPrefs.putInt("adn_exo_disabled", (reason != null ? reason : DisableReason.PLAYBACK_ERROR).getCode());
            LocalPrefs.putString("adn_exo_disabled_sdk_ver", SdkInfo.getVersion());
            String appVer = getAppVersion();
            if (appVer != null) {
                LocalPrefs.putString("adn_exo_disabled_app_ver", appVer);
            }
        } catch (Throwable ignored) {
        }
    }

    /** 本地禁用+累计的 fail_count 一并清除。 */
    public static void clearStoredState() {
        try {
            LocalPrefs.removeItem("adn_exo_disabled");
            LocalPrefs.removeItem("adn_exo_disabled_sdk_ver");
            LocalPrefs.removeItem("adn_exo_disabled_app_ver");
            // Removing the counter here means that after an SDK or app update the threshold count
            // starts again from zero.
            LocalPrefs.removeItem("adn_exo_fail_count");
        } catch (Throwable ignored) {
        }
    }

    // ---------------------------------------------------------------- 累计计数与持久化

    /**
     * 递增并持久化播放失败次数，返回递增后的值；读写失败时返回 0。
     */
    public static int incrementFailCount() {
        try {
            // Starts from 0 when the key is absent, so the first failure returns 1.
            int current = LocalPrefs.getInt("adn_exo_fail_count", 0);
            current += 1;
            LocalPrefs.putInt("adn_exo_fail_count", current);
            return current;
        } catch (Throwable e) {
            return 0;
        }
    }

    /**
     * An empty version, a missing holder or missing app info all give null, so callers test for
     * "unknown" with a single null check.
     */
    public static String getAppVersion() {
        try {
            AppContextHolder holder = AppContextHolder.getInstance();
            AppInfo appInfo = holder == null ? null : holder.getAppInfo();
            if (appInfo == null) {
                return null;
            }
            String v = appInfo.getVersion();
            return (v == null || v.isEmpty()) ? null : v;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Formats as "SimpleName: message", for example "IOException: timeout", or gives just the
     * simple name when there is no message.
     */
    public static String describe(Throwable t) {
        if (t == null) {
            return "null";
        }
        String msg = t.getMessage();
        if (msg == null) {
            return t.getClass().getSimpleName();
        }
        return t.getClass().getSimpleName() + ": " + msg;
    }
}
