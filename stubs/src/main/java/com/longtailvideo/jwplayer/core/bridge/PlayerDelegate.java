// Stand-in for JW Player SDK's native player that the web player's bridge drives.
package com.longtailvideo.jwplayer.core.bridge;

public interface PlayerDelegate {

    String getAudioTracks();

    int getCurrentAudioTrack();

    String getProviderId();

    boolean isAudioFile();

    void load(String file, String title, String mimeType, String image, boolean stretch, float duration, boolean autoStart);

    void pause();

    void play();

    void seek(float offset);

    void setCurrentAudioTrack(int index);

    void setCurrentQuality(int index);

    boolean setFullscreen(boolean fullscreen);

    void setProviderId(String providerId);

    void setSubtitlesTrack(int index);

    void stop();

    void mute(boolean mute);

    boolean supports(String provider);
}
