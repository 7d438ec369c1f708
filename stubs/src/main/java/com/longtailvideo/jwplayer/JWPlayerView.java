// Stand-in for JW Player SDK's JWPlayerView: renders nothing, and sets up only with a licence it can verify, which it can't.
package com.longtailvideo.jwplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.events.ErrorEvent;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.license.LicenseUtil;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class JWPlayerView extends FrameLayout {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<VideoPlayerEvents.OnErrorListenerV2> errorListeners = new CopyOnWriteArraySet<>();
    private final Set<VideoPlayerEvents.OnFullscreenListener> fullscreenListeners = new CopyOnWriteArraySet<>();

    private boolean fullscreen;

    public JWPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JWPlayerView(Context context, PlayerConfig config) {
        super(context);
        setup(config);
    }

    /**
     * Loads the config only with a verified licence. The stand-in can't verify a key (JW_LICENSE_KEY meta-data) as
     * the SDK does, so it verifies none: the player stays unset and reports why to its error listeners.
     */
    public void setup(PlayerConfig config) {
        boolean noKey = TextUtils.isEmpty(LicenseUtil.getLicenseKey(getContext()));
        final ErrorEvent error = new ErrorEvent(getContext().getString(noKey ? R.string.jw_license_key_missing : R.string.jw_license_key_unverified), null);
        mainHandler.post(() -> {
            for (VideoPlayerEvents.OnErrorListenerV2 listener : errorListeners) {
                listener.onError(error);
            }
        });
    }

    /** A player that is not set up has nothing to play, so it never reports a play, a pause or the end of the media. */
    public void play() {
    }

    public void stop() {
    }

    public void seek(double position) {
    }

    public boolean getFullscreen() {
        return fullscreen;
    }

    /**
     * allowRotation is ignored, while the SDK uses it to decide whether the screen may rotate.
     */
    public void setFullscreen(boolean fullscreen, boolean allowRotation) {
        if (this.fullscreen == fullscreen) {
            return;
        }
        this.fullscreen = fullscreen;
        for (VideoPlayerEvents.OnFullscreenListener listener : fullscreenListeners) {
            listener.onFullscreen(fullscreen);
        }
    }

    /**
     * Play, pause and complete listeners are dropped here; the SDK keeps them.
     */
    public void addOnPlayListener(VideoPlayerEvents.OnPlayListener listener) {
    }

    public void addOnPauseListener(VideoPlayerEvents.OnPauseListener listener) {
    }

    public void addOnCompleteListener(VideoPlayerEvents.OnCompleteListener listener) {
    }

    public void addOnErrorListener(VideoPlayerEvents.OnErrorListenerV2 listener) {
        errorListeners.add(listener);
    }

    public void addOnFullscreenListener(VideoPlayerEvents.OnFullscreenListener listener) {
        fullscreenListeners.add(listener);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        mainHandler.removeCallbacksAndMessages(null);
        errorListeners.clear();
        fullscreenListeners.clear();
    }
}
