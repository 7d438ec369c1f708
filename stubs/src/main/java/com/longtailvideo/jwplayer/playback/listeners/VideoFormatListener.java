// Stand-in for JW Player SDK's listener of video format changes and of the stream's metadata.
package com.longtailvideo.jwplayer.playback.listeners;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.metadata.MetadataOutput;

public interface VideoFormatListener extends MetadataOutput {

    void onVideoFormatChanged(Format format);
}
