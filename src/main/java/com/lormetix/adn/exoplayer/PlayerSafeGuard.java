/*
 * Guards each entry into the ExoPlayer code. Every method first asks ExoAvailability.isEnabled,
 * then turns throwables into a disable. A LinkageError, such as a missing class, persists
 * CLASS_NOT_FOUND, and a VirtualMachineError changes nothing. Other throwables persist
 * INIT_EXCEPTION, except that preload and warmPool also ignore RuntimeException. After a disable,
 * enabled is false, so later calls return at once without touching the library.
 */
package com.lormetix.adn.exoplayer;

import android.content.Context;

import com.lormetix.adn.player.PlayerListener;
import com.lormetix.adn.player.PlayerView;

public abstract class PlayerSafeGuard {

    public static PlayerView createSafePlayer(Context context, PlayerListener listener, boolean loopMode) {
        if (!ExoAvailability.isEnabled()) {
            return null;
        }
        try {
            // Only construction is guarded here; the player itself is acquired later in
            // prepareView.
            return new ExoPlayerView(context, listener, loopMode);
        } catch (LinkageError e) {
            // 类加载失败（NoClassDefFoundError 等）时持久化禁用，避免后续重复尝试。
            ExoAvailability.disableOnClassNotFound(e);
            return null;
        } catch (VirtualMachineError e) {
            // 虚拟机错误不触发禁用
        } catch (Throwable e) {
            // Also reached for RuntimeException, which disables here, unlike in preload and
            // warmPool.
            ExoAvailability.disableOnInitFailure(e);
        }
        return null;
    }

    public static boolean isCached(String url) {
        if (!ExoAvailability.isEnabled()) {
            return false;
        }
        try {
            return PreloadCache.isCached(url);
        } catch (LinkageError e) {
            ExoAvailability.disableOnClassNotFound(e);
            return false;
        } catch (VirtualMachineError e) {
            // 虚拟机错误不触发禁用
        } catch (Throwable e) {
            ExoAvailability.disableOnInitFailure(e);
        }
        return false;
    }

    public static void preload(String url, long totalBytes, int bitrateBps,
                               PreloadCache.PreloadCallback callback) {
        if (!ExoAvailability.isEnabled()) {
            return;
        }
        try {
            PreloadCache.downloadAsync(url, totalBytes, bitrateBps, callback);
        } catch (LinkageError e) {
            ExoAvailability.disableOnClassNotFound(e);
        } catch (VirtualMachineError | RuntimeException e) {
            // 虚拟机错误与运行时异常不触发禁用
        } catch (Throwable e) {
            ExoAvailability.disableOnInitFailure(e);
        }
    }

    public static void warmPool() {
        if (!ExoAvailability.isEnabled()) {
            return;
        }
        try {
            PlayerPool.warmUp();
        } catch (LinkageError e) {
            ExoAvailability.disableOnClassNotFound(e);
        } catch (VirtualMachineError | RuntimeException e) {
            // 虚拟机错误与运行时异常不触发禁用
        } catch (Throwable e) {
            ExoAvailability.disableOnInitFailure(e);
        }
    }
}
