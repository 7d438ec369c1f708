// Stand-in for JW Player SDK's check whether a track format has a name to show.
package com.longtailvideo.jwplayer.playback;

import com.google.android.exoplayer2.Format;

public class LabelChecker {

    public boolean hasNoLabel(Format format) {
        return format.id == null || format.id.isEmpty();
    }
}
