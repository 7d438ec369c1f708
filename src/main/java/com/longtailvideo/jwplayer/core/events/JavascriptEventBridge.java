/*
 * Receives player events from JavaScript in a WebView as JSON strings, turns each payload into
 * typed Java values, and hands those values to the listeners registered for that event. Each
 * @JavascriptInterface method parses its argument on the thread that called it, then posts a
 * Runnable to the shared Handler, so every callback runs on that Handler's Looper thread.
 * Listeners are kept in one CopyOnWriteArraySet per event kind; the add and remove methods fill
 * and empty these sets, and the posted loops read them. Many ad events feed two sets: an older one
 * that takes plain values and a V2 one that takes an event object. A JSONException is printed and
 * drops only the delivery it interrupted.
 */
package com.longtailvideo.jwplayer.core.events;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.utils.TimeUtils;
import com.longtailvideo.jwplayer.utils.MediaUtils;
import com.longtailvideo.jwplayer.events.AdClickEvent;
import com.longtailvideo.jwplayer.events.AdCompanionEvent;
import com.longtailvideo.jwplayer.events.AdCompleteEvent;
import com.longtailvideo.jwplayer.events.AdImpressionEvent;
import com.longtailvideo.jwplayer.events.AdPauseEvent;
import com.longtailvideo.jwplayer.events.AdPlayEvent;
import com.longtailvideo.jwplayer.events.AdRequestEvent;
import com.longtailvideo.jwplayer.events.AdScheduleEvent;
import com.longtailvideo.jwplayer.events.AdSkippedEvent;
import com.longtailvideo.jwplayer.events.AdTimeEvent;
import com.longtailvideo.jwplayer.events.BufferChangeEvent;
import com.longtailvideo.jwplayer.events.ControlBarVisibilityEvent;
import com.longtailvideo.jwplayer.events.ControlsEvent;
import com.longtailvideo.jwplayer.events.ErrorEvent;
import com.longtailvideo.jwplayer.events.RelatedCloseEvent;
import com.longtailvideo.jwplayer.events.RelatedOpenEvent;
import com.longtailvideo.jwplayer.events.RelatedPlayEvent;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents.*;
import com.longtailvideo.jwplayer.events.parsers.EventParser;
import com.longtailvideo.jwplayer.media.adaptive.QualityLevel;
import com.longtailvideo.jwplayer.media.adaptive.VisualQuality;
import com.longtailvideo.jwplayer.media.audio.AudioTrack;
import com.longtailvideo.jwplayer.media.captions.Caption;
import com.longtailvideo.jwplayer.media.meta.Metadata;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Java code can call dispatchError directly and reach the same error listeners that JavaScript
 * errors reach through onError, because both paths end in the same two posted loops.
 */
public final class JavascriptEventBridge implements ErrorListener {
    /**
     * Every dispatch goes through this handler. The Runnables therefore run in the order they were
     * posted, on the handler's Looper thread, and not on the thread that invoked the interface
     * method. The caller picks the callback thread by picking the Looper behind the handler it
     * passes in.
     */
    private final Handler handler;

    public JavascriptEventBridge(Handler handler) {
        this.handler = handler;
    }

    /**
     * There is one CopyOnWriteArraySet per event kind. Adding a listener that is already present
     * is ignored. A dispatch loop walks over a snapshot, so a listener added or removed inside a
     * callback only takes effect from the next event. These sets accept null, which is why every
     * loop checks each element before calling it.
     */
    final Set<OnSetupErrorListener> setupErrorListeners       = new CopyOnWriteArraySet<>();
    final Set<OnPlaylistListener>   playlistListeners         = new CopyOnWriteArraySet<>();
    final Set<OnPlaylistItemListener>   playlistItemListeners = new CopyOnWriteArraySet<>();

    /**
     * The play, pause, buffer and idle listeners each receive the PlayerState that
     * parsePlayerState reads from the payload's "oldstate" key.
     */
    final Set<OnPlayListener>               playListeners              = new CopyOnWriteArraySet<>();
    final Set<OnPauseListener>              pauseListeners             = new CopyOnWriteArraySet<>();
    final Set<OnBufferListener>             bufferListeners            = new CopyOnWriteArraySet<>();
    final Set<OnIdleListener>               idleListeners              = new CopyOnWriteArraySet<>();
    /**
     * errorListeners receive only the message text. errorListenersV2 receive an ErrorEvent that
     * can also carry a Java exception. Both sets are notified by dispatchError and nowhere else.
     */
    final Set<OnErrorListener>              errorListeners             = new CopyOnWriteArraySet<>();
    final Set<OnErrorListenerV2>            errorListenersV2           = new CopyOnWriteArraySet<>();
    final Set<OnSeekListener>               seekListeners              = new CopyOnWriteArraySet<>();
    final Set<OnTimeListener>               timeListeners              = new CopyOnWriteArraySet<>();
    final Set<OnFullscreenListener>         fullscreenListeners        = new CopyOnWriteArraySet<>();
    /**
     * Several pairs of sets are fed by one interface method with identical values: levels and
     * qualityLevels, levelsChanged and qualityChange, audioTrackChanged and audioTrackChange,
     * captionsChanged and captionsChange. Within each pair, the second-named set is notified
     * first, in the same Runnable.
     */
    final Set<OnQualityLevelsListener>      qualityLevelsListeners     = new CopyOnWriteArraySet<>();
    final Set<OnQualityChangeListener>      qualityChangeListeners     = new CopyOnWriteArraySet<>();
    final Set<OnLevelsListener>             levelsListeners            = new CopyOnWriteArraySet<>();
    final Set<OnLevelsChangedListener>      levelsChangedListeners     = new CopyOnWriteArraySet<>();
    final Set<OnVisualQualityListener>      visualQualityListeners     = new CopyOnWriteArraySet<>();
    final Set<OnAudioTracksListener>        audioTracksListeners       = new CopyOnWriteArraySet<>();
    final Set<OnAudioTrackChangeListener>   audioTrackChangeListeners  = new CopyOnWriteArraySet<>();
    final Set<OnAudioTrackChangedListener>   audioTrackChangedListeners  = new CopyOnWriteArraySet<>();
    final Set<OnMuteListener>               muteListeners              = new CopyOnWriteArraySet<>();
    final Set<OnCaptionsListListener>       captionsListListeners      = new CopyOnWriteArraySet<>();
    final Set<OnCaptionsChangeListener>     captionsChangeListeners    = new CopyOnWriteArraySet<>();
    final Set<OnCaptionsChangedListener>     captionsChangedListeners  = new CopyOnWriteArraySet<>();
    /**
     * The older advertising listeners receive plain strings, longs and PlayerState values pulled
     * out of the payload by hand. Their V2 counterparts further down receive objects that
     * EventParser builds from the same raw JSON string.
     */
    final Set<AdvertisingEvents.OnAdClickListener>          adClickListeners           = new CopyOnWriteArraySet<>();
    final Set<AdvertisingEvents.OnAdCompleteListener>       adCompleteListeners        = new CopyOnWriteArraySet<>();
    final Set<AdvertisingEvents.OnAdSkippedListener>        adSkippedListeners         = new CopyOnWriteArraySet<>();
    final Set<AdvertisingEvents.OnAdErrorListener>          adErrorListeners           = new CopyOnWriteArraySet<>();
    final Set<AdvertisingEvents.OnAdImpressionListener>     adImpressionListeners      = new CopyOnWriteArraySet<>();
    final Set<AdvertisingEvents.OnAdTimeListener>           adTimeListeners            = new CopyOnWriteArraySet<>();
    final Set<AdvertisingEvents.OnAdPauseListener>          adPauseListeners           = new CopyOnWriteArraySet<>();
    final Set<AdvertisingEvents.OnAdPlayListener>           adPlayListeners            = new CopyOnWriteArraySet<>();
    final Set<OnMetaListener>               metaListeners              = new CopyOnWriteArraySet<>();
    final Set<OnPlaylistCompleteListener>   playlistCompleteListeners  = new CopyOnWriteArraySet<>();
    final Set<OnCompleteListener>           completeListeners          = new CopyOnWriteArraySet<>();
    final Set<AdvertisingEvents.OnBeforePlayListener>       beforePlayListeners        = new CopyOnWriteArraySet<>();
    final Set<AdvertisingEvents.OnBeforeCompleteListener>   beforeCompleteListeners    = new CopyOnWriteArraySet<>();
    final Set<OnFirstFrameListener>         firstFrameListeners        = new CopyOnWriteArraySet<>();
    final Set<OnSeekedListener>             seekedListeners            = new CopyOnWriteArraySet<>();
    final Set<OnDisplayClickListener>       displayClickListeners      = new CopyOnWriteArraySet<>();
    final Set<AdvertisingEvents.OnAdRequestListener>        adRequestListeners         = new CopyOnWriteArraySet<>();
    final Set<AdvertisingEvents.OnAdStartedListener>        adStartedListeners         = new CopyOnWriteArraySet<>();
    final Set<OnRelatedOpenListener>        relatedOpenListeners       = new CopyOnWriteArraySet<>();
    final Set<OnRelatedCloseListener>       relatedCloseListeners      = new CopyOnWriteArraySet<>();
    final Set<OnRelatedPlayListener>        relatedPlayListeners       = new CopyOnWriteArraySet<>();
    /**
     * The V2 sets are filled independently of the older ones. A listener registered in both an
     * older set and its V2 set gets two callbacks for each matching ad event, with the older one
     * always posted first.
     */
    final Set<AdvertisingEvents.OnAdClickListenerV2>        adClickListenersV2           = new CopyOnWriteArraySet<>();
    final Set<AdvertisingEvents.OnAdImpressionListenerV2>   adImpressionListenersV2      = new CopyOnWriteArraySet<>();
    final Set<AdvertisingEvents.OnAdCompleteListenerV2>     adCompleteListenersV2        = new CopyOnWriteArraySet<>();
    final Set<AdvertisingEvents.OnAdSkippedListenerV2>      adSkippedListenersV2         = new CopyOnWriteArraySet<>();
    final Set<AdvertisingEvents.OnAdRequestListenerV2>      adRequestListenersV2         = new CopyOnWriteArraySet<>();
    final Set<AdvertisingEvents.OnAdTimeListenerV2>         adTimeListenersV2            = new CopyOnWriteArraySet<>();
    final Set<AdvertisingEvents.OnAdPauseListenerV2>        adPauseListenersV2           = new CopyOnWriteArraySet<>();
    final Set<AdvertisingEvents.OnAdPlayListenerV2>         adPlayListenersV2            = new CopyOnWriteArraySet<>();
    final Set<AdvertisingEvents.OnAdScheduleListener>       adScheduleListeners          = new CopyOnWriteArraySet<>();
    final Set<OnControlsListener>                           controlsListeners            = new CopyOnWriteArraySet<>();
    final Set<OnControlBarVisibilityListener>               controlBarVisibilityListeners= new CopyOnWriteArraySet<>();
    final Set<OnBufferChangeListener>                       bufferChangeListeners        = new CopyOnWriteArraySet<>();
    final Set<AdvertisingEvents.OnAdCompanionsListener>     adCompanionsListeners         = new CopyOnWriteArraySet<>();

    public int exceptionCounter;
    /**
     * Maps an integer key to a Java exception, so that a JavaScript error payload can refer to one
     * through "exceptionIdentifier". onError removes the entry it looks up, so each stored
     * exception is attached to at most one error event. Keys that are never named stay in the map.
     */
    public final Map<Integer, Exception> exceptions = new HashMap<>();



//    ------------------------------------------------------------------------------------------
//    Javascript Event Bridge
//    ------------------------------------------------------------------------------------------

    @JavascriptInterface
    public void onSetupError(String jsonObject) {
        // Only "message" is read. If it is missing or the string is not valid JSON, a
        // JSONException is printed before anything is posted, and setup-error listeners hear
        // nothing for that call.
        try {
            JSONObject json = new JSONObject(jsonObject);
            final String message = json.getString("message");
            // Parsing is done on the calling thread, and only the finished values cross to the
            // handler thread inside the Runnable. The same pattern repeats in every event method
            // below.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnSetupErrorListener listener : setupErrorListeners) { if (listener != null) { listener.onSetupError(message); } }
                }
            });
        } catch (JSONException e) { e.printStackTrace(); }
    }

    @JavascriptInterface
    public void onPlaylist(String jsonObject) {
        // The raw string goes straight to PlaylistItem.listFromJson, with no JSONException
        // handling in this method. Each item then passes through MediaUtils.preparePlaylistItem
        // before the post, so listeners only ever see items after that step.
        final List<PlaylistItem> items = PlaylistItem.listFromJson(jsonObject);
        for (PlaylistItem item : items) {
            MediaUtils.preparePlaylistItem(item);
        }
        // Every playlist listener receives the same list instance. A change one listener makes to
        // the list or its items is visible to the listeners notified after it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (OnPlaylistListener listener : playlistListeners) {
                    if (listener != null) { listener.onPlaylist(items); }
                }
            }
        });
    }

    @JavascriptInterface
    public void onPlaylistItem(String jsonObject) {
        try {
            JSONObject json = new JSONObject(jsonObject);
            // Both the int "index" and the nested "item" object are required. If either is
            // missing, nothing is posted. The item is prepared with MediaUtils the same way
            // onPlaylist prepares each of its items.
            final int index = json.getInt("index");
            final PlaylistItem item = PlaylistItem.parseJson(json.getJSONObject("item"));
            MediaUtils.preparePlaylistItem(item);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnPlaylistItemListener listener : playlistItemListeners) { if (listener != null) { listener.onPlaylistItem(index, item); } }
                }
            });
        } catch (JSONException e) { e.printStackTrace(); }
    }

    @JavascriptInterface
    public void onPlay(String jsonObject) {
        try {
            // For example, {"oldstate":"buffering"} is upper-cased to "BUFFERING" and looked up
            // with PlayerState.valueOf. Malformed JSON or a missing key is caught below, and no
            // play listener runs.
            final PlayerState oldState = parsePlayerState(jsonObject);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnPlayListener listener : playListeners) { if (listener != null) { listener.onPlay(oldState); } }
                }
            });
        } catch (JSONException e) { e.printStackTrace(); }
    }

    @JavascriptInterface
    public void onPause(String jsonObject) {
        try {
            // This works like onPlay: pause listeners receive the value under "oldstate",
            // converted by the same helper.
            final PlayerState oldState = parsePlayerState(jsonObject);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnPauseListener listener : pauseListeners) { if (listener != null) { listener.onPause(oldState); } }
                }
            });
        } catch (JSONException e) { e.printStackTrace(); }
    }

    @JavascriptInterface
    public void onBuffer(String jsonObject) {
        try {
            // The buffer event uses the same "oldstate" lookup, so a payload lacking that key
            // drops the event.
            final PlayerState oldState = parsePlayerState(jsonObject);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnBufferListener listener : bufferListeners) { if (listener != null) { listener.onBuffer(oldState); } }
                }
            });
        } catch (JSONException e) { e.printStackTrace(); }
    }

    @JavascriptInterface
    public void onIdle(String jsonObject) {
        try {
            // Idle listeners also receive the "oldstate" value. Everything else in the payload is
            // ignored.
            final PlayerState oldState = parsePlayerState(jsonObject);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnIdleListener listener : idleListeners) { if (listener != null) { listener.onIdle(oldState); } }
                }
            });
        } catch (JSONException e) { e.printStackTrace(); }
    }

    @JavascriptInterface
    public void onError(String jsonObject) {
        try {
            // "message" is required. If it is absent, the JSONException ends the method before
            // dispatchError, so neither error listener set is notified.
            JSONObject json = new JSONObject(jsonObject);
            final String message = json.getString("message");
            // optInt returns -1 when the key is missing or not numeric, and -1 means no exception.
            // For example, {"message":"x"} is dispatched with a null exception. A key that has no
            // entry in the map also gives null, because remove returns null for an unknown key.
            int exceptionIdentifier = json.optInt("exceptionIdentifier", -1);
            Exception exception = exceptionIdentifier == -1 ? null : exceptions.remove(exceptionIdentifier);
            // Routing through dispatchError means errors from JavaScript and errors raised in Java
            // reach listeners by exactly the same path and order.
            dispatchError(message, exception);
        } catch (JSONException e) { e.printStackTrace(); }
    }

    /**
     * Posts two Runnables in order: first the message-only listeners, then the V2 listeners with
     * an ErrorEvent. Both go to the same handler, so for one error every older listener finishes
     * before any V2 listener runs. The exception may be null.
     */
    @Override
    public void dispatchError(final String message, final Exception exception) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (OnErrorListener listener : errorListeners) { if (listener != null) { listener.onError(message); } }
            }
        });
        // The ErrorEvent is built once on the calling thread and shared by every V2 listener.
        final ErrorEvent event = new ErrorEvent(message, exception);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (OnErrorListenerV2 listener : errorListenersV2) { if (listener != null) { listener.onError(event); } }
            }
        });
    }

    @JavascriptInterface
    public void onSeek(String jsonObject) {
        try {
            JSONObject json = new JSONObject(jsonObject);
            // "position" and "offset" are both read with getInt. org.json converts a number with
            // intValue, so 12.7 becomes 12, and a missing key drops the whole seek event.
            final int position = json.getInt("position");
            final int offset = json.getInt("offset");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnSeekListener listener : seekListeners) { if (listener != null) { listener.onSeek(position, offset); } }
                }
            });
        } catch (JSONException e) { e.printStackTrace(); }
    }

    @JavascriptInterface
    public void onTime(String jsonObject) {
        try {
            JSONObject json = new JSONObject(jsonObject);
            // Position and duration arrive as strings and are converted by TimeUtils.parseTime. A
            // NumberFormatException from either conversion is caught together with JSON errors, so
            // an unparseable value drops the whole time event instead of sending a partial one.
            final long position = TimeUtils.parseTime(json.getString("position"));
            final long duration = TimeUtils.parseTime(json.getString("duration"));

            // Time events are posted one at a time. Each post captures its own position and
            // duration, so listeners see the values in the order JavaScript sent them.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnTimeListener listener : timeListeners) {
                        if (listener != null) { listener.onTime(position, duration); }
                    }
                }
            });
        } catch (JSONException | NumberFormatException e) { e.printStackTrace(); }
    }

    @JavascriptInterface
    public void onFullscreen(String jsonObject) {
        try {
            JSONObject json = new JSONObject(jsonObject);
            // A missing "fullscreen" key, or a value org.json cannot read as a boolean, throws
            // JSONException, and no listener is called.
            final boolean fullscreen = json.getBoolean("fullscreen");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnFullscreenListener listener : fullscreenListeners) { if (listener != null) { listener.onFullscreen(fullscreen); } }
                }
            });
        } catch (JSONException e) { e.printStackTrace(); }
    }

    @JavascriptInterface
    public void onLevels(String jsonObject) {
        try {
            JSONObject json = new JSONObject(jsonObject);
            // The whole payload object, not a nested array, is handed to QualityLevel.parseJson,
            // which is responsible for finding the levels inside it.
            final List<QualityLevel> levels = QualityLevel.parseJson(json);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Both sets receive the same list instance. Levels listeners run to completion
                    // before any quality-levels listener is called.
                    for (OnLevelsListener listener : levelsListeners) { if (listener != null) { listener.onLevels(levels); } }
                    for (OnQualityLevelsListener listener : qualityLevelsListeners) { if (listener != null) { listener.onQualityLevels(levels); } }
                }
            });
        } catch (JSONException e) { e.printStackTrace(); }
    }

    @JavascriptInterface
    public void onLevelsChanged(String jsonObject) {
        try {
            JSONObject json = new JSONObject(jsonObject);
            // The selected level arrives as the int "currentQuality". It is passed unchanged to
            // the levels-changed listeners and then to the quality-change listeners.
            final int currentQuality = json.getInt("currentQuality");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnLevelsChangedListener listener : levelsChangedListeners) { if (listener != null) { listener.onLevelsChanged(currentQuality); } }
                    for (OnQualityChangeListener listener : qualityChangeListeners) { if (listener != null) { listener.onQualityChange(currentQuality); } }
                }
            });
        } catch (JSONException e) { e.printStackTrace(); }
    }

    @JavascriptInterface
    public void onVisualQuality(String jsonObject) {
        try {
            JSONObject json = new JSONObject(jsonObject);
            
            // Only a case-insensitive match of "manual" selects MANUAL. Any other string,
            // including "Manual " with a trailing space, falls back to AUTO. A missing "mode" key
            // throws instead of defaulting.
            final VisualQuality.Mode mode = json.getString("mode").equalsIgnoreCase("manual") ? 
                    VisualQuality.Mode.MANUAL : VisualQuality.Mode.AUTO;
            
            String reasonString = json.getString("reason");
            // Reason strings are compared case-insensitively, in this order: "Initial Choice"
            // gives INITIAL, "API" gives API, "auto" gives AUTO, and any other text, such as
            // "bandwidth", gives UNKNOWN. The key itself is still required.
            final VisualQuality.Reason reason = 
                    reasonString.equalsIgnoreCase("initial choice") ? VisualQuality.Reason.INITIAL :
                    reasonString.equalsIgnoreCase("api") ? VisualQuality.Reason.API :
                    reasonString.equalsIgnoreCase("auto") ? VisualQuality.Reason.AUTO :
                    VisualQuality.Reason.UNKNOWN;
            
            // The chosen level is read from the "label" key, which must hold a JSON object. A
            // plain string there throws JSONException, and no visual-quality event is sent.
            final QualityLevel level = QualityLevel.fromJson(json.getJSONObject("label"));
            // Mode, reason and level are combined into one VisualQuality object on the calling
            // thread, and that single instance is shared by all listeners.
            final VisualQuality visualQuality = new VisualQuality(mode, reason, level);

            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnVisualQualityListener listener : visualQualityListeners) {
                        if (listener != null) { listener.onVisualQuality(visualQuality); }
                    }
                }
            });
        } catch (JSONException e) { e.printStackTrace(); }
    }

    @JavascriptInterface
    public void onAudioTracks(String jsonObject) {
        try {
            // The outer string is parsed here, and the resulting object goes whole to
            // AudioTrack.parseJson. A JSONException from either step drops the event.
            final List<AudioTrack> tracks = AudioTrack.parseJson(new JSONObject(jsonObject));
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnAudioTracksListener listener : audioTracksListeners) { if (listener != null) { listener.onAudioTracks(tracks); } }
                }
            });
        } catch (JSONException e) { e.printStackTrace(); }
    }

    @JavascriptInterface
    public void onAudioTrackChanged(String jsonObject) {
        try {
            JSONObject json = new JSONObject(jsonObject);
            // Reads "currentTrack". The audio-track-changed listeners are notified before the
            // deprecated change listeners, and both receive the same int.
            final int track = json.getInt("currentTrack");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnAudioTrackChangedListener listener : audioTrackChangedListeners) { if (listener != null) { listener.onAudioTrackChanged(track); } }
                    for (OnAudioTrackChangeListener listener : audioTrackChangeListeners) { if (listener != null) { listener.onAudioTrackChange(track); } }
                }
            });
        } catch (JSONException e) { e.printStackTrace(); }
    }

    @JavascriptInterface
    public void onMute(String jsonObject) {
        try {
            JSONObject json = new JSONObject(jsonObject);
            // A missing or non-boolean "mute" throws JSONException, and no mute listener is
            // called.
            final boolean mute = json.getBoolean("mute");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnMuteListener listener : muteListeners) { if (listener != null) { listener.onMute(mute); } }
                }
            });
        } catch (JSONException e) { e.printStackTrace(); }
    }

    @JavascriptInterface
    public void onCaptionsList(String jsonObject) {
        // Here Caption.listFromJson takes the raw string, while onCaptionsChanged passes it a
        // JSONArray. When the result is null, preparation is skipped but listeners are still
        // called and receive null.
        final List<Caption> captions = Caption.listFromJson(jsonObject);
        if (captions != null) {
            MediaUtils.prepareCaptions(captions);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (OnCaptionsListListener listener : captionsListListeners) {
                    if (listener != null) { listener.onCaptionsList(captions); }
                }
            }
        });
    }

    @JavascriptInterface
    public void onCaptionsChanged(String jsonObject) { 
        try {
            JSONObject json = new JSONObject(jsonObject);
            // "track" is read first and then "tracks". If the "tracks" array is missing or not an
            // array, both listener sets are skipped, even though "track" was already read.
            final int track = json.getInt("track");
            
            final List<Caption> tracks = Caption.listFromJson(json.getJSONArray("tracks"));
            if (tracks != null) {
                // Captions go through MediaUtils.prepareCaptions before the post, so both listener
                // sets see the prepared list, or null if parsing returned null.
                MediaUtils.prepareCaptions(tracks);
            }
            
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The changed listeners run before the deprecated change listeners. Both
                    // receive the same int and the same list instance.
                    for (OnCaptionsChangedListener listener : captionsChangedListeners) { if (listener != null) { listener.onCaptionsChanged(track, tracks); } }
                    for (OnCaptionsChangeListener listener : captionsChangeListeners) { if (listener != null) { listener.onCaptionsChange(track, tracks); } }
                }
            });
        } catch (JSONException e) { e.printStackTrace(); }
    }

    @JavascriptInterface
    public void onAdClick(String jsonObject) {
        try {
            JSONObject json = new JSONObject(jsonObject);
            // The older listeners need "tag". If it is absent, the JSONException only ends this
            // block, and the V2 dispatch below still runs.
            final String tag = json.getString("tag");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (AdvertisingEvents.OnAdClickListener listener : adClickListeners) { if (listener != null) { listener.onAdClick(tag); } }
                }
            });
        } catch (JSONException e) { e.printStackTrace(); }
        // EventParser works from the original string, independent of the JSONObject above, so V2
        // listeners receive their event whether or not the tag block succeeded. When both run, the
        // older listeners are posted first.
        final AdClickEvent eventV2 = EventParser.parseAdClick(jsonObject);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (AdvertisingEvents.OnAdClickListenerV2 listener : adClickListenersV2) { if (listener != null) { listener.onAdClick(eventV2); } }
            }
        });
    }

    @JavascriptInterface
    public void onAdComplete(String jsonObject) {
        try {
            JSONObject json = new JSONObject(jsonObject);
            // Ad completion follows the same two-step pattern as ad clicks: a tag-only callback
            // for the older listeners, then an event object for V2.
            final String tag = json.getString("tag");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (AdvertisingEvents.OnAdCompleteListener listener : adCompleteListeners) { if (listener != null) { listener.onAdComplete(tag); } }
                }
            });
        } catch (JSONException e) { e.printStackTrace(); }
        // The V2 completion event is parsed outside the try. A JSONException above does not
        // prevent it.
        final AdCompleteEvent eventV2 = EventParser.parseAdComplete(jsonObject);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (AdvertisingEvents.OnAdCompleteListenerV2 listener : adCompleteListenersV2) { if (listener != null) { listener.onAdComplete(eventV2); } }
            }
        });
    }

    @JavascriptInterface
    public void onAdSkipped(String jsonObject) {
        try {
            JSONObject json = new JSONObject(jsonObject);
            // A missing "tag" skips the older skip listeners only. The V2 skip dispatch below is
            // independent of it.
            final String tag = json.getString("tag");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (AdvertisingEvents.OnAdSkippedListener listener : adSkippedListeners) { if (listener != null) { listener.onAdSkipped(tag); } }
                }
            });
        } catch (JSONException e) { e.printStackTrace(); }
        // The V2 skip event is built from the raw string by EventParser and posted after any older
        // callback.
        final AdSkippedEvent eventV2 = EventParser.parseAdSkipped(jsonObject);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (AdvertisingEvents.OnAdSkippedListenerV2 listener : adSkippedListenersV2) { if (listener != null) { listener.onAdSkipped(eventV2); } }
            }
        });
    }

    @JavascriptInterface
    public void onAdError(String jsonObject) {
        try {
            JSONObject json = new JSONObject(jsonObject);
            // The tag falls back first to "vmap" and then to "unknown". For example,
            // {"vmap":"v1","message":"m"} yields tag "v1", and {} yields tag "unknown" with
            // message "unknown". Only malformed JSON reaches the catch, and there is no V2
            // dispatch for ad errors.
            String tag = json.optString("tag", json.optString("vmap", "unknown"));
            String message = json.optString("message", "unknown");

            // These are final copies of the two strings, which the Runnable captures.
            final String fTag = tag;
            final String fMessage = message;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (AdvertisingEvents.OnAdErrorListener listener : adErrorListeners) { if (listener != null) { listener.onAdError(fTag, fMessage); } }
                }
            });
        } catch (JSONException e) { e.printStackTrace(); }

    }

    @JavascriptInterface
    public void onAdImpression(String jsonObject) {
        try {
            JSONObject json = new JSONObject(jsonObject);
            // The older impression listeners need all three keys, with "creativetype" and
            // "adposition" spelled in lower case. If any one is missing, this group is skipped and
            // the V2 group still gets its event.
            final String tag = json.getString("tag");
            final String creativeType = json.getString("creativetype");
            final String adPosition = json.getString("adposition");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (AdvertisingEvents.OnAdImpressionListener listener : adImpressionListeners) {
                        if (listener != null) { listener.onAdImpression(tag, creativeType, adPosition); }
                    }
                }
            });
        } catch (JSONException e) { e.printStackTrace(); }

        // The V2 impression event is built from the raw string and shared by every V2 impression
        // listener.
        final AdImpressionEvent eventV2 = EventParser.parseAdImpression(jsonObject);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (AdvertisingEvents.OnAdImpressionListenerV2 listener : adImpressionListenersV2) {
                    if (listener != null) { listener.onAdImpression(eventV2); }
                }
            }
        });
    }

    @JavascriptInterface
    public void onAdTime(String jsonObject) {
        try {
            JSONObject json = new JSONObject(jsonObject);
            final String tag = json.getString("tag");
            // Position and duration go through TimeUtils.parseTime, as in onTime. "sequence" is
            // optional and defaults to -1, so {"tag":"t","position":"5","duration":"30"} produces
            // sequence -1.
            final long position = TimeUtils.parseTime(json.getString("position"));
            final long duration = TimeUtils.parseTime(json.getString("duration"));
            final int sequence = json.optInt("sequence", -1);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (AdvertisingEvents.OnAdTimeListener listener : adTimeListeners) {
                        if (listener != null) { listener.onAdTime(tag, position, duration, sequence); }
                    }
                }
            });
        } catch (JSONException | NumberFormatException e) { e.printStackTrace(); }
        // The variable is declared outside the try so the Runnable can capture it. A
        // NumberFormatException from EventParser.parseAdTime returns early, so V2 listeners get
        // nothing for that payload, even if the older group was already posted.
        final AdTimeEvent eventV2;
        try {
            eventV2 = EventParser.parseAdTime(jsonObject);
        } catch (NumberFormatException e) { e.printStackTrace(); return; }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (AdvertisingEvents.OnAdTimeListenerV2 listener : adTimeListenersV2) {
                    if (listener != null) { listener.onAdTime(eventV2); }
                }
            }
        });
    }

    @JavascriptInterface
    public void onAdPause(String jsonObject) {
        try {
            JSONObject json = new JSONObject(jsonObject);
            // The tag and the state are both read from this one parsed object, using the
            // JSONObject overload of parsePlayerState, so the payload is parsed once for this
            // block. Either key missing skips the older ad-pause listeners.
            final String tag = json.getString("tag");
            final PlayerState oldState = parsePlayerState(json);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (AdvertisingEvents.OnAdPauseListener listener : adPauseListeners) { if (listener != null) { listener.onAdPause(tag, oldState); } }
                }
            });
        } catch (JSONException e) { e.printStackTrace(); }

        // The V2 pause event is parsed separately by EventParser from the raw string.
        final AdPauseEvent eventV2 = EventParser.parseAdPause(jsonObject);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (AdvertisingEvents.OnAdPauseListenerV2 listener : adPauseListenersV2) {
                    if (listener != null) { listener.onAdPause(eventV2); }
                }
            }
        });
    }

    @JavascriptInterface
    public void onAdPlay(String jsonObject) {
        try {
            JSONObject json = new JSONObject(jsonObject);
            final String tag = json.getString("tag");
            // parsePlayerState reads the "oldstate" key here too, and that value is what the older
            // ad-play listeners receive along with the tag.
            final PlayerState newState = parsePlayerState(json);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (AdvertisingEvents.OnAdPlayListener listener : adPlayListeners) {
                        if (listener != null) { listener.onAdPlay(tag, newState); }
                    }
                }
            });
        } catch (JSONException e) { e.printStackTrace(); }

        // The V2 play event does not depend on the tag or state parse above succeeding.
        final AdPlayEvent eventV2 = EventParser.parseAdPlay(jsonObject);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (AdvertisingEvents.OnAdPlayListenerV2 listener : adPlayListenersV2) {
                    if (listener != null) { listener.onAdPlay(eventV2); }
                }
            }
        });
    }

    @JavascriptInterface
    public void onAdSchedule(String jsonObject) {
        // Schedules only have the event-object form. EventParser parses the raw string, and this
        // method catches nothing around that call.
        final AdScheduleEvent eventV2 = EventParser.parseAdSchedule(jsonObject);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (AdvertisingEvents.OnAdScheduleListener listener : adScheduleListeners) {
                    if (listener != null) { listener.onAdSchedule(eventV2); }
                }
            }
        });
    }

    @JavascriptInterface
    public void onMeta(String jsonObject) {
        try {
            JSONObject json = new JSONObject(jsonObject);
            // The nested "meta" object is required. Metadata.parseJson turns it into the object
            // that dispatchMeta posts.
            dispatchMeta(Metadata.parseJson(json.getJSONObject("meta")));
        } catch (JSONException e) { e.printStackTrace(); }
    }

    /**
     * This is public but not a JavaScript interface, so Java code can push Metadata to the same
     * listeners. One instance is shared by all of them and may be null if the caller passes null.
     */
    public void dispatchMeta(final Metadata metadata) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (OnMetaListener listener : metaListeners) { if (listener != null) { listener.onMeta(metadata); } }
            }
        });
    }

    /**
     * The payload is ignored; the call itself is the event, and there is nothing to parse that
     * could fail.
     */
    @JavascriptInterface
    public void onPlaylistComplete(String jsonObject) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (OnPlaylistCompleteListener listener : playlistCompleteListeners) { if (listener != null) { listener.onPlaylistComplete(); } }
            }
        });
    }

    /**
     * The argument is unused, and completion listeners are notified with no values.
     */
    @JavascriptInterface
    public void onComplete(String jsonObject) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (OnCompleteListener listener : completeListeners) { if (listener != null) { listener.onComplete(); } }
            }
        });
    }

    /**
     * The JSON string is not read; the before-play listeners are notified with no arguments.
     */
    @JavascriptInterface
    public void onBeforePlay(String jsonObject) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (AdvertisingEvents.OnBeforePlayListener listener : beforePlayListeners) { if (listener != null) { listener.onBeforePlay(); } }
            }
        });
    }

    /**
     * As with onBeforePlay, only the fact of the call matters, not its payload.
     */
    @JavascriptInterface
    public void onBeforeComplete(String jsonObject) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (AdvertisingEvents.OnBeforeCompleteListener listener : beforeCompleteListeners) { if (listener != null) { listener.onBeforeComplete(); } }
            }
        });
    }

    @JavascriptInterface
    public void onFirstFrame(String jsonObject) {
        try {
            JSONObject json = new JSONObject(jsonObject);
            // "loadTime" is required and read with getInt, so a fractional value is truncated and
            // a missing key drops the event.
            final int loadTime = json.getInt("loadTime");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnFirstFrameListener listener : firstFrameListeners) { if (listener != null) { listener.onFirstFrame(loadTime); } }
                }
            });
        } catch (JSONException e) { e.printStackTrace(); }
    }

    /**
     * The seeked event carries no data here. Position information reaches listeners only through
     * onSeek.
     */
    @JavascriptInterface
    public void onSeeked(String jsonObject) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (OnSeekedListener listener : seekedListeners) { if (listener != null) { listener.onSeeked(); } }
            }
        });
    }

    /**
     * Display clicks carry no data, and the payload is never parsed.
     */
    @JavascriptInterface
    public void onDisplayClick(String jsonObject) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (OnDisplayClickListener listener : displayClickListeners) { if (listener != null) { listener.onDisplayClick(); } }
            }
        });
    }

    @JavascriptInterface
    public void onAdRequest(String jsonObject) {
        try {
            JSONObject json = new JSONObject(jsonObject);
            // The older request listeners need both "tag" and "adposition". The V2 request
            // dispatch below runs even when either is missing.
            final String tag = json.getString("tag");
            final String adPosition = json.getString("adposition");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (AdvertisingEvents.OnAdRequestListener listener : adRequestListeners) { if (listener != null) { listener.onAdRequest(tag, adPosition); } }
                }
            });
        } catch (JSONException e) { e.printStackTrace(); }

        // The V2 request event is built from the raw string and always posted after any older
        // callback for the same call.
        final AdRequestEvent eventV2 = EventParser.parseAdRequest(jsonObject);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (AdvertisingEvents.OnAdRequestListenerV2 listener : adRequestListenersV2) { if (listener != null) { listener.onAdRequest(eventV2); } }
            }
        });
    }

    @JavascriptInterface
    public void onAdStarted(String jsonObject) {
        try {
            JSONObject json = new JSONObject(jsonObject);
            // Started events need "tag" and "creativetype", and there is no V2 form. A missing key
            // means no started listener hears the event.
            final String tag = json.getString("tag");
            final String creativeType = json.getString("creativetype");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (AdvertisingEvents.OnAdStartedListener listener : adStartedListeners) { if (listener != null) { listener.onAdStarted(tag, creativeType); } }
                }
            });
        } catch (JSONException e) { e.printStackTrace(); }
    }

    @JavascriptInterface
    public void onRelatedOpen(String jsonObject) {
        // Related-content events exist only as EventParser-built objects, parsed from the raw
        // string with no handling in this method.
        final RelatedOpenEvent event = EventParser.parseRelatedOpen(jsonObject);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (OnRelatedOpenListener listener : relatedOpenListeners) {
                    if (listener != null) { listener.onRelatedOpen(event); }
                }
            }
        });
    }

    @JavascriptInterface
    public void onRelatedClose(String jsonObject) {
        // The close event is parsed and shared by every related-close listener.
        final RelatedCloseEvent event = EventParser.parseRelatedClose(jsonObject);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (OnRelatedCloseListener listener : relatedCloseListeners) {
                    if (listener != null) { listener.onRelatedClose(event); }
                }
            }
        });
    }

    @JavascriptInterface
    public void onRelatedPlay(String jsonObject) {
        // The related-play event is built on the calling thread before posting.
        final RelatedPlayEvent event = EventParser.parseRelatedPlay(jsonObject);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (OnRelatedPlayListener listener : relatedPlayListeners) {
                    if (listener != null) { listener.onRelatedPlay(event); }
                }
            }
        });
    }

    @JavascriptInterface
    public void onControls(String jsonObject) {
        // EventParser builds the controls event from the raw string, and one instance is shared by
        // all listeners.
        final ControlsEvent event = EventParser.parseControls(jsonObject);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (OnControlsListener listener : controlsListeners) { if (listener != null) { listener.onControls(event); } }
            }
        });
    }

    @JavascriptInterface
    public void onBufferChange(String jsonObject) {
        // The buffer-change event is parsed from the raw string. This set is separate from the
        // buffer-state listeners fed by onBuffer.
        final BufferChangeEvent event = EventParser.parseBufferChange(jsonObject);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (OnBufferChangeListener listener : bufferChangeListeners) { if (listener != null) { listener.onBufferChange(event); } }
            }
        });
    }

    @JavascriptInterface
    public void onAdCompanions(String jsonObject) {
        // Companion data is parsed once by EventParser and shared by all companion listeners.
        final AdCompanionEvent event = EventParser.parseAdCompanions(jsonObject);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (AdvertisingEvents.OnAdCompanionsListener listener : adCompanionsListeners) { if (listener != null) { listener.onAdCompanions(event); } }
            }
        });
    }

    /**
     * Unlike the other interface methods, this one receives a primitive boolean from JavaScript
     * instead of a JSON string, so there is no parsing step that can fail.
     */
    @JavascriptInterface
    public void onControlBarVisibilityChanged(boolean visible) {
        final ControlBarVisibilityEvent event = new ControlBarVisibilityEvent(visible);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (OnControlBarVisibilityListener listener : controlBarVisibilityListeners) { if (listener != null) { listener.onControlBarVisibilityChanged(event); } }
            }
        });
    }

    /**
     * This overload parses the whole payload first. Malformed text throws JSONException, which the
     * calling event method catches.
     */
    private static PlayerState parsePlayerState(String oldstate) throws JSONException {
        return parsePlayerState(new JSONObject(oldstate));
    }

    private static PlayerState parsePlayerState(JSONObject json) throws JSONException {
        // Reads "oldstate" and upper-cases it with Locale.US, so the result does not depend on the
        // device locale; a Turkish default locale would otherwise turn "idle" into "İDLE". valueOf
        // throws IllegalArgumentException for a name with no matching constant, and the callers'
        // JSONException handlers do not cover that type.
        String state = json.getString("oldstate");
        state = state.toUpperCase(Locale.US);
        return PlayerState.valueOf(state);
    }

//    ------------------------------------------------------------------------------------------
//    Listener Registration
//    ------------------------------------------------------------------------------------------

    @Override
    public void addSetupErrorListener(OnSetupErrorListener listener){
        // Adding inserts into a set, so registering the same listener twice still yields one
        // callback per setup error.
        setupErrorListeners.add(listener);
    }

    @Override
    public boolean removeSetupErrorListener(OnSetupErrorListener listener){
        // Returns true only if the listener was present. Removing one that is not registered
        // changes nothing and returns false.
        return setupErrorListeners.remove(listener);
    }

    @Override
    public void addPlaylistListener(OnPlaylistListener listener){
        // Playlist listeners receive the prepared item list built by onPlaylist.
        playlistListeners.add(listener);
    }

    @Override
    public boolean removePlaylistListener(OnPlaylistListener listener){
        return playlistListeners.remove(listener);
    }

    @Override
    public void addPlaylistItemListener(OnPlaylistItemListener listener){
        // Registered listeners receive the index and the prepared item from onPlaylistItem.
        playlistItemListeners.add(listener);
    }

    @Override
    public boolean removePlaylistItemListener(OnPlaylistItemListener listener){
        return playlistItemListeners.remove(listener);
    }

    @Override
    public void addPlayListener(OnPlayListener listener){
        // Play listeners receive the "oldstate" value, converted by parsePlayerState.
        playListeners.add(listener);
    }

    @Override
    public boolean removePlayListener(OnPlayListener listener){
        return playListeners.remove(listener);
    }

    @Override
    public void addPauseListener(OnPauseListener listener){
        pauseListeners.add(listener);
    }

    @Override
    public boolean removePauseListener(OnPauseListener listener){
        return pauseListeners.remove(listener);
    }

    @Override
    public void addBufferListener(OnBufferListener listener){
        bufferListeners.add(listener);
    }

    @Override
    public boolean removeBufferListener(OnBufferListener listener){
        return bufferListeners.remove(listener);
    }

    @Override
    public void addIdleListener(OnIdleListener listener){
        idleListeners.add(listener);
    }

    @Override
    public boolean removeIdleListener(OnIdleListener listener){
        return idleListeners.remove(listener);
    }
    
    @Override
    @Deprecated
    public void addErrorListener(OnErrorListener listener) {
        // Listeners added here receive only the message string, both for errors from JavaScript
        // and for those passed to dispatchError.
        errorListeners.add(listener);
    }

    @Override
    public void addErrorListenerV2(OnErrorListenerV2 listener) {
        // V2 error listeners receive an ErrorEvent that may hold the exception looked up through
        // "exceptionIdentifier".
        errorListenersV2.add(listener);
    }

    @Override
    @Deprecated
    public boolean removeErrorListener(OnErrorListener listener){
        return errorListeners.remove(listener);
    }

    @Override
    public boolean removeErrorListenerV2(OnErrorListenerV2 listener){
        return errorListenersV2.remove(listener);
    }

    @Override
    public void addSeekListener(OnSeekListener listener){
        seekListeners.add(listener);
    }

    @Override
    public boolean removeSeekListener(OnSeekListener listener){
        return seekListeners.remove(listener);
    }

    @Override
    public void addTimeListener(OnTimeListener listener){
        // Time listeners receive position and duration as longs after TimeUtils.parseTime
        // conversion.
        timeListeners.add(listener);
    }

    @Override
    public boolean removeTimeListener(OnTimeListener listener){
        return timeListeners.remove(listener);
    }

    @Override
    public void addFullscreenListener(OnFullscreenListener listener){
        fullscreenListeners.add(listener);
    }

    @Override
    public boolean removeFullscreenListener(OnFullscreenListener listener){
        return fullscreenListeners.remove(listener);
    }

    @Override
    @Deprecated
    public void addQualityLevelsListener(OnQualityLevelsListener listener){
        // This set is fed by onLevels with the same list as the levels listeners, and it is
        // notified after them.
        qualityLevelsListeners.add(listener);
    }

    @Override
    @Deprecated
    public boolean removeQualityLevelsListener(OnQualityLevelsListener listener){
        return qualityLevelsListeners.remove(listener);
    }

    @Override
    @Deprecated
    public void addQualityChangeListener(OnQualityChangeListener listener){
        // onLevelsChanged notifies this set after the levels-changed listeners, with the same int.
        qualityChangeListeners.add(listener);
    }

    @Override
    @Deprecated
    public boolean removeQualityChangeListener(OnQualityChangeListener listener){
        return qualityChangeListeners.remove(listener);
    }

    @Override
    public void addLevelsListener(OnLevelsListener listener){
        levelsListeners.add(listener);
    }

    @Override
    public boolean removeLevelsListener(OnLevelsListener listener){
        return levelsListeners.remove(listener);
    }

    @Override
    public void addLevelsChangedListener(OnLevelsChangedListener listener){
        levelsChangedListeners.add(listener);
    }

    @Override
    public boolean removeLevelsChangedListener(OnLevelsChangedListener listener){
        return levelsChangedListeners.remove(listener);
    }

    @Override
    public void addVisualQualityListener(OnVisualQualityListener listener){
        // Visual-quality listeners receive one VisualQuality combining mode, reason and level.
        visualQualityListeners.add(listener);
    }

    @Override
    public boolean removeVisualQualityListener(OnVisualQualityListener listener){
        return visualQualityListeners.remove(listener);
    }

    @Override
    public void addAudioTracksListener(OnAudioTracksListener listener){
        audioTracksListeners.add(listener);
    }

    @Override
    public boolean removeAudioTracksListener(OnAudioTracksListener listener){
        return audioTracksListeners.remove(listener);
    }

    @Override
    @Deprecated
    public void addAudioTrackChangeListener(OnAudioTrackChangeListener listener){
        // onAudioTrackChanged notifies this set after the audio-track-changed listeners.
        audioTrackChangeListeners.add(listener);
    }

    @Override
    @Deprecated
    public boolean removeAudioTrackChangeListener(OnAudioTrackChangeListener listener){
        return audioTrackChangeListeners.remove(listener);
    }

    @Override
    public void addMuteListener(OnMuteListener listener){
        muteListeners.add(listener);
    }

    @Override
    public boolean removeMuteListener(OnMuteListener listener){
        return muteListeners.remove(listener);
    }

    @Override
    public void addAudioTrackChangedListener(OnAudioTrackChangedListener listener){
        audioTrackChangedListeners.add(listener);
    }

    @Override
    public boolean removeAudioTrackChangedListener(OnAudioTrackChangedListener listener){
        return audioTrackChangedListeners.remove(listener);
    }

    @Override
    public void addCaptionsListListener(OnCaptionsListListener listener){
        captionsListListeners.add(listener);
    }

    @Override
    public boolean removeCaptionsListListener(OnCaptionsListListener listener){
        return captionsListListeners.remove(listener);
    }

    @Override
    @Deprecated
    public void addCaptionsChangeListener(OnCaptionsChangeListener listener){
        // This set is notified by onCaptionsChanged after the captions-changed listeners, with the
        // same track and list.
        captionsChangeListeners.add(listener);
    }

    @Override
    @Deprecated
    public boolean removeCaptionsChangeListener(OnCaptionsChangeListener listener){
        return captionsChangeListeners.remove(listener);
    }

    @Override
    public void addCaptionsChangedListener(OnCaptionsChangedListener listener){
        captionsChangedListeners.add(listener);
    }

    @Override
    public boolean removeCaptionsChangedListener(OnCaptionsChangedListener listener){
        return captionsChangedListeners.remove(listener);
    }

    @Override
    public void addAdClickListener(AdvertisingEvents.OnAdClickListener listener) {
        // Older ad-click listeners receive only the tag string. The V2 set below receives the
        // parsed event object.
        adClickListeners.add(listener);
    }

    @Override
    public boolean removeAdClickListener(AdvertisingEvents.OnAdClickListener listener) {
        return adClickListeners.remove(listener);
    }

    @Override
    public void addAdCompleteListener(AdvertisingEvents.OnAdCompleteListener listener) {
        adCompleteListeners.add(listener);
    }

    @Override
    public boolean removeAdCompleteListener(AdvertisingEvents.OnAdCompleteListener listener) {
        return adCompleteListeners.remove(listener);
    }

    @Override
    public void addAdSkippedListener(AdvertisingEvents.OnAdSkippedListener listener) {
        adSkippedListeners.add(listener);
    }

    @Override
    public boolean removeAdSkippedListener(AdvertisingEvents.OnAdSkippedListener listener) {
        return adSkippedListeners.remove(listener);
    }

    @Override
    public void addAdErrorListener(AdvertisingEvents.OnAdErrorListener listener) {
        // Ad-error listeners receive a tag and a message, each falling back to "unknown" as
        // described in onAdError.
        adErrorListeners.add(listener);
    }

    @Override
    public boolean removeAdErrorListener(AdvertisingEvents.OnAdErrorListener listener) {
        return adErrorListeners.remove(listener);
    }

    @Override
    public void addAdImpressionListener(AdvertisingEvents.OnAdImpressionListener listener) {
        adImpressionListeners.add(listener);
    }

    @Override
    public boolean removeAdImpressionListener(AdvertisingEvents.OnAdImpressionListener listener) {
        return adImpressionListeners.remove(listener);
    }

    @Override
    public void addAdTimeListener(AdvertisingEvents.OnAdTimeListener listener) {
        // Ad-time listeners receive the tag, position, duration and a sequence that defaults to
        // -1.
        adTimeListeners.add(listener);
    }

    @Override
    public boolean removeAdTimeListener(AdvertisingEvents.OnAdTimeListener listener) {
        return adTimeListeners.remove(listener);
    }

    @Override
    public void addAdPauseListener(AdvertisingEvents.OnAdPauseListener listener) {
        adPauseListeners.add(listener);
    }

    @Override
    public boolean removeAdPauseListener(AdvertisingEvents.OnAdPauseListener listener) {
        return adPauseListeners.remove(listener);
    }

    @Override
    public void addAdPlayListener(AdvertisingEvents.OnAdPlayListener listener) {
        adPlayListeners.add(listener);
    }

    @Override
    public boolean removeAdPlayListener(AdvertisingEvents.OnAdPlayListener listener) {
        return adPlayListeners.remove(listener);
    }

    @Override
    public void addAdScheduleListener(AdvertisingEvents.OnAdScheduleListener listener) {
        // Schedule listeners are only reached through the EventParser path in onAdSchedule.
        adScheduleListeners.add(listener);
    }

    @Override
    public boolean removeAdScheduleListener(AdvertisingEvents.OnAdScheduleListener listener) {
        return adScheduleListeners.remove(listener);
    }

    @Override
    public void addMetaListener(OnMetaListener listener){
        // Meta listeners are reached both from onMeta and from direct dispatchMeta calls.
        metaListeners.add(listener);
    }

    @Override
    public boolean removeMetaListener(OnMetaListener listener){
        return metaListeners.remove(listener);
    }

    @Override
    public void addPlaylistCompleteListener(OnPlaylistCompleteListener listener){
        playlistCompleteListeners.add(listener);
    }

    @Override
    public boolean removePlaylistCompleteListener(OnPlaylistCompleteListener listener){
        return playlistCompleteListeners.remove(listener);
    }

    @Override
    public void addCompleteListener(OnCompleteListener listener){
        completeListeners.add(listener);
    }

    @Override
    public boolean removeCompleteListener(OnCompleteListener listener){
        return completeListeners.remove(listener);
    }

    @Override
    public void addBeforePlayListener(AdvertisingEvents.OnBeforePlayListener listener){
        beforePlayListeners.add(listener);
    }

    @Override
    public boolean removeBeforePlayListener(AdvertisingEvents.OnBeforePlayListener listener){
        return beforePlayListeners.remove(listener);
    }

    @Override
    public void addBeforeCompleteListener(AdvertisingEvents.OnBeforeCompleteListener listener){
        beforeCompleteListeners.add(listener);
    }

    @Override
    public boolean removeBeforeCompleteListener(AdvertisingEvents.OnBeforeCompleteListener listener){
        return beforeCompleteListeners.remove(listener);
    }

    @Override
    public void addFirstFrameListener(OnFirstFrameListener listener){
        // First-frame listeners receive the truncated int "loadTime".
        firstFrameListeners.add(listener);
    }

    @Override
    public boolean removeFirstFrameListener(OnFirstFrameListener listener){
        return firstFrameListeners.remove(listener);
    }

    @Override
    public void addSeekedListener(OnSeekedListener listener){
        seekedListeners.add(listener);
    }

    @Override
    public boolean removeSeekedListener(OnSeekedListener listener){
        return seekedListeners.remove(listener);
    }

    @Override
    public void addDisplayClickListener(OnDisplayClickListener listener){
        displayClickListeners.add(listener);
    }

    @Override
    public boolean removeDisplayClickListener(OnDisplayClickListener listener){
        return displayClickListeners.remove(listener);
    }

    @Override
    public void addAdRequestListener(AdvertisingEvents.OnAdRequestListener listener) {
        adRequestListeners.add(listener);
    }

    @Override
    public boolean removeAdRequestListener(AdvertisingEvents.OnAdRequestListener listener) {
        return adRequestListeners.remove(listener);
    }

    @Override
    public void addAdStartedListener(AdvertisingEvents.OnAdStartedListener listener) {
        // Started listeners receive the tag and creative type, and there is no V2 counterpart.
        adStartedListeners.add(listener);
    }

    @Override
    public boolean removeAdStartedListener(AdvertisingEvents.OnAdStartedListener listener) {
        return adStartedListeners.remove(listener);
    }

    @Override
    public void addAdClickListenerV2(AdvertisingEvents.OnAdClickListenerV2 listener) {
        adClickListenersV2.add(listener);
    }

    @Override
    public boolean removeAdClickListenerV2(AdvertisingEvents.OnAdClickListenerV2 listener) {
        return adClickListenersV2.remove(listener);
    }

    @Override
    public void addAdImpressionListenerV2(AdvertisingEvents.OnAdImpressionListenerV2 listener) {
        adImpressionListenersV2.add(listener);
    }

    @Override
    public boolean removeAdImpressionListenerV2(AdvertisingEvents.OnAdImpressionListenerV2 listener) {
        return adImpressionListenersV2.remove(listener);
    }

    @Override
    public void addAdCompleteListenerV2(AdvertisingEvents.OnAdCompleteListenerV2 listener) {
        adCompleteListenersV2.add(listener);
    }

    @Override
    public boolean removeAdCompleteListenerV2(AdvertisingEvents.OnAdCompleteListenerV2 listener) {
        return adCompleteListenersV2.remove(listener);
    }

    @Override
    public void addAdSkippedListenerV2(AdvertisingEvents.OnAdSkippedListenerV2 listener) {
        adSkippedListenersV2.add(listener);
    }

    @Override
    public boolean removeAdSkippedListenerV2(AdvertisingEvents.OnAdSkippedListenerV2 listener) {
        return adSkippedListenersV2.remove(listener);
    }

    @Override
    public void addAdRequestListenerV2(AdvertisingEvents.OnAdRequestListenerV2 listener) {
        adRequestListenersV2.add(listener);
    }

    @Override
    public boolean removeAdRequestListenerV2(AdvertisingEvents.OnAdRequestListenerV2 listener) {
        return adRequestListenersV2.remove(listener);
    }

    @Override
    public void addAdTimeListenerV2(AdvertisingEvents.OnAdTimeListenerV2 listener) {
        // This set gets nothing for a payload whose EventParser.parseAdTime call throws
        // NumberFormatException.
        adTimeListenersV2.add(listener);
    }

    @Override
    public boolean removeAdTimeListenerV2(AdvertisingEvents.OnAdTimeListenerV2 listener) {
        return adTimeListenersV2.remove(listener);
    }

    @Override
    public void addAdPauseListenerV2(AdvertisingEvents.OnAdPauseListenerV2 listener) {
        adPauseListenersV2.add(listener);
    }

    @Override
    public boolean removeAdPauseListenerV2(AdvertisingEvents.OnAdPauseListenerV2 listener) {
        return adPauseListenersV2.remove(listener);
    }

    @Override
    public void addAdPlayListenerV2(AdvertisingEvents.OnAdPlayListenerV2 listener) {
        adPlayListenersV2.add(listener);
    }

    @Override
    public boolean removeAdPlayListenerV2(AdvertisingEvents.OnAdPlayListenerV2 listener) {
        return adPlayListenersV2.remove(listener);
    }

    /**
     * Controls listeners receive the event built by EventParser in onControls.
     */
    @Override
    public void addControlsListener(OnControlsListener listener){ controlsListeners.add(listener); }
    @Override
    public boolean removeControlsListener(OnControlsListener listener){ return controlsListeners.remove(listener); }
    @Override
    public void addControlBarVisibilityListener(OnControlBarVisibilityListener listener){
        // These listeners receive a ControlBarVisibilityEvent wrapping the boolean passed from
        // JavaScript.
        controlBarVisibilityListeners.add(listener);
    }
    @Override
    public boolean removeControlBarVisibilityListener(OnControlBarVisibilityListener listener){
        return controlBarVisibilityListeners.remove(listener);
    }

    @Override
    public void addBufferChangeListener(OnBufferChangeListener listener){
        // Buffer-change listeners are separate from the buffer-state listeners registered through
        // addBufferListener.
        bufferChangeListeners.add(listener);
    }

    @Override
    public boolean removeBufferChangeListener(OnBufferChangeListener listener){
        return bufferChangeListeners.remove(listener);
    }

    @Override
    public void addAdCompanionsListener(AdvertisingEvents.OnAdCompanionsListener listener){
        // Companion listeners receive the event parsed in onAdCompanions.
        adCompanionsListeners.add(listener);
    }

    @Override
    public boolean removeAdCompanionsListener(AdvertisingEvents.OnAdCompanionsListener listener){
        return adCompanionsListeners.remove(listener);
    }

    @Override
    public void addRelatedOpenListener(OnRelatedOpenListener listener) {
        // Related-open listeners receive EventParser's event for each open.
        relatedOpenListeners.add(listener);
    }

    @Override
    public boolean removeRelatedOpenListener(OnRelatedOpenListener listener) {
        return relatedOpenListeners.remove(listener);
    }

    @Override
    public void addRelatedCloseListener(OnRelatedCloseListener listener) {
        relatedCloseListeners.add(listener);
    }

    @Override
    public boolean removeRelatedCloseListener(OnRelatedCloseListener listener) {
        return relatedCloseListeners.remove(listener);
    }

    @Override
    public void addRelatedPlayListener(OnRelatedPlayListener listener) {
        relatedPlayListeners.add(listener);
    }

    @Override
    public boolean removeRelatedPlayListener(OnRelatedPlayListener listener) {
        // As with every remove method here, the result tells whether the listener had been
        // registered.
        return relatedPlayListeners.remove(listener);
    }
}
