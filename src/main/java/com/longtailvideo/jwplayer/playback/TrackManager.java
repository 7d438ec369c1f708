/*
 * Turns the player's ExoPlayer formats into quality levels, audio tracks and caption tracks, and
 * mirrors each list and each selection to the web player by running triggerEvent calls through the
 * JavaScript bridge. The set methods read the current selection from the controller, append one
 * entry per format, and then push the list as a JSON array. selectTrack goes the other way: it
 * forwards a choice to the controller, records it in selectedTracks and echoes the new state back
 * as an event. selectedTracks is indexed by the three type constants and starts at -1 for each
 * type.
 */
package com.longtailvideo.jwplayer.playback;

import com.google.android.exoplayer2.Format;
import com.longtailvideo.jwplayer.core.PlayerWebHost;
import com.longtailvideo.jwplayer.json.JsonSerializable;
import com.longtailvideo.jwplayer.media.adaptive.QualityLevel;
import com.longtailvideo.jwplayer.media.adaptive.QualityLevelFactory;
import com.longtailvideo.jwplayer.media.audio.AudioTrack;
import com.longtailvideo.jwplayer.media.captions.Caption;
import com.longtailvideo.jwplayer.media.captions.CaptionType;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public final class TrackManager {
    public static int qualityType = 0;
    public static int audioType = 1;
    public static int captionsType = 2;
    public PlaybackController controller;
    public boolean loaded = false;
    public LinkedList<QualityLevel> qualityLevels = new LinkedList();
    private LinkedList<AudioTrack> audioTracks = new LinkedList();
    public LinkedList<Caption> captionTracks = new LinkedList();
    /**
     * One slot per type (quality, audio, captions), holding the controller's track index for
     * quality and audio and the unshifted caption index for captions.
     */
    public int[] selectedTracks = new int[]{-1, -1, -1};
    public boolean subtitlesSent = false;
    private final LabelChecker labelChecker;
    private final PlayerWebHost jsBridge;
    private final String playerId;

    public TrackManager(PlaybackController controller, LabelChecker labelChecker, PlayerWebHost jsBridge, String playerId) {
        this.controller = controller;
        this.labelChecker = labelChecker;
        this.jsBridge = jsBridge;
        this.playerId = playerId;
    }

    public final void selectTrack(int type, int index) {
        QualityLevel level;
        // The quality index is a position in the sorted qualityLevels list, not a controller
        // track. An out-of-range index falls to the else branch, where it matches neither the
        // audio nor the caption type (with the constants as initialised), so nothing is selected.
        if (type == qualityType && this.qualityLevels.size() > index) {
            int trackIndex;
            // Maps the list position to the stored track index. With three formats, the auto level
            // keeps track 0 wherever sorting puts it.
            this.controller.setSelectedTrack(0, trackIndex = (level = (QualityLevel) this.qualityLevels.get(index)).getTrackIndex());
            this.selectedTracks[qualityType] = trackIndex;
            String levelsJson = toJsonArray(this.qualityLevels).toString();
            this.jsBridge.runJavascript("triggerEvent('qualityChanged', '" + this.playerId + "', " + levelsJson + ", " + index + ");");
        } else {
            String tracksJson;
            int captionIndex;
            if (type == audioType) {
                this.controller.setSelectedTrack(1, index);
                this.selectedTracks[audioType] = index;
                tracksJson = toJsonArray(this.audioTracks).toString();
                this.jsBridge.runJavascript("triggerEvent('audioTrackChange', '" + this.playerId + "', " + tracksJson + ", " + index + ");");
            } else if (type == captionsType) {
                // Caption indices coming from the web player are shifted by one.
                captionIndex = index - 1;
                this.controller.subtitlesTrackSelected = true;
                this.controller.setSubtitlesTrack(captionIndex);
                this.selectedTracks[captionsType] = captionIndex;
                tracksJson = toJsonArray(this.captionTracks).toString();
                // The index is shifted back up by one for the web side, so a web index of 2
                // selects caption 1 and is reported back as 2.
                this.jsBridge.runJavascript("triggerEvent('subtitlesTrackChanged', '" + this.playerId + "', " + tracksJson + ", " + (captionIndex + 1) + ");");
            }
        }

    }

    public final void setQualityLevels(List<Format> formats) {
        this.selectedTracks[qualityType] = this.controller.getSelectedTrack(qualityType);
        boolean hasAutoLevel = false;
        String levelsJson;
        // An auto level is added only when there is a real choice. It takes track index 0, which
        // pushes every format's index up by one. For example, three formats give auto=0 and
        // formats 1, 2 and 3.
        if (formats.size() > 1) {
            hasAutoLevel = true;
            QualityLevel autoLevel;
            (autoLevel = QualityLevelFactory.constructAutoQualityLevel()).setTrackIndex(0);
            this.qualityLevels.add(autoLevel);
        }

        for (int i = 0; i < formats.size(); ++i) {
            Format format = (Format) formats.get(i);
            QualityLevel level;
            (level = QualityLevelFactory.constructSimpleQualityLevel(format.width, format.height, format.bitrate)).setTrackIndex(i + (hasAutoLevel ? 1 : 0));
            this.qualityLevels.add(level);
        }

        // Sorting and then reversing puts the levels in the reverse of QualityLevel's natural
        // order. Because each level keeps its own track index, selectTrack still maps positions
        // correctly after the reorder.
        Collections.sort(this.qualityLevels);
        Collections.reverse(this.qualityLevels);
        levelsJson = toJsonArray(this.qualityLevels).toString();
        this.jsBridge.runJavascript("triggerEvent('qualityLevels', '" + this.playerId + "', " + levelsJson + ", 0);");
    }

    public final void setAudioTracks(List<Format> formats) {
        this.selectedTracks[audioType] = this.controller.getSelectedTrack(1);

        for (int i = 0; i < formats.size(); ++i) {
            Format format = (Format) formats.get(i);
            AudioTrack track;
            (track = new AudioTrack()).setDefaultTrack(i == this.selectedTracks[audioType]);
            track.setLanguage(format.language);
            // The group id is the MIME type without its prefix, so "audio/mp4a-latm" becomes
            // "mp4a-latm".
            track.setGroupId(format.sampleMimeType.replace("audio/", ""));
            track.setName(format.id);
            track.setAutoSelect(true);
            this.audioTracks.add(track);
        }

        String tracksJson = toJsonArray(this.audioTracks).toString();
        this.jsBridge.runJavascript("triggerEvent('audioTracks', '" + this.playerId + "', " + tracksJson + ", " + this.selectedTracks[audioType] + ");");
    }

    public final void setCaptionTracks(List<Format> formats) {
        this.selectedTracks[captionsType] = this.controller.getSelectedTrack(2);

        for (int i = 0; i < formats.size(); ++i) {
            Object format = formats.get(i);
            Caption caption;
            (caption = new Caption()).setDefault(i == this.selectedTracks[captionsType]);
            caption.setKind(CaptionType.CAPTIONS);
            // Formats the label checker flags get the fixed label "Unknown"; the rest use the
            // format id.
            if (this.labelChecker.hasNoLabel((Format) format)) {
                caption.setLabel("Unknown");
            } else {
                caption.setLabel(((Format) format).id);
            }

            this.captionTracks.add(caption);
        }

        // The list goes to the web player only when there are at least two captions. Otherwise the
        // controller is told to select caption track 0 and no event is sent.
        if (this.captionTracks.size() > 1) {
            this.sendSubtitlesTracks(this.captionTracks, this.selectedTracks[captionsType]);
        } else {
            this.controller.setSelectedTrack(captionsType, 0);
        }

    }

    public final void sendSubtitlesTracks(List<Caption> captions, int selectedIndex) {
        // Set before the event is sent, so the flag records that a subtitles list went out even if
        // the bridge call fails.
        this.subtitlesSent = true;
        JSONArray array = toJsonArray(captions);

        for (int i = 0; i < array.length(); ++i) {
            try {
                // Each entry gets a synthetic id from its position: "track0", "track1", and so on.
                // A JSONException leaves that entry without an id but does not stop the loop.
                array.getJSONObject(i).put("_id", "track" + i);
            } catch (JSONException e) {
            }
        }

        // The selected index is sent plus one, matching the shift that selectTrack undoes, so -1
        // (nothing selected) becomes 0.
        this.jsBridge.runJavascript("triggerEvent('subtitlesTracks', '" + this.playerId + "', " + array + ", " + (selectedIndex + 1) + ");");
    }

    /**
     * Serialises each item in list order, so array positions line up with list positions.
     */
    private static JSONArray toJsonArray(List<? extends JsonSerializable> items) {
        JSONArray array = new JSONArray();
        Iterator iterator = items.iterator();

        while (iterator.hasNext()) {
            JsonSerializable item = (JsonSerializable) iterator.next();
            array.put(item.toJson());
        }

        return array;
    }
}
