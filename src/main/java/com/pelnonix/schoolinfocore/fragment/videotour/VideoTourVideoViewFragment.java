/*
 * Shows one video of the video tour in a player fragment and, when the video ends or is skipped,
 * posts a ShowVideoSurveyFormView event on the Bus. After the views are bound,
 * afterViewsVideoTourVideoViewFragment shows the activity's progress indicator and calls
 * initJwPlayer, which registers play, pause, complete, fullscreen and error listeners and then
 * starts the player with autostart. The videoCompleted flag is shared by the lifecycle methods,
 * initJwPlayer and onVideoComplete. It decides whether resuming plays the video again and whether
 * setup runs at all. Entering or leaving fullscreen hides or shows the status bar, toolbar and
 * custom controls, and the screen orientation is put back to portrait at several points.
 */
package com.pelnonix.schoolinfocore.fragment.videotour;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.events.ErrorEvent;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.event.ShowVideoSurveyFormView;
import com.pelnonix.schoolinfocore.model.dto.v2.VideoTourDataNode;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.util.ImageUtils;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.video.KeepScreenOnHandler;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_video_tour_video_view)
public class VideoTourVideoViewFragment extends VideoTourFragmentBase {

    /**
     * Must be called before the view is created, because initJwPlayer reads this node during the
     * after-views step to build the player's file URI.
     */
    public void setVideoTourDataNode(VideoTourDataNode videoTourDataNode) {
        this.videoTourDataNode = videoTourDataNode;
    }

    private VideoTourDataNode videoTourDataNode;
    @ViewById(R.id.videoTourSurveyVideoPlayer)
    protected JWPlayerView videoPlayer;
    @ViewById(R.id.videoTourSurveyVideoControls)
    protected RelativeLayout videoControls;
    @ViewById(R.id.videoTourSurveySkipVideoButton)
    protected Button skipVideoButton;
    @ViewById(R.id.videoTourSurveyFullscreenButton)
    protected ImageButton fullscreenButton;

    @Bean
    protected AppThemeService appThemeService;
    /**
     * Set to true by onVideoComplete and back to false by the play listener; while it is true,
     * onResume does not restart playback and initJwPlayer returns without setting up the player.
     */
    private boolean videoCompleted;
    private boolean videoPlaying;
    private boolean jwPlayerError;

    public JWPlayerView getVideoPlayer() {
        return this.videoPlayer;
    }

    /**
     * The second argument passes the activity's auto-rotation setting through to the player along
     * with the fullscreen request.
     */
    @Click(R.id.videoTourSurveyFullscreenButton)
    protected void onFullscreenClick() {
        this.videoPlayer.setFullscreen(true, this.videoTourActivity.isAutoRotationEnabled());
    }

    /**
     * Stops playback and runs the same completion path as a natural end, so skipping also posts
     * the survey form event.
     */
    @Click(R.id.videoTourSurveySkipVideoButton)
    protected void onSkipVideoClick() {
        this.videoTourActivity.hideProgress();
        this.videoPlayer.stop();
        onVideoComplete();
    }



    @AfterViews
    protected void afterViewsVideoTourVideoViewFragment() {
        // The progress indicator stays visible until the play listener hides it once autostart
        // begins playback.
        this.videoTourActivity.showProgress();
        this.initJwPlayer();

        this.skipVideoButton.setBackgroundColor(Color.TRANSPARENT);
        this.skipVideoButton.setTextColor(Color.WHITE);

        Drawable drawable = ContextCompat.getDrawable(this.videoTourActivity, R.drawable.fullscreen_icon);
        ImageUtils.setColorFilter(drawable, Color.WHITE);
        this.fullscreenButton.setImageDrawable(drawable);
        this.fullscreenButton.setBackgroundColor(Color.TRANSPARENT);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (this.videoPlayer == null) {
            return;
        }

        // 2 is Configuration.ORIENTATION_LANDSCAPE, so rotating to landscape enters fullscreen and
        // any other orientation leaves it.
        boolean newFullscreenState = newConfig.orientation == 2;

        this.videoPlayer.setFullscreen(newFullscreenState, this.videoTourActivity.isAutoRotationEnabled());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Bringing the player back
        if (this.videoPlayer != null) {
            this.videoPlayer.onResume();
            // onPause stopped the player, so an unfinished video is started again here with the
            // progress indicator shown until onPlay fires.
            if (!this.videoCompleted) {
                videoTourActivity.showProgress();
                this.videoPlayer.play();
            }
        }

        // Both resume and pause lock the orientation to portrait; it is unlocked again only by the
        // play listener when auto-rotation is enabled.
        this.videoTourActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onPause() {
        super.onPause();


        // Stop the video; onResume plays it again unless it already completed
        if (this.videoPlayer != null) {
            this.videoPlayer.onPause();
            this.videoPlayer.stop();
        }

        this.videoTourActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.videoPlayer != null) {
            this.videoPlayer.onDestroy();
        }
    }

    public void playVideoFromStart() {
        if (this.videoPlayer == null) {
            return;
        }
        // Seeking to 0 before play makes a replay start from the beginning rather than from where
        // the player stopped.
        this.videoPlayer.seek(0);
        this.videoPlayer.play();
    }

    private void initJwPlayer() {

        // A completed video is not set up again, so no listeners or config are applied once
        // completion has been recorded.
        if (this.videoCompleted) {
            return;
        }

        this.videoPlayer.addOnPlayListener(new VideoPlayerEvents.OnPlayListener() {
            @Override
            public void onPlay(PlayerState playerState) {
                videoTourActivity.hideProgress();
                videoCompleted = false;
                videoPlaying = true;


                if (videoPlayer != null) {
                    // Applies the player's current fullscreen state again, this time with the
                    // activity's auto-rotation setting.
                    videoPlayer.setFullscreen(videoPlayer.getFullscreen(), videoTourActivity.isAutoRotationEnabled());

                    if (videoTourActivity.isAutoRotationEnabled()){
                        // Playback is the only place that releases the portrait lock, letting the
                        // user rotate into landscape and so trigger fullscreen via
                        // onConfigurationChanged.
                        videoTourActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                    }
                }

            }
        });

        this.videoPlayer.addOnPauseListener(new VideoPlayerEvents.OnPauseListener() {
            @Override
            public void onPause(PlayerState playerState) {
                videoPlaying = false;
            }
        });

        this.videoPlayer.addOnCompleteListener(this::onVideoComplete);

        this.videoPlayer.addOnFullscreenListener(new VideoPlayerEvents.OnFullscreenListener() {
            @Override
            public void onFullscreen(boolean fullscreen) {

                // Fullscreen hides the status bar, toolbar and the skip and fullscreen controls;
                // leaving fullscreen brings all three back.
                if (fullscreen) {
                    videoTourActivity.hideStatusBar();
                    videoTourActivity.hideToolbar();
                    hideVideoControls();
                } else {
                    videoTourActivity.showStatusBar();
                    videoTourActivity.showToolbar();
                    showVideoControls();
                }
            }
        });


        this.videoPlayer.addOnErrorListener(new VideoPlayerEvents.OnErrorListenerV2() {
            @Override
            public void onError(ErrorEvent errorEvent) {

                // Run the setup again when the player reports this missing-file error
                if (!StringUtils.isNullOrEmpty(errorEvent.getMessage()) && errorEvent.getMessage().equals("Cannot read property \'file\' of undefined")) {
                    // Returning here skips setting jwPlayerError and leaving fullscreen for this
                    // one message.
                    initJwPlayer();
                    return;
                }

                jwPlayerError = true;

                if (videoPlayer == null) {
                    return;
                }

                // Leaves fullscreen on error so the status bar, toolbar and controls come back
                // through the fullscreen listener.
                if (videoPlayer.getFullscreen()) {
                    videoPlayer.setFullscreen(false, false);
                }
            }
        });


        // Player controls are off, so the layout's skip and fullscreen buttons are the only
        // controls; autostart starts playback right after setup, which fires onPlay.
        PlayerConfig config = new PlayerConfig.Builder()
                .file(getVideoUri(videoTourDataNode))
                .mute(false)
                .controls(false)
                .autostart(true)
                .build();

        this.videoPlayer.setup(config);
        // The handler is given the player and the activity window.
        new KeepScreenOnHandler(videoPlayer, this.videoTourActivity.getWindow());
        // One second after setup the orientation is forced back to portrait.
        this.videoPlayer.postDelayed(() -> this.videoTourActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT), 1000);
    }

    @UiThread
    protected void hideVideoControls() {
        // The view reference is cleared in onDestroyView, so a call arriving after the view is
        // gone does nothing.
        if (this.videoControls == null) {
            return;
        }

        this.videoControls.setVisibility(View.GONE);
    }

    @UiThread
    protected void showVideoControls() {
        if (this.videoControls == null) {
            return;
        }

        this.videoControls.setVisibility(View.VISIBLE);
    }

    @UiThread
    protected void onVideoComplete() {
        // Completion is recorded before the paused check, so a video that finishes while the
        // fragment is paused is not restarted by onResume.
        this.videoTourActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.videoCompleted = true;
        // While paused, the survey event is not posted and fullscreen is left as it is.
        if (this.paused) {
            return;
        }
        // Leaves fullscreen before posting so the survey form appears with the toolbar and status
        // bar restored.
        if (this.videoPlayer.getFullscreen()) {
            this.videoPlayer.setFullscreen(false, false);
        }
        Bus.post(new ShowVideoSurveyFormView());
    }
}
