// Stand-in for JW Player SDK's kinds of text track.
package com.longtailvideo.jwplayer.media.captions;

public enum CaptionType {
    CAPTIONS,
    CHAPTERS,
    THUMBNAILS
}
