/*
 * Downloads video URLs into one on-disk Media3 cache, which is shared with the players PlayerPool
 * builds, and reports whether a URL is fully cached. getCache creates the cache lazily in the
 * app's private odc_vid_cac directory. download checks what is already stored, builds a writer
 * through createCacheWriter, registers it in activeTasks and runs it, reporting through
 * PreloadCallback. downloadAsync runs download on a background executor, and cancel lets playback
 * stop the writer for a URL it is about to play.
 */
package com.lormetix.adn.exoplayer;

import android.content.Context;
import android.os.SystemClock;

import androidx.media3.datasource.cache.Cache;
import androidx.media3.datasource.cache.CacheDataSink;

import com.lormetix.adn.managers.LormeTixAdSdk;
import com.lormetix.adn.util.ThreadPools;

import java.io.File;
import java.io.InterruptedIOException;
import java.util.concurrent.ConcurrentHashMap;

public abstract class PreloadCache {

    /**
     * Holds one running writer per URL; download replaces and stops an older one, and cancel
     * removes it.
     */
    public static final ConcurrentHashMap<String, v3.d_2> activeTasks = new ConcurrentHashMap<>();
    public static final Object lock = new Object();
    /**
     * Volatile so the double-checked creation in getCache publishes a fully built cache.
     */
    public static volatile Cache cache;

    /** 预缓存回调。 */
    public interface PreloadCallback {
        void onStart(String videoUrl);
        void onCached(String videoUrl, long cachedBytes);
        void onProgress2(String videoUrl, long downloadedBytes, long totalBytes);
        void onInterrupted(String videoUrl, long totalBytes, long downloadedBytes, long durationMs);
        void onError(String videoUrl, Exception exception);
        void onComplete(String videoUrl, long totalBytes, long downloadedBytes, long durationMs);
    }

    public static File getCacheDir() {
        // Context.getDir creates the directory if it does not exist yet.
        return LormeTixAdSdk.getInstance().getContext().getDir("odc_vid_cac", Context.MODE_PRIVATE);
    }

    public static Cache getCache() {
        if (cache == null) {
            synchronized (lock) {
                if (cache == null) {
                    try {
                        File dir = getCacheDir();

                        Context context = LormeTixAdSdk.getInstance().getContext();
                        t3.b_2 databaseProvider = new t3.b_2(context);

                        v3.i_2 evictor = new v3.i_2(100L * 1024 * 1024);
                        cache = new androidx.media3.datasource.cache.h_2(dir, evictor, databaseProvider);
                        dir.getAbsolutePath();
                    } catch (Exception e) {
                        e.getMessage();
                        // Left null on failure, so the next call tries to build the cache again.
                        cache = null;
                    }
                }
            }
        }
        return cache;
    }

    public static boolean isCached(String videoUrl) {
        Cache c = getCache();
        if (c == null) {
            return false;
        }
        // Rejects early when nothing is stored for the key.
        if (c.getCachedSpans(videoUrl).isEmpty()) {
            return false;
        }
        long contentLength = v3.e_2.b(c.getContentMetadata(videoUrl));
        // -1 is treated as an unknown length, so the URL counts as not cached even when spans
        // exist.
        if (contentLength == -1) {
            return false;
        }
        return c.isCached(videoUrl, 0, contentLength);
    }

    /**
     * 创建一个 CacheWriter 供 download() 使用，进度回调最多每 500ms 一次。
     */
    public static v3.d_2 createCacheWriter(
            String videoUrl,
            long totalBytes,
            long averageBitrateBps,
            PreloadCallback callback,
            Cache cache
    ) {
        androidx.media3.datasource.c_2.b_2 httpFactory = new androidx.media3.datasource.c_2.b_2()
                .d("ExampleAds-Preload")
                .b(10_000)
                .c(10_000);

        androidx.media3.datasource.cache.a_2.c_2 cacheFactory = new androidx.media3.datasource.cache.a_2.c_2()
                .c(cache)
                .g(httpFactory);

        u3.g_2.b_2 dataSpecBuilder = new u3.g_2.b_2()
                .j(videoUrl)
                .h(0L)
                .g(totalBytes)
                .f(videoUrl);

        // Only with fragmentation enabled is the sink's slice size tied to the bitrate through
        // computeSliceSize.
        if (ExoConfig.isCacheFragmentationEnabled()) {
            long sliceBytes = computeSliceSize(averageBitrateBps);
            CacheDataSink.a_2 cacheDataSinkFactory = new CacheDataSink.a_2()
                    .a(cache)
                    .b(sliceBytes);
            cacheFactory.e(cacheDataSinkFactory);
            dataSpecBuilder.b(4);
        }

        return new v3.d_2(
                cacheFactory.createDataSource(),
                dataSpecBuilder.a(),
                null,
                new v3.d_2.a_2() {
                    // Starts at 0, so the first progress call passes the 500 ms check; later calls
                    // are dropped until 500 ms have passed since the last delivered one.
                    public long lastProgressTs = 0;

                    @Override
                    public void onProgress(long requestLength, long bytesCached, long newBytesCached) {
                        long now = SystemClock.elapsedRealtime();
                        if ((now - lastProgressTs) >= 500) {
                            lastProgressTs = now;
                            if (callback != null) {
                                // Argument order maps the bytes cached to downloadedBytes and the
                                // request length to totalBytes.
                                callback.onProgress2(videoUrl, bytesCached, requestLength);
                            }
                        }
                    }
                }
        );
    }

    public static void download(String videoUrl, long totalBytes, long averageBitrateBps, PreloadCallback callback) {
        long startTime = SystemClock.elapsedRealtime();
        try {
            Cache cache = getCache();
            if (cache == null) {
                if (callback != null) {
                    callback.onError(videoUrl, new IllegalStateException("Failed to initialize cache"));
                }
                return;
            }

            long cachedBytes = cache.c(videoUrl, 0, totalBytes);
            // When the count read from the cache covers totalBytes, onCached is sent instead of
            // onStart and nothing is written.
            if (cachedBytes >= totalBytes) {
                if (callback != null) {
                    callback.onCached(videoUrl, cachedBytes);
                }
                return;
            }

            if (callback != null) {
                callback.onStart(videoUrl);
            }

            v3.d_2 cacheWriter = createCacheWriter(videoUrl, totalBytes, averageBitrateBps, callback, cache);

            // Registering before running lets cancel reach this writer while it runs. An older
            // writer for the same URL gets the same call that cancel makes.
            v3.d_2 oldWriter = activeTasks.put(videoUrl, cacheWriter);
            if (oldWriter != null) {
                oldWriter.b();
            }

            try {
                cacheWriter.a();

                // The two-argument remove deletes the entry only if it still maps to this writer,
                // so a newer download of the same URL stays registered.
                activeTasks.remove(videoUrl, cacheWriter);
                long elapsedMs = SystemClock.elapsedRealtime() - startTime;
                if (callback != null) {
                    // Reports the bytes fetched in this run as totalBytes minus what was cached
                    // before, e.g. 1,000,000 - 400,000 = 600,000.
                    callback.onComplete(videoUrl, totalBytes, totalBytes - cachedBytes, elapsedMs);
                }
            } catch (InterruptedIOException e) {
                activeTasks.remove(videoUrl, cacheWriter);
                long elapsedMs = SystemClock.elapsedRealtime() - startTime;
                // The interrupted size is read back from the cache, since this run may have
                // stopped at any point.
                long actualCachedBytes = getCachedLength(videoUrl);
                if (callback != null) {
                    callback.onInterrupted(videoUrl, totalBytes, actualCachedBytes, elapsedMs);
                }
            } catch (Throwable t) {
                activeTasks.remove(videoUrl, cacheWriter);
                // Rethrown after cleanup: an Exception reaches the outer catch and onError, while
                // an Error propagates.
                throw t;
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(videoUrl, e);
            }
        }
    }

    public static long getCachedLength(String videoUrl) {
        Cache c = getCache();
        if (c == null) {
            return -1;
        }
        // Returns -1 when the cache could not be created.
        return c.c(videoUrl, 0, -1);
    }

    public static void downloadAsync(String videoUrl, long totalBytes, long averageBitrateBps, PreloadCallback callback) {
        // Catches exceptions that escape download, such as ones thrown by a callback.
        ThreadPools.backgroundExecutor.execute(() -> {
            try {
                download(videoUrl, totalBytes, averageBitrateBps, callback);
            } catch (Exception e) {
                if (callback != null) {
                    callback.onError(videoUrl, e);
                }
            }
        });
    }

    public static void cancel(String videoUrl) {
        if (!ExoConfig.isCancelEnabled()) {
            return;
        }
        // ConcurrentHashMap rejects null keys, so a null URL returns before remove.
        if (videoUrl == null) {
            return;
        }
        v3.d_2 task = activeTasks.remove(videoUrl);
        if (task == null) {
            return;
        }
        task.b();
    }

    /** 按码率换算缓存分片大小，限制在 16KB 到 1MB 之间，码率未知时取 64KB。 */
    public static long computeSliceSize(long avgBitrateBps) {
        if (avgBitrateBps <= 0) {
            return 64 * 1024;
        }
        // Example: 200,000 gives 25,000. Inputs below 131,072 clamp to 16,384, and inputs above
        // 8,388,608 clamp to 1,048,576.
        long bytesPerSecond = avgBitrateBps / 8L;
        if (bytesPerSecond < 16 * 1024) {
            return 16 * 1024;
        }
        if (bytesPerSecond > 1024 * 1024) {
            return 1024 * 1024;
        }
        return bytesPerSecond;
    }
}
