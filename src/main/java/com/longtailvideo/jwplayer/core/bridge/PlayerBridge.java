/*
 * Offers the WebView page one set of @JavascriptInterface methods and forwards each call to the
 * PlayerDelegate at currentIndex. Changing currentIndex sends every later page call to a different
 * delegate without injecting a new object. Index 1 counts as the secondary player. The attach and
 * detach methods do nothing, and getQualityLevels does not consult any delegate.
 */
package com.longtailvideo.jwplayer.core.bridge;

import android.webkit.JavascriptInterface;

/**
 * Injectable Java object which delegates all actions to the real {@link PlayerDelegate}.
 */
public final class PlayerBridge {

    /**
     * Both fields are public and mutable; every forwarding method indexes players[currentIndex]
     * without checks, so players must be non-null and currentIndex within 0..size()-1.
     */
    public PlayerDelegate[] players;
    public int currentIndex = 0;

    /**
     * Varargs: calling with no arguments gives an empty array, not null.
     */
    public PlayerBridge(final PlayerDelegate... players) {
        this.players = players;
    }

    public final int size() {
        // Reports 0 for a null array, so callers can check the range before changing currentIndex.
        return players == null ? 0 : players.length;
    }

    public final boolean isSecondaryPlayer() {
        return currentIndex == 1;
    }

    /**
     * Methods marked this way are called from JavaScript on a WebView background thread, not the
     * main thread.
     */
    @JavascriptInterface
    public final String getAudioTracks() {
        return players[currentIndex].getAudioTracks();
    }

    @JavascriptInterface
    public final int getCurrentAudioTrack() {
        return players[currentIndex].getCurrentAudioTrack();
    }

    @JavascriptInterface
    public final String getProviderId() {
        return players[currentIndex].getProviderId();
    }

    @JavascriptInterface
    public final boolean isAudioFile() {
        return players[currentIndex].isAudioFile();
    }

    @JavascriptInterface
    public final void load(final String load, final String title, final String mimeType, final String image, final boolean stretch, final float duration, final boolean autoStart) {
        players[currentIndex].load(load, title, mimeType, image, stretch, duration, autoStart);
    }

    @JavascriptInterface
    public final void pause() {
        players[currentIndex].pause();
    }

    @JavascriptInterface
    public final void play() {
        players[currentIndex].play();
    }

    @JavascriptInterface
    public final void seek(final float offset) {
        players[currentIndex].seek(offset);
    }

    @JavascriptInterface
    public final void setCurrentAudioTrack(final int index) {
        players[currentIndex].setCurrentAudioTrack(index);
    }

    @JavascriptInterface
    public final void setCurrentQuality(final int index) {
        players[currentIndex].setCurrentQuality(index);
    }

    @JavascriptInterface
    public final boolean setFullscreen(final boolean full) {
        // Returns whatever the current delegate reports.
        return players[currentIndex].setFullscreen(full);
    }

    @JavascriptInterface
    public final void setProviderId(final String v) {
        players[currentIndex].setProviderId(v);
    }

    @JavascriptInterface
    public final void setSubtitlesTrack(final int index) {
        players[currentIndex].setSubtitlesTrack(index);
    }

    @JavascriptInterface
    public final void stop() {
        players[currentIndex].stop();
    }

    @JavascriptInterface
    public final void mute(final boolean mute) {
        players[currentIndex].mute(mute);
    }

    @JavascriptInterface
    public final boolean supports(final String provider) {
        return players[currentIndex].supports(provider);
    }

    /**
     * Accepts the call from the page and returns without acting.
     */
    @JavascriptInterface
    public final void attachMedia(){

    }

    @JavascriptInterface
    public final void attachMedia(final String media){

    }

    @JavascriptInterface
    public final void detachMedia(){

    }

    @JavascriptInterface
    public final String getQualityLevels(){
        // Always the empty JSON array "[]", whatever player is current.
        return "[]";
    }
}
