/*
 * Shows one level of the video tour tree as a list under a header image, for the node held in
 * parentNode. Items are loaded into the adapter in onCreate, before any view exists. Views,
 * header, bottom bar and click handling are then set up once the layout is bound. Tapping a child
 * either opens the survey screen for a leaf or pushes another instance of this fragment for that
 * child. onPause and onResume save and restore the list's scroll position in listState.
 */
package com.pelnonix.schoolinfocore.fragment.videotour;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.VideoTourListItemAdapter;
import com.pelnonix.schoolinfocore.model.dto.v2.VideoTourDataNode;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService;
import com.pelnonix.schoolinfocore.util.DisplayUtils;
import com.pelnonix.schoolinfocore.util.SiaGlide;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.view.SiaBottomBar;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import lombok.Getter;
import lombok.Setter;

@EFragment(R.layout.fragment_video_tour_list)
public class VideoTourListFragment extends VideoTourFragmentBase {

    /**
     * Key of the single entry in listState, which holds the layout manager's saved state.
     */
    private static final String LIST_STATE_KEY = "VideoTourListFragmentListKey";

    /**
     * Must be set before onCreate, because afterInjectVideoTourListFragment reads it from there.
     * Callers build the fragment first and then call setParentNode, as the click handler below
     * does.
     */
    @Getter
    @Setter
    private VideoTourDataNode parentNode;

    @ViewById(R.id.videoTourListListContainer)
    protected LinearLayout listContainer;

    @ViewById(R.id.videoTourListHeaderImage)
    protected ImageView headerImage;

    @ViewById(R.id.videoTourListListView)
    protected RecyclerView recyclerView;

    @ViewById(R.id.videoTourListBottomBar)
    protected SiaBottomBar bottomBar;

    @Bean
    protected VideoTourListItemAdapter adapter;

    @Bean
    protected NetworkCheckerService networkCheckerService;

    private Bundle listState;

    /**
     * Runs from init_ in VideoTourListFragment_ during onCreate. The adapter gets the node and its
     * items before the RecyclerView exists, so the data is already there when initAdapter attaches
     * it.
     */
    @AfterInject
    protected void afterInjectVideoTourListFragment() {
        adapter.setParentNode(parentNode);
        adapter.loadItems();
    }

    @AfterViews
    protected void afterViewsVideoTourListFragment() {
        bottomBar.bind(
                videoTourActivity,
                videoTourActivity.getAppSettings().getAppTheme(),
                videoTourActivity.getAppSettings().getBottomBarItems());

        // The header height comes from DisplayUtils rather than the layout, which keeps the header
        // the same size on every tour screen that uses this helper.
        int headerImageHeight = DisplayUtils.getHeaderImageHeight();
        headerImage.getLayoutParams().height = headerImageHeight;

        // Only the last callback is given. It hides the header, so a missing or unloadable image
        // leaves no empty gap. The null check matters because VideoTourListFragment_.onDestroyView
        // clears headerImage, and the callback can arrive after that.
        SiaGlide.load(
                videoTourActivity,
                headerImage,
                parentNode.getHeaderImage(),
                DisplayUtils.getScreenWidth(),
                null,
                () -> {
                    if (headerImage != null) {
                        headerImage.setVisibility(View.GONE);
                    }
                });
        // The listener is set before initAdapter so that cells bound from the first layout pass
        // already react to taps.
        adapter.setSiaCellClickListener((model, cell) -> {
            VideoTourDataNode node = (VideoTourDataNode) model;
            if (node.isLeaf()) {
                // With no network the check shows a toast and the tap does nothing else, because
                // the survey screen needs the network.
                if (!networkCheckerService.checkNetworkAndShowToast())
                    return;

                VideoTourSurveyFragment fragment = VideoTourSurveyFragment_.builder().build();
                fragment.setVideoTourDataNode(node);
                videoTourActivity.openFragment(fragment, true, VideoTourListFragment.class.getSimpleName());
            } else {
                // A non-leaf node opens a new list for its children. Each tree level becomes its
                // own back stack entry, tagged with this class's simple name, so Back walks up one
                // level.
                VideoTourListFragment fragment = VideoTourListFragment_.builder().build();
                fragment.setParentNode(node);
                videoTourActivity.openFragment(fragment, true, VideoTourListFragment.class.getSimpleName());
            }
        });
        adapter.initAdapter(recyclerView);
    }

    /**
     * Returns false when parentNode has not been set yet, as well as when the node reports no
     * video.
     */
    public boolean hasVideo() {
        return parentNode != null && parentNode.hasVideo();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The header title wins when present. For example, a header title of "" or null falls back
        // to the node name.
        String title = StringUtils.isNullOrEmpty(parentNode.getHeaderTitle())
                ? parentNode.getName()
                : parentNode.getHeaderTitle();

        videoTourActivity.setTitle(title);

        // Restores the scroll position saved in onPause. This is skipped on the first resume, when
        // there is no state yet, or when the view has been destroyed.
        if (listState != null && recyclerView != null) {
            recyclerView.getLayoutManager().onRestoreInstanceState(listState.getParcelable(LIST_STATE_KEY));
        }

        videoTourActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (recyclerView != null) {
            // Each pause builds a new Bundle, replacing the previous one, so only the latest
            // scroll position is kept.
            listState = new Bundle();
            listState.putParcelable(LIST_STATE_KEY, recyclerView.getLayoutManager().onSaveInstanceState());
        }

        videoTourActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards the adapter cleanup for the case where onDestroy runs without onCreate having
        // injected the adapter.
        if (adapter != null) {
            adapter.onDestroy();
        }
    }
}
