// Stand-in for JW Player SDK's JWPlayerView: renders nothing; keeps the player's state and listeners and needs a licence key to set up.
package com.longtailvideo.jwplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.events.ErrorEvent;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.license.LicenseUtil;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class JWPlayerView extends FrameLayout {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<VideoPlayerEvents.OnPlayListener> playListeners = new CopyOnWriteArraySet<>();
    private final Set<VideoPlayerEvents.OnPauseListener> pauseListeners = new CopyOnWriteArraySet<>();
    private final Set<VideoPlayerEvents.OnCompleteListener> completeListeners = new CopyOnWriteArraySet<>();
    private final Set<VideoPlayerEvents.OnErrorListenerV2> errorListeners = new CopyOnWriteArraySet<>();
    private final Set<VideoPlayerEvents.OnFullscreenListener> fullscreenListeners = new CopyOnWriteArraySet<>();

    private PlayerConfig config;
    private PlayerState state = PlayerState.IDLE;
    private double position;
    private boolean fullscreen;
    private boolean hostPaused;

    public JWPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JWPlayerView(Context context, PlayerConfig config) {
        super(context);
        setup(config);
    }

    /**
     * Loads the config. Without a licence key (JW_LICENSE_KEY meta-data) the player stays unset and reports the
     * error to its error listeners; with autostart it starts playing once the calling code has run.
     */
    public void setup(PlayerConfig config) {
        stop();
        this.config = null;
        if (TextUtils.isEmpty(LicenseUtil.getLicenseKey(getContext()))) {
            final ErrorEvent error = new ErrorEvent(getContext().getString(R.string.jw_license_key_missing), null);
            mainHandler.post(() -> {
                for (VideoPlayerEvents.OnErrorListenerV2 listener : errorListeners) {
                    listener.onError(error);
                }
            });
            return;
        }
        this.config = config;
        if (config.getAutostart()) {
            mainHandler.post(this::play);
        }
    }

    public PlayerState getState() {
        return state;
    }

    public double getPosition() {
        return position;
    }

    public void play() {
        if (config == null || hostPaused || state == PlayerState.PLAYING) {
            return;
        }
        PlayerState oldState = state;
        state = PlayerState.PLAYING;
        for (VideoPlayerEvents.OnPlayListener listener : playListeners) {
            listener.onPlay(oldState);
        }
    }

    public void pause() {
        if (state != PlayerState.PLAYING) {
            return;
        }
        state = PlayerState.PAUSED;
        for (VideoPlayerEvents.OnPauseListener listener : pauseListeners) {
            listener.onPause(PlayerState.PLAYING);
        }
    }

    public void stop() {
        state = PlayerState.IDLE;
        position = 0;
    }

    public void seek(double position) {
        if (config != null) {
            this.position = Math.max(0, position);
        }
    }

    /** The end of the media, as the renderer would report it: state COMPLETE and the complete listeners called. */
    public void complete() {
        if (state != PlayerState.PLAYING) {
            return;
        }
        state = PlayerState.COMPLETE;
        for (VideoPlayerEvents.OnCompleteListener listener : completeListeners) {
            listener.onComplete();
        }
    }

    public boolean getFullscreen() {
        return fullscreen;
    }

    public void setFullscreen(boolean fullscreen, boolean allowRotation) {
        if (this.fullscreen == fullscreen) {
            return;
        }
        this.fullscreen = fullscreen;
        for (VideoPlayerEvents.OnFullscreenListener listener : fullscreenListeners) {
            listener.onFullscreen(fullscreen);
        }
    }

    public void addOnPlayListener(VideoPlayerEvents.OnPlayListener listener) {
        playListeners.add(listener);
    }

    public void addOnPauseListener(VideoPlayerEvents.OnPauseListener listener) {
        pauseListeners.add(listener);
    }

    public void addOnCompleteListener(VideoPlayerEvents.OnCompleteListener listener) {
        completeListeners.add(listener);
    }

    public void addOnErrorListener(VideoPlayerEvents.OnErrorListenerV2 listener) {
        errorListeners.add(listener);
    }

    public void addOnFullscreenListener(VideoPlayerEvents.OnFullscreenListener listener) {
        fullscreenListeners.add(listener);
    }

    public void onResume() {
        hostPaused = false;
    }

    public void onPause() {
        pause();
        hostPaused = true;
    }

    public void onDestroy() {
        mainHandler.removeCallbacksAndMessages(null);
        stop();
        config = null;
        playListeners.clear();
        pauseListeners.clear();
        completeListeners.clear();
        errorListeners.clear();
        fullscreenListeners.clear();
    }
}
