/*
 * Hosts one tour node as a two-page pager whose pages are switched only in code, in response to
 * event bus messages. The tab adapter is built once per instance from videoTourDataNode and reused
 * if the view is recreated. The fragment listens on Bus only while resumed. A video-view event
 * returns to page 0 and restarts playback after a delay. A form-view event moves to page 1 after a
 * shorter delay.
 */
package com.pelnonix.schoolinfocore.fragment.videotour;

import android.content.pm.ActivityInfo;

import com.longtailvideo.jwplayer.JWPlayerView;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.VideoSurveyTabAdapter;
import com.pelnonix.schoolinfocore.event.ShowVideoSurveyFormView;
import com.pelnonix.schoolinfocore.event.ShowVideoSurveyVideoView;
import com.pelnonix.schoolinfocore.model.dto.v2.VideoTourDataNode;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.widget.NonSwipeableViewPager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lombok.Setter;

@EFragment(R.layout.fragment_video_tour_survey)
public class VideoTourSurveyFragment extends VideoTourFragmentBase {
    // Page 0 shows the video, page 1 the survey form
    private VideoSurveyTabAdapter tabAdapter;

    @ViewById(R.id.videoSurveyViewPager)
    protected NonSwipeableViewPager viewPager;

    /**
     * Must be set before the view is created and before onResume. Both the tab adapter and the
     * title read it.
     */
    @Setter
    private VideoTourDataNode videoTourDataNode;

    @AfterViews
    protected void afterViewsVideoTourSurveyFragment() {
        // A limit of 2 keeps both pages alive, so the video page is not torn down while the form
        // is shown.
        viewPager.setOffscreenPageLimit(2);
        // The adapter is kept across view recreation, so returning to this fragment reuses the
        // same page fragments.
        if (tabAdapter == null)
            tabAdapter = new VideoSurveyTabAdapter(getChildFragmentManager(), videoTourDataNode);
        viewPager.setAdapter(tabAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause means events posted while paused
        // are not handled here.
        Bus.register(this);

        videoTourActivity.setTitle(videoTourDataNode.getName());
        videoTourActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onPause() {
        super.onPause();
        Bus.unregister(this);

        videoTourActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Reports true whenever page 0, the video page, is current, whether or not playback is
     * running.
     */
    public boolean isVideoPlaying() {
        return viewPager != null && viewPager.getCurrentItem() == 0;
    }

    public JWPlayerView getVideoPlayer() {
        // Page 0 is always the video fragment, so the cast holds. A null fragment yields a null
        // player.
        VideoTourVideoViewFragment fragment = (VideoTourVideoViewFragment) tabAdapter.getItem(0);
        if (fragment != null) {
            return fragment.getVideoPlayer();
        } else {
            return null;
        }
    }

    private void showVideoView() {
        // Does nothing while paused, without a view, or when already on the video page.
        if (paused || viewPager == null || viewPager.getCurrentItem() == 0)
            return;

        viewPager.setCurrentItem(0);
        // Playback restarts 500 ms after the page switch, giving the pager time to bring page 0
        // back before playVideoFromStart is called.
        viewPager.postDelayed(() -> {
            VideoTourVideoViewFragment videoTourVideoViewFragment = (VideoTourVideoViewFragment) tabAdapter.getItem(0);
            if (videoTourVideoViewFragment != null) {
                videoTourVideoViewFragment.playVideoFromStart();
            }
        }, 500);
    }

    private void showFormView() {
        // Does nothing while paused, without a view, or when the form is already showing.
        if (paused || viewPager == null || viewPager.getCurrentItem() == 1)
            return;
        videoTourActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The switch is delayed by 250 ms and runs after the orientation request.
        viewPager.postDelayed(() -> viewPager.setCurrentItem(1), 250);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowVideoSurveyVideoView(ShowVideoSurveyVideoView data) {
        showVideoView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowVideoSurveyFormView(ShowVideoSurveyFormView data) {
        showFormView();
    }
}
