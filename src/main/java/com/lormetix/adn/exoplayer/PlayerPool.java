/*
 * Supplies ExoPlayer instances to ExoPlayerView and keeps a single idle player for reuse by
 * loop-mode views when ExoConfig enables pooling. acquire takes the idle player or builds a new
 * one. recycle releases any idle player and stores the returned one; players not kept are
 * released. warmUp can build the idle player in advance. createPlayer builds each player and reads
 * through PreloadCache's cache when that cache exists.
 */
package com.lormetix.adn.exoplayer;

import android.content.Context;
import android.os.SystemClock;

import androidx.media3.datasource.cache.Cache;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.o_2;

import com.lormetix.adn.core.AppContextHolder;
import com.lormetix.adn.ui.UiThread;

import java.util.ArrayDeque;
import java.util.Deque;

public abstract class PlayerPool {

    /**
     * Initial capacity 1; recycle empties the queue before adding, so it normally holds one idle
     * player.
     */
    public static final Deque<ExoPlayer> pool = new ArrayDeque<>(1);

    /**
     * Synchronized together with recycle and releaseAll, so a player cannot be taken while the
     * idle one is being replaced.
     */
    public static synchronized PlayerHandle acquire(Context context, boolean loopMode) {
        if (loopMode && ExoConfig.isPoolEnabled()) {
            ExoPlayer player = pool.pollFirst();
            if (player != null) {
                pool.size();
                return new PlayerHandle(player);
            }
            long time = SystemClock.elapsedRealtime();
            // Built from the application context because the player may outlive this view and go
            // back to the pool.
            player = createPlayer(context.getApplicationContext());
            long cost = SystemClock.elapsedRealtime() - time;
            return new PlayerHandle(player);
        } else {
            ExoConfig.isPoolEnabled();
            // Non-loop players use the caller's context and are released on recycle, never pooled.
            return new PlayerHandle(createPlayer(context));
        }
    }

    public static void warmUp() {
        if (!ExoConfig.isWarmUpEnabled()) {
            return;
        }

        Context context = AppContextHolder.getInstance().getContext();
        if (context == null) {
            return;
        }

        // Runs later through UiThread.post. It skips the build if an idle player already exists,
        // and releases the new player if pooling is off by the time it is built.
        UiThread.post(() -> {
            if (!pool.isEmpty()) {
                return;
            }
            try {
                long start = SystemClock.elapsedRealtime();
                ExoPlayer player = createPlayer(context);
                long cost = SystemClock.elapsedRealtime() - start;
                pool.size();
                if (ExoConfig.isPoolEnabled()) {
                    pool.offerLast(player);
                } else {
                    destroyPlayer(player);
                }
            } catch (Throwable t) {
                // Build failures are swallowed, so warm-up errors never reach the caller.
                t.getMessage();
            }
        });
    }

    public static synchronized void recycle(PlayerHandle handle, boolean loopMode) {
        if (loopMode && ExoConfig.isPoolEnabled()) {
            // 池中只保留一个空闲播放器，先释放已有的
            releaseAll();
            try {
                // Paused and cleared before going idle, so the next acquirer starts from a stopped
                // player; if either step throws, the player is released instead.
                handle.pause();
                handle.clear();
                pool.offerLast(handle.getPlayer());
                pool.size();
            } catch (Throwable t) {
                t.getMessage();
                destroyPlayer(handle.getPlayer());
            }
        } else {
            ExoConfig.isPoolEnabled();
            destroyPlayer(handle.getPlayer());
        }
    }

    public static synchronized void releaseAll() {
        while (!pool.isEmpty()) {
            destroyPlayer(pool.pollFirst());
        }
    }

    /**
     * Tolerates null and ignores release failures, so releaseAll keeps draining the queue.
     */
    public static void destroyPlayer(ExoPlayer player) {
        if (player == null) {
            return;
        }
        try {
            player.release();
        } catch (Throwable t) {
        }
    }

    public static ExoPlayer createPlayer(Context context) {
        androidx.media3.exoplayer.m_2 loadControl = new androidx.media3.exoplayer.m_2.b_2()
                .b(50_000, 50_000, 1_000, 2_000)
                .a();

        o_2 renderersFactory = new o_2(context)
                .o(2);

        ExoPlayer.b_2 builder = new ExoPlayer.b_2(context)
                .p(loadControl)
                .r(renderersFactory);

        // The Cache instance that PreloadCache fills is handed to the builder, so playback can
        // read bytes preloaded earlier; when no cache exists this step is skipped.
        Cache cache = PreloadCache.getCache();
        if (cache != null) {
            androidx.media3.datasource.c_2.b_2 httpDataSourceFactory = new androidx.media3.datasource.c_2.b_2();
            androidx.media3.datasource.cache.a_2.c_2 cacheDataSourceFactory = new androidx.media3.datasource.cache.a_2.c_2()
                    .c(cache)
                    .g(new androidx.media3.datasource.b_2.a_2(context, httpDataSourceFactory))
                    .f(2);

            builder.q(new androidx.media3.exoplayer.source.i_2(cacheDataSourceFactory));
        }

        return builder.h();
    }
}
