// Stand-in for JW Player SDK's media preparation: protocol-relative URLs ("//host/...") made https.
package com.longtailvideo.jwplayer.utils;

import com.longtailvideo.jwplayer.media.captions.Caption;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.List;

public final class MediaUtils {

    private MediaUtils() {
    }

    public static void preparePlaylistItem(PlaylistItem item) {
        item.setFile(absoluteUrl(item.getFile()));
        item.setImage(absoluteUrl(item.getImage()));
    }

    public static void prepareCaptions(List<Caption> captions) {
        for (Caption caption : captions) {
            caption.setFile(absoluteUrl(caption.getFile()));
        }
    }

    private static String absoluteUrl(String url) {
        return url != null && url.startsWith("//") ? "https:" + url : url;
    }
}
