// Stand-in for JW Player SDK's error sink, which also takes the registration of the player's listeners.
package com.longtailvideo.jwplayer.core.events;

import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

public interface ErrorListener extends VideoPlayerEvents, AdvertisingEvents {

    void dispatchError(String message, Exception exception);

    default void onError(String message, Exception exception) {
        dispatchError(message, exception);
    }
}
