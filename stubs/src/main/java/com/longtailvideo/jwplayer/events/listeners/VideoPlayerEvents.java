// Stand-in for JW Player SDK's player event listener types and the registration of them.
package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.events.BufferChangeEvent;
import com.longtailvideo.jwplayer.events.ControlBarVisibilityEvent;
import com.longtailvideo.jwplayer.events.ControlsEvent;
import com.longtailvideo.jwplayer.events.ErrorEvent;
import com.longtailvideo.jwplayer.events.RelatedCloseEvent;
import com.longtailvideo.jwplayer.events.RelatedOpenEvent;
import com.longtailvideo.jwplayer.events.RelatedPlayEvent;
import com.longtailvideo.jwplayer.media.adaptive.QualityLevel;
import com.longtailvideo.jwplayer.media.adaptive.VisualQuality;
import com.longtailvideo.jwplayer.media.audio.AudioTrack;
import com.longtailvideo.jwplayer.media.captions.Caption;
import com.longtailvideo.jwplayer.media.meta.Metadata;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.List;

public interface VideoPlayerEvents {

    interface OnSetupErrorListener {
        void onSetupError(String message);
    }

    interface OnPlaylistListener {
        void onPlaylist(List<PlaylistItem> playlist);
    }

    interface OnPlaylistItemListener {
        void onPlaylistItem(int index, PlaylistItem playlistItem);
    }

    interface OnPlayListener {
        void onPlay(PlayerState oldState);
    }

    interface OnPauseListener {
        void onPause(PlayerState oldState);
    }

    interface OnBufferListener {
        void onBuffer(PlayerState oldState);
    }

    interface OnIdleListener {
        void onIdle(PlayerState oldState);
    }

    interface OnErrorListener {
        void onError(String message);
    }

    interface OnErrorListenerV2 {
        void onError(ErrorEvent errorEvent);
    }

    interface OnSeekListener {
        void onSeek(int position, int offset);
    }

    interface OnTimeListener {
        void onTime(long position, long duration);
    }

    interface OnFullscreenListener {
        void onFullscreen(boolean fullscreen);
    }

    interface OnQualityLevelsListener {
        void onQualityLevels(List<QualityLevel> levels);
    }

    interface OnQualityChangeListener {
        void onQualityChange(int currentQuality);
    }

    interface OnLevelsListener {
        void onLevels(List<QualityLevel> levels);
    }

    interface OnLevelsChangedListener {
        void onLevelsChanged(int currentQuality);
    }

    interface OnVisualQualityListener {
        void onVisualQuality(VisualQuality visualQuality);
    }

    interface OnAudioTracksListener {
        void onAudioTracks(List<AudioTrack> audioTracks);
    }

    interface OnAudioTrackChangeListener {
        void onAudioTrackChange(int currentTrack);
    }

    interface OnAudioTrackChangedListener {
        void onAudioTrackChanged(int currentTrack);
    }

    interface OnMuteListener {
        void onMute(boolean mute);
    }

    interface OnCaptionsListListener {
        void onCaptionsList(List<Caption> tracks);
    }

    interface OnCaptionsChangeListener {
        void onCaptionsChange(int currentTrack, List<Caption> tracks);
    }

    interface OnCaptionsChangedListener {
        void onCaptionsChanged(int currentTrack, List<Caption> tracks);
    }

    interface OnMetaListener {
        void onMeta(Metadata metadata);
    }

    interface OnPlaylistCompleteListener {
        void onPlaylistComplete();
    }

    interface OnCompleteListener {
        void onComplete();
    }

    interface OnFirstFrameListener {
        void onFirstFrame(int loadTime);
    }

    interface OnSeekedListener {
        void onSeeked();
    }

    interface OnDisplayClickListener {
        void onDisplayClick();
    }

    interface OnRelatedOpenListener {
        void onRelatedOpen(RelatedOpenEvent relatedOpenEvent);
    }

    interface OnRelatedCloseListener {
        void onRelatedClose(RelatedCloseEvent relatedCloseEvent);
    }

    interface OnRelatedPlayListener {
        void onRelatedPlay(RelatedPlayEvent relatedPlayEvent);
    }

    interface OnControlsListener {
        void onControls(ControlsEvent controlsEvent);
    }

    interface OnControlBarVisibilityListener {
        void onControlBarVisibilityChanged(ControlBarVisibilityEvent controlBarVisibilityEvent);
    }

    interface OnBufferChangeListener {
        void onBufferChange(BufferChangeEvent bufferChangeEvent);
    }

    void addSetupErrorListener(OnSetupErrorListener listener);
    boolean removeSetupErrorListener(OnSetupErrorListener listener);
    void addPlaylistListener(OnPlaylistListener listener);
    boolean removePlaylistListener(OnPlaylistListener listener);
    void addPlaylistItemListener(OnPlaylistItemListener listener);
    boolean removePlaylistItemListener(OnPlaylistItemListener listener);
    void addPlayListener(OnPlayListener listener);
    boolean removePlayListener(OnPlayListener listener);
    void addPauseListener(OnPauseListener listener);
    boolean removePauseListener(OnPauseListener listener);
    void addBufferListener(OnBufferListener listener);
    boolean removeBufferListener(OnBufferListener listener);
    void addIdleListener(OnIdleListener listener);
    boolean removeIdleListener(OnIdleListener listener);
    void addErrorListener(OnErrorListener listener);
    void addErrorListenerV2(OnErrorListenerV2 listener);
    boolean removeErrorListener(OnErrorListener listener);
    boolean removeErrorListenerV2(OnErrorListenerV2 listener);
    void addSeekListener(OnSeekListener listener);
    boolean removeSeekListener(OnSeekListener listener);
    void addTimeListener(OnTimeListener listener);
    boolean removeTimeListener(OnTimeListener listener);
    void addFullscreenListener(OnFullscreenListener listener);
    boolean removeFullscreenListener(OnFullscreenListener listener);
    void addQualityLevelsListener(OnQualityLevelsListener listener);
    boolean removeQualityLevelsListener(OnQualityLevelsListener listener);
    void addQualityChangeListener(OnQualityChangeListener listener);
    boolean removeQualityChangeListener(OnQualityChangeListener listener);
    void addLevelsListener(OnLevelsListener listener);
    boolean removeLevelsListener(OnLevelsListener listener);
    void addLevelsChangedListener(OnLevelsChangedListener listener);
    boolean removeLevelsChangedListener(OnLevelsChangedListener listener);
    void addVisualQualityListener(OnVisualQualityListener listener);
    boolean removeVisualQualityListener(OnVisualQualityListener listener);
    void addAudioTracksListener(OnAudioTracksListener listener);
    boolean removeAudioTracksListener(OnAudioTracksListener listener);
    void addAudioTrackChangeListener(OnAudioTrackChangeListener listener);
    boolean removeAudioTrackChangeListener(OnAudioTrackChangeListener listener);
    void addMuteListener(OnMuteListener listener);
    boolean removeMuteListener(OnMuteListener listener);
    void addAudioTrackChangedListener(OnAudioTrackChangedListener listener);
    boolean removeAudioTrackChangedListener(OnAudioTrackChangedListener listener);
    void addCaptionsListListener(OnCaptionsListListener listener);
    boolean removeCaptionsListListener(OnCaptionsListListener listener);
    void addCaptionsChangeListener(OnCaptionsChangeListener listener);
    boolean removeCaptionsChangeListener(OnCaptionsChangeListener listener);
    void addCaptionsChangedListener(OnCaptionsChangedListener listener);
    boolean removeCaptionsChangedListener(OnCaptionsChangedListener listener);
    void addMetaListener(OnMetaListener listener);
    boolean removeMetaListener(OnMetaListener listener);
    void addPlaylistCompleteListener(OnPlaylistCompleteListener listener);
    boolean removePlaylistCompleteListener(OnPlaylistCompleteListener listener);
    void addCompleteListener(OnCompleteListener listener);
    boolean removeCompleteListener(OnCompleteListener listener);
    void addFirstFrameListener(OnFirstFrameListener listener);
    boolean removeFirstFrameListener(OnFirstFrameListener listener);
    void addSeekedListener(OnSeekedListener listener);
    boolean removeSeekedListener(OnSeekedListener listener);
    void addDisplayClickListener(OnDisplayClickListener listener);
    boolean removeDisplayClickListener(OnDisplayClickListener listener);
    void addControlsListener(OnControlsListener listener);
    boolean removeControlsListener(OnControlsListener listener);
    void addControlBarVisibilityListener(OnControlBarVisibilityListener listener);
    boolean removeControlBarVisibilityListener(OnControlBarVisibilityListener listener);
    void addBufferChangeListener(OnBufferChangeListener listener);
    boolean removeBufferChangeListener(OnBufferChangeListener listener);
    void addRelatedOpenListener(OnRelatedOpenListener listener);
    boolean removeRelatedOpenListener(OnRelatedOpenListener listener);
    void addRelatedCloseListener(OnRelatedCloseListener listener);
    boolean removeRelatedCloseListener(OnRelatedCloseListener listener);
    void addRelatedPlayListener(OnRelatedPlayListener listener);
    boolean removeRelatedPlayListener(OnRelatedPlayListener listener);
}
