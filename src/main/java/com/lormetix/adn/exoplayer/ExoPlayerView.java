/*
 * Adapts an ExoPlayer, reached through PlayerHandle, to the SDK's PlayerView contract on a
 * TextureView, and turns player callbacks into PlayerListener events. prepareView takes a player
 * from PlayerPool and attaches this view; free hands it back. setDataSource cancels any preload of
 * the URL before loading it. Starting playback is gated twice: play waits for a usable surface
 * through playAfterBind, which onSurfaceSizeChanged replays, and startPlayback waits for the ready
 * state through pendingPlay, which onPlaybackStateChanged passes into readyState. Playback errors
 * also feed ExoAvailability's failure counter.
 */
package com.lormetix.adn.exoplayer;

import android.content.Context;
import android.os.Handler;
import android.view.TextureView;

import androidx.media3.common.PlaybackException;

import com.lormetix.adn.player.PlayerListener;
import com.lormetix.adn.player.PlayerView;

import java.util.Objects;

import o3.f0_2;
import o3.r_2;
import o3.w_2;

public class ExoPlayerView extends TextureView implements PlayerView, w_2.d_2 {

    public final Context context;
    public final PlayerListener listener;
    public final boolean loopMode;
    /**
     * Null until prepareView succeeds and again after free; most methods check it first and do
     * nothing, or return 0 or false, while it is null.
     */
    public PlayerHandle player;
    public String tag = "ExoPlayerView-";

    /**
     * One instance per state is reused; state points at the current one and starts at idle.
     */
    public final IdleState idleState = new IdleState();
    public final BufferingState bufferingState = new BufferingState();
    public final ReadyState readyState = new ReadyState();
    public final EndedState endedState = new EndedState();
    public PlaybackState state = idleState;

    /**
     * Reported by hasDataSource; setDataSource sets it and releaseView clears it.
     */
    public boolean sourceSet = false;
    /**
     * Set when startPlayback runs before the player is ready; consumed on the next STATE_READY.
     */
    public boolean pendingPlay = false;
    /**
     * Set by reset and free, copied into endedState on STATE_ENDED, and cleared by prepareView.
     */
    public boolean reset = false;
    /**
     * Starts true, so play proceeds before any surface callback arrives; a 0x0 size marks it
     * false.
     */
    public boolean surfaceReady = true;
    /**
     * Remembers a play request made while no surface or no player was usable; prepareView and
     * restart clear it.
     */
    public boolean playAfterBind = false;

    public ExoPlayerView(Context c, PlayerListener listener, boolean loopMode) {
        super(c);
        this.context = c;
        this.listener = listener;
        this.loopMode = loopMode;
    }

    @Override
    public boolean isValid() {
        return player != null;
    }

    @Override
    public int getPlayerVersion() {
        return 2;
    }

    @Override
    public int getThreadType() {
        return 1;
    }

    @Override
    public void setWorkHandler(Handler workHandler) {
    }

    @Override
    public int getCurrentPosition() {
        // clampToInt caps both ends, so the player's unknown-time constant stays negative.
        return player == null ? 0 : clampToInt(player.getCurrentPosition());
    }

    @Override
    public int getDuration() {
        return player == null ? 0 : clampToInt(player.getDuration());
    }

    /** long 转 int，超出 int 范围时截到 Integer.MAX_VALUE 或 Integer.MIN_VALUE。 */
    public static int clampToInt(long value) {
        // Example: 3,000,000,000 gives 2,147,483,647, while -5 passes through unchanged.
        if (value > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        if (value < Integer.MIN_VALUE) {
            return Integer.MIN_VALUE;
        }
        return (int) value;
    }

    @Override
    public void restart() {
        // Without a player a new one is acquired; with one, the existing player is reset in place.
        // A pending play request is dropped either way.
        if (player == null) {
            prepareView();
        } else {
            reset();
        }
        playAfterBind = false;
    }

    @Override
    public void prepareView() {
        try {
            // Any failure here, including one from attachView or addListener, drops the reference
            // and reports to the listener with code 9990. The flags below are still reset.
            player = PlayerPool.acquire(context, loopMode);
            player.attachView(this);
            player.addListener(this);
        } catch (Throwable e) {
            PlayerHandle.reportError(e);
            player = null;
            listener.onError(9990, e instanceof Exception ? (Exception) e : new RuntimeException(e));
        }
        reset = false;
        surfaceReady = true;
        playAfterBind = false;

        readyState.reset();
    }

    @Override
    public void setDataSource(String url) {
        if (player == null) {
            return;
        }
        // Set before loading, so hasDataSource is true even if the load below fails.
        sourceSet = true;
        playAfterBind = false;

        // Stops a preload writing the same URL, when cancel is enabled in ExoConfig, before the
        // player starts loading it.
        PreloadCache.cancel(url);
        try {
            r_2 mediaItem = r_2.b(url);
            // setMediaItem / prepare 失败（链接错误）时上报。
            if (!player.setMediaItem(mediaItem)) {
                listener.onError(9990, new RuntimeException("ExoPlayer.setMediaItem() linkage error"));
                return;
            }
            // onPreparing is sent only after setMediaItem reported success.
            listener.onPreparing();
            if (!player.prepare()) {
                listener.onError(9990, new RuntimeException("ExoPlayer.prepare() linkage error"));
            }
        } catch (final Exception e) {
            listener.onError(9990, e);
        }
    }

    @Override
    public boolean hasDataSource() {
        return sourceSet;
    }

    @Override
    public void setLooping(boolean looping) {
        if (player == null) {
            return;
        }
        player.setRepeatMode(!looping ? 0 : 2);
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public void setSpeed(float speed) {
        if (player == null) {
            return;
        }
        // Example: 0 or -2 becomes 1.0, and 250 becomes 100.
        float safe = speed <= 0 ? 1f : speed;
        safe = Math.min(safe, 100f);
        player.setSpeed(safe);
    }

    @Override
    public void seekTo(int msec) {
        if (player == null) {
            return;
        }
        player.seekTo((long) msec);
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if (player == null) {
            return;
        }
        // The player takes one volume, so the louder channel wins: (0.2, 0.7) gives 0.7.
        float vol = Math.max(leftVolume, rightVolume);
        player.setVolume(vol);
    }

    @Override
    public void play() {
        playAfterBind = true;
        if (player == null) {
            return;
        }
        // surface 未就绪时只记录 playAfterBind，待 surface 就绪后再补调。
        if (!surfaceReady) {
            return;
        }
        // Carried out now, so a later surface size change does not play again.
        playAfterBind = false;
        // 播放器拒绝时上报错误，避免下游静默。
        if (player.play()) {
            // startPlayback reports onStarted at once only when the player is already in the ready
            // state.
            startPlayback();
        } else {
            listener.onError(9990, new RuntimeException("ExoPlayer.play() linkage error"));
        }
    }

    @Override
    public void pause() {
        if (player == null) {
            return;
        }
        player.pause();
    }

    @Override
    public void reset() {
        if (player == null) {
            return;
        }
        // Copied into endedState.wasReset on the next STATE_ENDED.
        reset = true;
        player.reset();
    }

    @Override
    public void free() {
        Objects.toString(player);
        PlayerHandle handle = player;
        if (handle == null) {
            return;
        }
        // Detaches this view before the handle goes back to PlayerPool, which keeps it only for
        // loop-mode views with pooling enabled.
        reset = true;
        handle.detach(this);
        PlayerPool.recycle(handle, loopMode);
        player = null;
    }

    @Override
    public void releaseView() {
        free();
        // Unlike free, this also forgets that a source was set.
        sourceSet = false;
    }

    // 以下为播放器回调
    @Override
    public void onPlaybackStateChanged(int state) {
        if (player == null) {
            return;
        }

        f0_2 size = player.getVideoSize();
        int newWidth = size.a;

        PlaybackState oldState = this.state;
        // Any other code keeps the current state object but still calls its onEnter.
        switch (state) {
            case 1: // STATE_IDLE
                this.state = idleState;
                break;
            case 2: // STATE_BUFFERING
                this.state = bufferingState;
                break;
            case 3: // STATE_READY
                // Without a surface, the player is paused and the ready state is told not to
                // start. Otherwise it inherits a start requested before readiness.
                if (!surfaceReady) {
                    if (isPlaying()) {
                        pause();
                    }
                    readyState.surfaceReady = false;
                    readyState.playRequested = false;
                } else {
                    readyState.playRequested = pendingPlay;
                    readyState.surfaceReady = true;
                }
                // Cleared on every ready transition so an old request cannot start a later
                // playback.
                pendingPlay = false;
                this.state = readyState;
                break;
            case 4: // STATE_ENDED
                endedState.wasReset = reset;
                this.state = endedState;
                break;
        }

        // onEnter receives the previous state and the current video size.
        this.state.onEnter(listener, oldState, newWidth, size.b);
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        // 在线播放错误→递增失败计数，达到远端 eefrt 门限后本地禁用。
        ExoAvailability.onPlaybackError(error.a, error);
        // The same error reaches the listener after it has been counted, with its code passed
        // through.
        listener.onError(error.a, error);
    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {
        // A 0x0 size is treated as surface loss: the play request is dropped, playback is paused
        // and the listener is told the view is gone.
        if (width == 0 && height == 0) {
            surfaceReady = false;
            playAfterBind = false;
            if (isPlaying()) {
                pause();
            }
            listener.onViewDestroy();
        } else {
            // Any non-zero dimension counts as a usable surface.
            surfaceReady = true;
        }
        // surface 就绪时补调之前请求的 play()。
        if (playAfterBind && surfaceReady) {
            play();
        }
    }

    @Override
    public void onVideoSizeChanged(f0_2 size) {
        if (player == null) {
            return;
        }
        int newWidth = player.getVideoSize().a;
        // Forwards the size carried by the callback argument to the listener.
        listener.onVideoSizeChanged(size.a, size.b);
    }

    public final void startPlayback() {
        // Outside the ready state, the start is deferred through pendingPlay.
        if (state instanceof ReadyState) {
            listener.onStarted();
        } else {
            pendingPlay = true;
        }
    }
}
