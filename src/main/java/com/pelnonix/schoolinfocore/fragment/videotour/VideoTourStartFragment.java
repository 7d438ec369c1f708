/*
 * Shows the tour's start screen: a header image that slides in, a background tinted from the
 * theme, and a list of root tour items. After the header image load reports back, a shared
 * runnable hides the progress indicator. On the first pass it also animates the header into place,
 * and it then loads the menu from videoTourActivity. Taps on root items are routed to one of five
 * paths: skip the tour, open a survey, play the local video, open a single child's survey
 * directly, or push a list fragment.
 */
package com.pelnonix.schoolinfocore.fragment.videotour;

import android.animation.Animator;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.VideoTourRootViewAdapter;
import com.pelnonix.schoolinfocore.animation.AnimatorEndListener;
import com.pelnonix.schoolinfocore.model.dto.v2.VideoTourDataNode;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService;
import com.pelnonix.schoolinfocore.util.DisplayUtils;
import com.pelnonix.schoolinfocore.util.SiaGlide;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.view.SiaBottomBar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_video_tour_start)
public class VideoTourStartFragment extends VideoTourFragmentBase {

    @ViewById(R.id.videoTourHeaderImage)
    protected ImageView headerImage;

    @ViewById(R.id.videoTourRootItemList)
    protected RecyclerView rootItemList;

    @ViewById(R.id.videoStartContainer)
    protected LinearLayout container;

    @ViewById(R.id.videoTourBottomBar)
    protected SiaBottomBar bottomBar;

    @Bean
    protected VideoTourRootViewAdapter adapter;

    @Bean
    protected NetworkCheckerService networkCheckerService;

    /**
     * Per-instance flag that starts false. It is set true once the header has animated. Because
     * the fragment instance outlives its view on the back stack, a view rebuilt on return skips
     * the slide-in and the progress indicator.
     */
    private boolean disableHeaderAnimation;

    @AfterViews
    protected void afterViewsVideoTourStartFragment() {
        bottomBar.bind(
                videoTourActivity,
                videoTourActivity.getAppSettings().getAppTheme(),
                videoTourActivity.getAppSettings().getBottomBarItems());

        int headerImageHeight = DisplayUtils.getHeaderImageHeight();
        headerImage.getLayoutParams().height = headerImageHeight;
        // The background is the navbar color lightened by a factor of 0.15.
        container.setBackgroundColor(
                DisplayUtils.lightenColor(
                        videoTourActivity.getAppSettings().getAppTheme().getNavbarColor(),
                        0.15f));

        if (!disableHeaderAnimation) {
            // Moves the header up by exactly its own height so it starts fully hidden. The
            // animation below brings it back to 0.
            headerImage.setTranslationY(-headerImageHeight);
            videoTourActivity.showProgress();
        }

        // The same runnable is given for both callback slots of SiaGlide.load, so the menu is
        // loaded whichever of the two the image load reports.
        Runnable onAnimationEnd = () -> {
            videoTourActivity.hideProgress();

            if (!disableHeaderAnimation) {
                // The flag is set before the animation starts, so a second invocation of the
                // runnable takes the else branch instead of animating again.
                disableHeaderAnimation = true;
                headerImage
                        .animate()
                        .setDuration(300)
                        .translationY(0)
                        .setListener(new AnimatorEndListener() {
                            @Override
                            public void onAnimationEnd(Animator animator) {
                                loadMenu();
                                // The menu is loaded now and loaded again 2000 ms later. Each call
                                // rereads videoTourActivity.getVideoTourItems(), so the second
                                // call shows whatever that list holds by then.
                                new Handler().postDelayed(() -> loadMenu(), 2000);
                                // The listener is removed so that later animations on headerImage
                                // do not trigger the menu loads again.
                                headerImage.animate().setListener(null);
                            }
                        })
                        .start();
            } else {
                loadMenu();
                new Handler().postDelayed(() -> loadMenu(), 2000);
            }
        };

        SiaGlide.load(
                videoTourActivity,
                headerImage,
                videoTourActivity.getAppSettings().getImages().getNewsfeedHeader(),
                DisplayUtils.getScreenWidth(),
                onAnimationEnd,
                onAnimationEnd);
        // The checks run in this order and the first match wins. For example, a non-leaf node with
        // no local video name and exactly one child opens that child's survey directly, skipping
        // the one-item list.
        adapter.setClickListener(node -> {
            if (node.isStartAppButton()) {
                videoTourActivity.skipVideoTour();
            } else if (node.isLeaf()) {
                openVideoSurveyFragment(node);
            } else if (!StringUtils.isNullOrEmpty(node.getLocalVideoName())) {
                videoTourActivity.playVideo();
            } else if (node.getChildren() != null && node.getChildren().size() == 1) {
                openVideoSurveyFragment((VideoTourDataNode) node.getChildren().get(0));
            } else {
                VideoTourListFragment fragment = VideoTourListFragment_.builder().build();
                fragment.setParentNode(node);
                videoTourActivity.openFragment(fragment, true, VideoTourStartFragment.class.getSimpleName());
            }
        });
        adapter.initAdapter(rootItemList);
    }

    /**
     * Without network the check shows a toast and nothing is opened. Otherwise the survey fragment
     * is pushed under this class's tag.
     */
    private void openVideoSurveyFragment(VideoTourDataNode node) {
        if (!networkCheckerService.checkNetworkAndShowToast())
            return;

        VideoTourSurveyFragment fragment = VideoTourSurveyFragment_.builder().build();
        fragment.setVideoTourDataNode(node);
        videoTourActivity.openFragment(fragment, true, VideoTourStartFragment.class.getSimpleName());
    }

    final void loadMenu() {
        // The delayed call can fire after the adapter is gone, and this guard turns that case into
        // a no-op.
        if (adapter == null) {
            return;
        }

        adapter.loadItems(videoTourActivity.getVideoTourItems());
    }

    @Override
    public void onResume() {
        super.onResume();

        // The title is reset on every resume, so returning from a child screen restores the
        // organization name.
        videoTourActivity.setTitle(videoTourActivity.getAppSettings().getOrganizationName());
    }
}
