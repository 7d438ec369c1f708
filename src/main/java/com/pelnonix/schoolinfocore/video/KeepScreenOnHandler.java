/*
 * Ties the window's keep-screen-on flag to player events: play sets it, and pause, completion or
 * error clear it. The listeners are attached once in the constructor and hold the window as long
 * as the player keeps them.
 */
package com.pelnonix.schoolinfocore.video;

import android.view.Window;
import android.view.WindowManager;

import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

/**
 * Keeps the screen on while the player plays, and lets it turn off again on pause, completion or error.
 */
public class KeepScreenOnHandler {

    private final Window window;

    public KeepScreenOnHandler(JWPlayerView player, Window window) {
        this.window = window;
        player.addOnPlayListener(oldState -> keepScreenOn(true));
        player.addOnPauseListener(oldState -> keepScreenOn(false));
        player.addOnCompleteListener(() -> keepScreenOn(false));
        // The cast fixes which error listener interface the lambda implements.
        player.addOnErrorListener((VideoPlayerEvents.OnErrorListenerV2) errorEvent -> keepScreenOn(false));
    }

    private void keepScreenOn(boolean on) {
        if (on) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
