// Stand-in for JW Player SDK's playback controller: the selected track per kind (0 video, 1 audio, 2 text; -1 none).
package com.longtailvideo.jwplayer.playback;

public class PlaybackController {

    public boolean subtitlesTrackSelected;
    private final int[] selectedTracks = {-1, -1, -1};

    public void setSelectedTrack(int type, int index) {
        selectedTracks[type] = index;
    }

    public int getSelectedTrack(int type) {
        return selectedTracks[type];
    }

    public void setSubtitlesTrack(int index) {
        setSelectedTrack(2, index);
    }
}
