/*
 * Subclass of MicrositeFragment that does the fragment's wiring. onCreate installs a per-instance
 * view-change notifier, copies the builder's arguments into the title and flag fields, and fetches
 * the service singletons. onCreateView keeps the root view so internalFindViewById can search it.
 * onViewCreated then fires onViewChanged, which binds webView and runs the two after-view hooks in
 * order. loadUrl is moved onto the main thread and handleUrl onto a background task;
 * FragmentBuilder_ creates instances with their arguments.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.service.ContentTrackerService_;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;
import com.pelnonix.schoolinfocore.service.Toaster_;
import com.pelnonix.schoolinfocore.service.TokenProvider_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MicrositeFragment_
    extends MicrositeFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Belongs to this instance only. Listeners registered during init_ are stored here and are
     * called once the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps the current static notifier, so the registration inside init_
        // lands on this fragment's notifier. Injection runs before super.onCreate, so the
        // superclass already has its services and arguments. Afterwards the previous notifier is
        // restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView and after onDestroyView there is no root, so lookups return null
        // instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass may supply its own root. Only when it returns null is fragment_web
        // inflated, unattached, because the fragment manager adds the view to the container
        // itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_web, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Drops the root and the bound WebView once the view is gone. onViewChanged binds them
        // again on the next view creation.
        super.onDestroyView();
        contentView_ = null;
        webView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Each service is fetched with the hosting activity as its context, before super.onCreate
        // runs.
        contentTrackerService = ContentTrackerService_.getInstance_(getActivity());
        preferencesManager = PreferencesManager_.getInstance_(getActivity());
        tokenProvider = TokenProvider_.getInstance_(getActivity());
        toaster = Toaster_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the superclass's onViewCreated, so onViewChanged can already find views
        // through internalFindViewById.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MicrositeFragment_.FragmentBuilder_ builder() {
        return new MicrositeFragment_.FragmentBuilder_();
    }

    /**
     * Per-instance map keyed by class. getBean returns null for a class that was never put, and a
     * second putBean for the same class replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    public <T > T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    public <T > void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // webView has to be bound before the hooks run. afterViewsContentFragmentBase runs first,
        // then afterViewsWebFragment.
        webView = ((WebView) hasViews.internalFindViewById(R.id.webView));
        afterViewsContentFragmentBase();
        afterViewsWebFragment();
    }

    private void injectFragmentArguments_() {
        // A field is set only when its key is present, so a missing argument leaves that field's
        // own default in place.
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey(TITLE_ARG)) {
                title = args.getString(TITLE_ARG);
            }
            if (args.containsKey(DISABLE_ORIENTATION_DETECTION_ARG)) {
                disableOrientationDetection = args.getBoolean(DISABLE_ORIENTATION_DETECTION_ARG);
            }
            if (args.containsKey(OPEN_LINKS_IN_BROWSER_ARG)) {
                openLinksInBrowser = args.getBoolean(OPEN_LINKS_IN_BROWSER_ARG);
            }
        }
    }

    /**
     * Keys read by injectFragmentArguments_; the builder's setters write the same strings.
     */
    public static final String TITLE_ARG = "title";
    public static final String DISABLE_ORIENTATION_DETECTION_ARG = "disableOrientationDetection";
    public static final String OPEN_LINKS_IN_BROWSER_ARG = "openLinksInBrowser";

    public static class FragmentBuilder_
        extends FragmentBuilder<MicrositeFragment_.FragmentBuilder_, MicrositeFragment>
    {


        @Override
        public MicrositeFragment build() {
            // Returns the subclass so the injection above takes effect. Example:
            // builder().title("News").openLinksInBrowser(true).build() leaves
            // disableOrientationDetection at its default.
            MicrositeFragment_ fragment_ = new MicrositeFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public MicrositeFragment_.FragmentBuilder_ title(String title) {
            args.putString("title", title);
            return this;
        }

        public MicrositeFragment_.FragmentBuilder_ disableOrientationDetection(boolean disableOrientationDetection) {
            args.putBoolean("disableOrientationDetection", disableOrientationDetection);
            return this;
        }

        public MicrositeFragment_.FragmentBuilder_ openLinksInBrowser(boolean openLinksInBrowser) {
            args.putBoolean("openLinksInBrowser", openLinksInBrowser);
            return this;
        }

    }

    @Override
    protected void loadUrl(final String url) {
        // On the main thread the call runs inline. From any other thread it is posted to the UI
        // thread with no delay and returns before the load starts, so the WebView is only touched
        // on the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.loadUrl(url);
            return;
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MicrositeFragment_.super.loadUrl(url);
                }

            }
            , 0 );
        }
    }

    @Override
    protected void handleUrl(final String url, final boolean dashboardUrl) {
        // The superclass's handleUrl runs on the background executor and the caller returns at
        // once. Any throwable is passed to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    MicrositeFragment_.super.handleUrl(url, dashboardUrl);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
