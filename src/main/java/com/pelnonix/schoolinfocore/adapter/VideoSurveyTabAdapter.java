/*
 * Feeds a two-page pager with a video page and a form page for one video tour. Both fragments are
 * built once in the constructor and given the same VideoTourDataNode. getItem then hands back
 * those same two instances by position instead of creating new ones.
 */
package com.pelnonix.schoolinfocore.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.pelnonix.schoolinfocore.fragment.videotour.VideoTourFormViewFragment;
import com.pelnonix.schoolinfocore.fragment.videotour.VideoTourFormViewFragment_;
import com.pelnonix.schoolinfocore.fragment.videotour.VideoTourVideoViewFragment;
import com.pelnonix.schoolinfocore.fragment.videotour.VideoTourVideoViewFragment_;
import com.pelnonix.schoolinfocore.model.dto.v2.VideoTourDataNode;

public class VideoSurveyTabAdapter extends FragmentPagerAdapter {

    /**
     * Page positions: the video page sits at index 0 and the form page at index 1, and getCount
     * must stay in step with them.
     */
    public static final int VIDEO_VIEW = 0;
    public static final int FORM_VIEW = 1;

    private VideoTourVideoViewFragment videoViewFragment;
    private VideoTourFormViewFragment formViewFragment;

    /**
     * Both fragments exist before the pager asks for any page, so each already holds the tour node
     * by the time it is shown.
     */
    public VideoSurveyTabAdapter(FragmentManager fm, VideoTourDataNode videoTourDataNode){
        super(fm);
        videoViewFragment = VideoTourVideoViewFragment_.builder().build();
        videoViewFragment.setVideoTourDataNode(videoTourDataNode);
        formViewFragment = VideoTourFormViewFragment_.builder().build();
        formViewFragment.setVideoTourDataNode(videoTourDataNode);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position){
            case VIDEO_VIEW:
                return videoViewFragment;
            case FORM_VIEW:
                return formViewFragment;
            // An out-of-range position falls back to the video page instead of returning null.
            default:
                return videoViewFragment;
        }
    }

    @Override
    public int getCount() {
        // Fixed at two because only VIDEO_VIEW and FORM_VIEW have pages.
        return 2;
    }

}
