/*
 * Subclass of VideoTourVideoViewFragment that carries out the AndroidAnnotations wiring declared
 * on it. onCreate runs init_, which registers this fragment for view-change callbacks and gets the
 * AppThemeService instance. onCreateView keeps the root view. onViewCreated then fires
 * onViewChanged, which looks up the four views, attaches the click handlers and calls the
 * after-views method. onDestroyView clears every view reference, which is why the parent class
 * checks for null. The three UI-thread methods run directly on the main thread and otherwise post
 * to it.
 */
package com.pelnonix.schoolinfocore.fragment.videotour;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.service.AppThemeService_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VideoTourVideoViewFragment_
    extends VideoTourVideoViewFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's own notifier is installed while init_ registers this fragment, so the
        // registration lands on onViewChangedNotifier_; the previous notifier is restored
        // afterwards so other components are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no root view, so every lookup
        // returns null.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The parent fragment returns no view of its own here, so the annotated layout is inflated
        // into the container without attaching it.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_video_tour_video_view, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Clearing these fields releases the old views; a later lifecycle callback such as
        // onResume then sees a null player and skips player calls.
        videoPlayer = null;
        videoControls = null;
        skipVideoButton = null;
        fullscreenButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        appThemeService = AppThemeService_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Lookups only work after the root is stored, so onViewChanged and the after-views setup
        // run here and not earlier.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @SuppressWarnings("unchecked")
    @Override
    public<T> T getBean(Class<T> beanClass) {
        // Returns null for any class never stored with putBean; the map holds one bean per class
        // and a second put replaces the first.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through internalFindViewById on the stored root, so a view absent from
        // the layout leaves its field null and its click handler unattached.
        videoPlayer = hasViews.internalFindViewById(R.id.videoTourSurveyVideoPlayer);
        videoControls = hasViews.internalFindViewById(R.id.videoTourSurveyVideoControls);
        skipVideoButton = hasViews.internalFindViewById(R.id.videoTourSurveySkipVideoButton);
        fullscreenButton = hasViews.internalFindViewById(R.id.videoTourSurveyFullscreenButton);
        if (fullscreenButton!= null) {
            fullscreenButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onFullscreenClick();
                }
            });
        }
        if (skipVideoButton!= null) {
            skipVideoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onSkipVideoClick();
                }
            });
        }
        // Runs the after-views setup only after all fields and click handlers are in place,
        // because it uses the skip and fullscreen buttons and starts the player.
        afterViewsVideoTourVideoViewFragment();
    }

    @Override
    protected void hideVideoControls() {
        // On the main thread the parent method runs at once; from any other thread it is posted to
        // the main thread with zero delay, so it runs later and not before this method returns.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideVideoControls();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    VideoTourVideoViewFragment_.super.hideVideoControls();
                }
            }, 0L);
        }
    }

    @Override
    protected void showVideoControls() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showVideoControls();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    VideoTourVideoViewFragment_.super.showVideoControls();
                }
            }, 0L);
        }
    }

    @Override
    protected void onVideoComplete() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onVideoComplete();
        } else {
            // Player callbacks such as completion may arrive off the main thread; posting keeps
            // the orientation change, fullscreen exit and Bus post on the UI thread.
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    VideoTourVideoViewFragment_.super.onVideoComplete();
                }
            }, 0L);
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, VideoTourVideoViewFragment>
    {


        @Override
        public VideoTourVideoViewFragment build() {
            // Creates the subclass, not the parent, so the wiring above takes effect, and passes
            // along any arguments gathered by the builder.
            VideoTourVideoViewFragment_ fragment_ = new VideoTourVideoViewFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
