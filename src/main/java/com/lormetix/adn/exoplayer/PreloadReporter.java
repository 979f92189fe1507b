/*
 * Implements PreloadCache.PreloadCallback to log one event per completed preload. The event
 * carries the media's requested bitrate and a download bitrate computed from the bytes fetched and
 * the elapsed time. The other callbacks do no reporting.
 */
package com.lormetix.adn.exoplayer;

import com.lormetix.adn.event.EventParams;
import com.lormetix.adn.event.EventParamsFactory;
import com.lormetix.adn.model.MediaContent;
import com.lormetix.adn.report.EventLogger;
import com.lormetix.adn.util.BitrateUtil;

/** 预缓存回调实现：预加载完成后上报请求码率与下载码率。 */
public class PreloadReporter implements PreloadCache.PreloadCallback {

    /**
     * The bitrate given for the preload; only onProgress2 reads it.
     */
    public final int bitrateBps;
    public final MediaContent media;

    public PreloadReporter(int bitrateBps, MediaContent media) {
        this.bitrateBps = bitrateBps;
        this.media = media;
    }

    @Override
    public void onStart(String videoUrl) {
    }

    @Override
    public void onComplete(String videoUrl, long cacheTotal, long cacheSize, long duration) {
        // cacheSize here is the bytes fetched in this run, because download passes totalBytes
        // minus what was already cached.
        long downloadBitrate = BitrateUtil.calculateBitrate(cacheSize, (double) duration);
        long requestBitrate = media.getBitrate();
        EventParams params = new EventParams()
                .put("request_bitrate", requestBitrate)
                .put("download_bitrate", downloadBitrate);
        EventLogger.log(6000906, EventParamsFactory.fromMedia(media), null, params);
    }

    @Override
    public void onCached(String videoUrl, long cacheSize) {
    }

    @Override
    public void onProgress2(String videoUrl, long cacheSize, long cacheTotal) {
        // A bitrate below 8 bps gives 0 bytes per second, and the method returns before dividing.
        long bytesPerSecond = bitrateBps / 8L;
        if (bytesPerSecond == 0) {
            return;
        }
        long estimatedSeconds = cacheSize / bytesPerSecond;
    }

    @Override
    public void onInterrupted(String videoUrl, long cacheTotal, long cacheSize, long duration) {
    }

    @Override
    public void onError(String videoUrl, Exception exception) {
        exception.getMessage();
    }
}
