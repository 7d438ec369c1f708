// Stand-in for JW Player SDK's listener of audio format changes.
package com.longtailvideo.jwplayer.playback.listeners;

import com.google.android.exoplayer2.Format;

public interface AudioFormatListener {

    void onAudioFormatChanged(Format format);
}
