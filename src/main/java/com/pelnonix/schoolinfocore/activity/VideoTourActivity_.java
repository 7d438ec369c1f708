/*
 * Subclass of VideoTourActivity that fills in its service fields, binds its views and click
 * handlers, and moves selected methods onto the right thread. onCreate makes this activity's
 * notifier current, lets init_ register the activity and inject the services, then runs the
 * superclass onCreate. Every later setContentView fires the notifier, which calls onViewChanged to
 * look up the views, attach the listeners and run afterViewsVideoTourActivity. The overridden UI
 * methods run at once on the main thread or are posted to it, while fetchContent is sent to a
 * background executor, and IntentBuilder_ builds and starts the intent that opens this activity.
 */
package com.pelnonix.schoolinfocore.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.longtailvideo.jwplayer.JWPlayerView;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.network.ApiClient_;
import com.pelnonix.schoolinfocore.service.AppSettingsService_;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.ContentManager_;
import com.pelnonix.schoolinfocore.service.DeploymentConfiguration_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;
import com.pelnonix.schoolinfocore.service.Toaster_;

import java.util.HashMap;
import java.util.Map;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VideoTourActivity_ extends VideoTourActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this activity; init_ registers the activity on it, and each setContentView
     * override fires it so onViewChanged rebinds the views.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans stored per class for getBean and putBean; a second putBean for the same class replaces
     * the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener is static and attaches to whichever notifier is current,
        // so this swap must come before init_ or the activity would register on another notifier;
        // the previous notifier is put back afterwards.
        final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Runs after init_, so the services are already set and afterInjectVideoTourActivity has
        // already run when the superclass onCreate starts.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T
        extends View >T internalFindViewById(int id) {
        // Lets onViewChanged look views up through HasViews; an id missing from the current layout
        // gives null.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Each service field of the superclass is filled from that service's getInstance_ factory,
        // with this activity as the context.
        appSettingsService = AppSettingsService_.getInstance_(this);
        organizationManager = OrganizationManager_.getInstance_(this);
        deploymentConfiguration = DeploymentConfiguration_.getInstance_(this);
        apiClient = ApiClient_.getInstance_(this);
        toaster = Toaster_.getInstance_(this);
        appThemeService = AppThemeService_.getInstance_(this);
        preferencesManager = PreferencesManager_.getInstance_(this);
        contentManager = ContentManager_.getInstance_(this);
        // Hook for the superclass, called once every service field is set but before
        // super.onCreate, so no views are bound yet.
        afterInjectVideoTourActivity();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Firing after each content change re-runs onViewChanged, so the view fields and click
        // listeners match the newest layout.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry points for opening this screen: each overload wraps its host, a Context, a platform
     * Fragment or an AndroidX Fragment, in an IntentBuilder_.
     */
    public static VideoTourActivity_ .IntentBuilder_ intent(Context context) {
        return new VideoTourActivity_ .IntentBuilder_(context);
    }

    public static VideoTourActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new VideoTourActivity_ .IntentBuilder_(fragment);
    }

    public static VideoTourActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new VideoTourActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public<T> T getBean(Class<T> beanClass) {
        // Unchecked cast of the stored bean; a class with nothing stored yields null.
        Object result = beans_.get(beanClass);
        return((T) result);
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each view field is looked up in the layout just set; an id the layout lacks leaves its
        // field null.
        videoProgress = hasViews.internalFindViewById(R.id.videoTourProgress);
        mainContainer = hasViews.internalFindViewById(R.id.videoTourMainContainer);
        toolbar = hasViews.internalFindViewById(R.id.videoTourToolbar);
        fragmentContainer = hasViews.internalFindViewById(R.id.videoTourFragmentContainer);
        videoPlayerContainer = hasViews.internalFindViewById(R.id.videoPlayerContainer);
        videoControls = hasViews.internalFindViewById(R.id.videoTourActivityVideoControls);
        skipVideoButton = hasViews.internalFindViewById(R.id.videoTourActivitySkipVideoButton);
        fullscreenButton = hasViews.internalFindViewById(R.id.videoTourActivityFullscreenButton);
        background = hasViews.internalFindViewById(R.id.videoTourBackground);
        videoPlayer = hasViews.internalFindViewById(R.id.videoTourActivityVideoPlayer);
        // The listener is only attached when the button exists, so a layout without it does not
        // fail here.
        if (fullscreenButton!= null) {
            fullscreenButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onFullscreenClick();
                }

            }
            );
        }
        if (skipVideoButton!= null) {
            skipVideoButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onSkipVideoClick();
                }

            }
            );
        }
        // Called last, so the hook sees every bound view and both click listeners in place.
        afterViewsVideoTourActivity();
    }

    @Override
    public void showProgress() {
        // On the main thread the superclass method runs at once; from any other thread the call is
        // posted to the UI thread with no delay and this method returns before it runs. The same
        // pattern covers the other UI methods below.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress();
            return;
        }
        else{
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    VideoTourActivity_ .super.showProgress();
                }

            }
            , 0);
        }
    }

    @Override
    public void hideProgress() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideProgress();
            return;
        }
        else{
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    VideoTourActivity_ .super.hideProgress();
                }

            }
            , 0);
        }
    }

    @Override
    protected void showNoNetworkDialog() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showNoNetworkDialog();
            return;
        }
        else{
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    VideoTourActivity_ .super.showNoNetworkDialog();
                }

            }
            , 0);
        }
    }

    @Override
    public void setTitle(final CharSequence title) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setTitle(title);
            return;
        }
        else{
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    VideoTourActivity_ .super.setTitle(title);
                }

            }
            , 0);
        }
    }

    @Override
    protected void setupUI() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setupUI();
            return;
        }
        else{
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    VideoTourActivity_ .super.setupUI();
                }

            }
            , 0);
        }
    }

    @Override
    protected void hideVideoControls() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideVideoControls();
            return;
        }
        else{
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    VideoTourActivity_ .super.hideVideoControls();
                }

            }
            , 0);
        }
    }

    @Override
    protected void showVideoControls() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showVideoControls();
            return;
        }
        else{
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    VideoTourActivity_ .super.showVideoControls();
                }

            }
            , 0);
        }
    }

    @Override
    public void hideToolbar() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideToolbar();
            return;
        }
        else{
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    VideoTourActivity_ .super.hideToolbar();
                }

            }
            , 0);
        }
    }

    @Override
    public void showToolbar() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showToolbar();
            return;
        }
        else{
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    VideoTourActivity_ .super.showToolbar();
                }

            }
            , 0);
        }
    }

    @Override
    public void playVideo() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.playVideo();
            return;
        }
        else{
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    VideoTourActivity_ .super.playVideo();
                }

            }
            , 0);
        }
    }

    @Override
    protected void onVideoComplete() {
        // Whatever thread calls onVideoComplete, the superclass work ends up on the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onVideoComplete();
            return;
        }
        else{
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    VideoTourActivity_ .super.onVideoComplete();
                }

            }
            , 0);
        }
    }

    @Override
    protected void fetchContent() {
        // Returns at once; the superclass work runs on BackgroundExecutor, so view changes it
        // makes should go through the main-thread wrappers above, such as hideProgress.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    VideoTourActivity_ .super.fetchContent();
                } catch (Throwable e) {
                    // Any Throwable from the background work is handed to the default uncaught
                    // exception handler rather than being lost on the executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }

        }
        );
    }

    /**
     * Builds the intent for this activity and remembers the host it came from, so startForResult
     * can deliver the result to that host.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<VideoTourActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, VideoTourActivity_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity becomes the builder's context, so the fragment must be
            // attached when the builder is made.
            super(fragment.getActivity(), VideoTourActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), VideoTourActivity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Host order is an AndroidX fragment first, then a platform fragment, then an Activity
            // context, so the result returns to the fragment whenever one was given.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A Context that is not an Activity cannot receive a result, so the intent
                        // is started plainly and requestCode is ignored.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned for the caller to chain on, wrapping the same context.
            return new PostActivityStarter(context);
        }

    }

}
