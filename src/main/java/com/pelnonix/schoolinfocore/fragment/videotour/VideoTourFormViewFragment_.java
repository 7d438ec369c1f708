/*
 * Wraps VideoTourFormViewFragment with AndroidAnnotations plumbing. onCreate installs this
 * instance's notifier while init_ registers the fragment and fetches the theme and toast services.
 * onViewCreated fires the notifier, which binds the five views, attaches the submit and
 * watch-again listeners and then runs afterViewsVideoTourFormViewFragment. onSubmitSuccess,
 * onSubmitError and setButtonsEnabled are redirected to the main thread. onDestroyView nulls only
 * the view fields; state such as the chrome client and form flag stays set.
 */
package com.pelnonix.schoolinfocore.fragment.videotour;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.Toaster_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VideoTourFormViewFragment_ extends VideoTourFormViewFragment implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current so the registration in init_ reaches it; the previous one is
        // restored right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Services are assigned before the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before the view exists and after it is destroyed.
        return (contentView_ == null ? null : (T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only when the parent's onCreateView returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_video_tour_form_view, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // After this the view fields stay null until the next onViewChanged.
        super.onDestroyView();
        contentView_ = null;
        container = null;
        formButtonContainer = null;
        webView = null;
        submitButton = null;
        watchAgainButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        appThemeService = AppThemeService_.getInstance_(getActivity());
        toaster = Toaster_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens after the parent's onViewCreated returns.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup for an id missing from the layout leaves that field null.
        container = (LinearLayout) hasViews.internalFindViewById(R.id.videoTourFormViewContainer);
        formButtonContainer = (LinearLayout) hasViews.internalFindViewById(R.id.videoTourSurveyButtonContainer);
        webView = (WebView) hasViews.internalFindViewById(R.id.videoTourSurveyWebView);
        submitButton = (Button) hasViews.internalFindViewById(R.id.videoTourSurveySubmitButton);
        watchAgainButton = (Button) hasViews.internalFindViewById(R.id.videoTourSurveyWatchAgainButton);
        // Views that are missing simply get no listener.
        if (submitButton != null) {
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VideoTourFormViewFragment_.this.onSubmitClick();
                }
            });
        }
        if (watchAgainButton != null) {
            watchAgainButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VideoTourFormViewFragment_.this.onWatchAgainClick();
                }
            });
        }
        // Runs after all five views are bound. The parent must already have its data node at this
        // point, because this step reads it.
        afterViewsVideoTourFormViewFragment();
    }

    @Override
    protected void onSubmitSuccess() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                VideoTourFormViewFragment_.super.onSubmitSuccess();
            }
        }
                ;
        // On the main thread the parent's code runs immediately. Otherwise it is posted with zero
        // delay and the caller returns first.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            UiThreadExecutor.runTask("", runnable, 0L);
        }
    }

    @Override
    protected void onSubmitError() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                VideoTourFormViewFragment_.super.onSubmitError();
            }
        }
                ;
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            UiThreadExecutor.runTask("", runnable, 0L);
        }
    }

    @Override
    protected void setButtonsEnabled(final boolean enabled) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The enabled flag is captured as final for the task. A call from a click handler
                // already on the main thread, such as setButtonsEnabled(false) in onSubmitClick,
                // runs synchronously before the click animation starts.
                VideoTourFormViewFragment_.super.setButtonsEnabled(enabled);
            }
        }

                ;
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            UiThreadExecutor.runTask("", runnable, 0L);
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, VideoTourFormViewFragment> {

        @Override
        public VideoTourFormViewFragment build() {
            VideoTourFormViewFragment_ fragment_ = new VideoTourFormViewFragment_();
            // Attaches the arguments collected by the builder to the new fragment before returning
            // it.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
