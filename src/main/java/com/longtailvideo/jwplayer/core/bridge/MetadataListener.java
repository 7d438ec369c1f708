/*
 * Collects video and audio format details into one Metadata snapshot and pushes each new snapshot
 * to the page through host.executeJavascript as a triggerEvent('metadata', ...) call. ID3 frames
 * take a separate path and go to the JavascriptEventBridge sink instead. A format change starts
 * from the last published snapshot, so a video change builds on what an audio change set.
 */
package com.longtailvideo.jwplayer.core.bridge;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.metadata.id3.Id3Frame;
import com.longtailvideo.jwplayer.core.PlayerWebHost;
import com.longtailvideo.jwplayer.core.events.JavascriptEventBridge;
import com.longtailvideo.jwplayer.media.meta.Metadata;
import com.longtailvideo.jwplayer.playback.listeners.AudioFormatListener;
import com.longtailvideo.jwplayer.playback.listeners.VideoFormatListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Listener which receives metadata information from {@link com.google.android.exoplayer2.ExoPlayer}
 * and dispatches it to the Player as JSON
 */
public final class MetadataListener implements VideoFormatListener, AudioFormatListener {

    /**
     * Last published snapshot; null until the first format change, and never set by onMetadata.
     */
    private Metadata metadata;
    private final PlayerWebHost host;
    private final JavascriptEventBridge sink;
    private final String playerId;

    public MetadataListener(final PlayerWebHost host, final JavascriptEventBridge sink, final String playerId) {
        this.host = host;
        this.sink = sink;
        this.playerId = playerId;
    }
    
    @Override
    public final void onVideoFormatChanged(final Format newFormat) {
        publish(newBuilder()
                .videoBitrate(newFormat.bitrate)
                .frameRate(newFormat.frameRate)
                .height(newFormat.height)
                .width(newFormat.width)
                .videoId(newFormat.id)
                .videoMimeType(newFormat.sampleMimeType));
    }

    @Override
    public final void onAudioFormatChanged(final Format newFormat) {
        publish(newBuilder()
                .audioChannels(newFormat.channelCount)
                .audioSamplingRate(newFormat.sampleRate)
                .audioBitrate(newFormat.bitrate)
                .language(newFormat.language)
                .audioMimeType(newFormat.sampleMimeType));
    }
    
    private Metadata.Builder newBuilder() {
        // Starts from the stored snapshot rather than an empty builder, so fields from the other
        // format listener are not rebuilt from scratch.
        return metadata == null ? new Metadata.Builder() : new Metadata.Builder(metadata);
    }
    
    private void publish(final Metadata.Builder builder) {
        // Stored before the script runs so the next format change starts from it.
        metadata = builder.build();
        // playerId is placed in single quotes and the snapshot's toString() is inserted unquoted,
        // so it must be a JavaScript literal; for playerId "p1" the script reads
        // triggerEvent('metadata','p1', {...});
        host.executeJavascript("triggerEvent('metadata','" + playerId + "', " + metadata.toString() + ");");
    }
    
    /**
     * Called when metadata is encountered by the media player.  Handles metadata for only id3.
     * See {@link Metadata} for more info.
     *
     * @param data Data received from the stream.
     */
    @Override
    public final void onMetadata(final com.google.android.exoplayer2.metadata.Metadata data) {
        final List<Id3Frame> frames = new ArrayList<Id3Frame>();
        for (int i = 0; i < data.length(); i++) {
            // Only ID3 entries are kept; other entry types are dropped, and if none match an empty
            // list is still dispatched.
            if (data.get(i) instanceof Id3Frame) {
                frames.add((Id3Frame) data.get(i));
            }
        }
        // A fresh builder, unrelated to the stored format snapshot, which this path leaves
        // unchanged.
        final Metadata.Builder builder = new Metadata.Builder().id3Metadata(frames);
        sink.dispatchMeta(builder.build());
    }
}
