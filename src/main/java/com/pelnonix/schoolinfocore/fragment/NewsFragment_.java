/*
 * A concrete NewsFragment, wired with AndroidAnnotations. onCreate injects the arguments and the
 * service instances; onViewCreated then looks up the three views and runs the base after-views
 * hook, followed by the news one. findAndShowNewsItem runs on a BackgroundExecutor thread.
 * showNewsRetryDialog and openNewsItemDetails, when called off the main thread, are posted to it,
 * so the blocking lookup can update the UI. FragmentBuilder_ puts title and newsId into the
 * arguments bundle that injection reads later.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.NewsItemAdapter_;
import com.pelnonix.schoolinfocore.model.dto.v2.NewsDataNode;
import com.pelnonix.schoolinfocore.network.ApiClient_;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.ContentManager_;
import com.pelnonix.schoolinfocore.service.ContentTrackerService_;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService_;
import com.pelnonix.schoolinfocore.service.NewsItemReadTrackerService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.Toaster_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewsFragment_ extends NewsFragment implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * These keys are written by FragmentBuilder_ and read back by injectFragmentArguments_, so
     * both sides must use the same strings.
     */
    public static final String NEWS_ID_ARG = "newsId";
    public static final String TITLE_ARG = "title";

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier while init_ runs, so registerOnViewChangedListener
        // attaches to it, then restores the previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the services exist and afterInjectNewsFragment has
        // run before the base class registers on the bus.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        return (contentView_ == null ? null : (T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the superclass takes precedence; fragment_news is inflated only when
        // none is returned.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_news, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references. NewsFragment's bus handlers check refreshLayout for null
        // before using it.
        contentView_ = null;
        sponsorBanner = null;
        newsListView = null;
        refreshLayout = null;
    }

    /**
     * Arguments are injected first, so title and newsId are set before the services are fetched
     * and the after-inject hook runs.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        contentTrackerService = ContentTrackerService_.getInstance_(getActivity());
        newsItemAdapter = NewsItemAdapter_.getInstance_(getActivity(), this);
        networkCheckerService = NetworkCheckerService_.getInstance_(getActivity());
        contentManager = ContentManager_.getInstance_(getActivity());
        apiClient = ApiClient_.getInstance_(getActivity());
        appThemeService = AppThemeService_.getInstance_(getActivity());
        toaster = Toaster_.getInstance_(getActivity());
        organizationManager = OrganizationManager_.getInstance_(getActivity());
        newsItemReadTrackerService = NewsItemReadTrackerService_.getInstance_(getActivity());
        afterInjectNewsFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged once contentView_ has been set by onCreateView, so the view lookups
        // can find the views.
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
        // Looks up the three views, then runs the base hook before the news hook, which needs all
        // three views.
        sponsorBanner = hasViews.internalFindViewById(R.id.newsSponsorBanner);
        newsListView = hasViews.internalFindViewById(R.id.newsListView);
        refreshLayout = hasViews.internalFindViewById(R.id.newsRefreshLayout);
        afterViewsContentFragmentBase();
        afterViewsNewsFragment();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(TITLE_ARG)) {
                title = args_.getString(TITLE_ARG);
            }
            if (args_.containsKey(NEWS_ID_ARG)) {
                // The builder stores newsId as a Serializable, so it is read back the same way. A
                // missing key leaves the field null.
                newsId = ((Integer) args_.getSerializable(NEWS_ID_ARG));
            }
        }
    }

    @Override
    protected void showNewsRetryDialog() {
        // Runs directly on the main thread; from any other thread it is posted to the main thread
        // with no delay.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showNewsRetryDialog();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    NewsFragment_.super.showNewsRetryDialog();
                }
            }, 0L);
        }
    }

    @Override
    protected void openNewsItemDetails(final NewsDataNode newsItem) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.openNewsItemDetails(newsItem);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    NewsFragment_.super.openNewsItemDetails(newsItem);
                }
            }, 0L);
        }
    }

    @Override
    protected void findAndShowNewsItem() {
        // Moves the blocking lookup onto a background thread. Any throwable is handed to the
        // default uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    NewsFragment_.super.findAndShowNewsItem();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Produces a NewsFragment_ that carries the collected arguments.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, NewsFragment> {

        @Override
        public NewsFragment build() {
            NewsFragment_ fragment_ = new NewsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ title(String title) {
            args.putString(TITLE_ARG, title);
            return this;
        }

        public FragmentBuilder_ newsId(Integer newsId) {
            args.putSerializable(NEWS_ID_ARG, newsId);
            return this;
        }
    }
}
