/*
 * Base for video tour fragments: it keeps the host activity typed as VideoTourActivity, asks it
 * for a node's video URI, and tracks paused, which is cleared on view creation and on resume and
 * set on pause.
 */
package com.pelnonix.schoolinfocore.fragment.videotour;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.pelnonix.schoolinfocore.activity.VideoTourActivity;
import com.pelnonix.schoolinfocore.model.dto.v2.VideoTourDataNode;

public class VideoTourFragmentBase extends Fragment {

    protected VideoTourActivity videoTourActivity;
    protected boolean paused;

    protected String getVideoUri(VideoTourDataNode node) {
        return videoTourActivity.getVideoUri(node);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is any other activity; getVideoUri depends on
        // onAttach having run first.
        videoTourActivity = (VideoTourActivity) context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        paused = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }
}
