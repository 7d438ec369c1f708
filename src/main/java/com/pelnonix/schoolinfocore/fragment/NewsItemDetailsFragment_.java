/*
 * Concrete subclass that supplies NewsItemDetailsFragment's wiring. It reads fragment arguments,
 * gets service instances from the activity, inflates the layout, looks up views, attaches the
 * attachment click handler and then calls the parent's after-views hooks. It also controls
 * threading: init always runs on the main thread and downloadNews on a background executor. As a
 * result, the network fetch runs off the main thread, and its call back into init moves to the
 * main thread. A nested builder puts title and newsItemsId into the argument Bundle, which
 * onCreate reads back.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.infrastructure.FileService_;
import com.pelnonix.schoolinfocore.infrastructure.ShareDialogFactory_;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.ContentManager_;
import com.pelnonix.schoolinfocore.service.ContentTrackerService_;
import com.pelnonix.schoolinfocore.service.ImageService_;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService_;
import com.pelnonix.schoolinfocore.service.NewsItemReadTrackerService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;
import com.pelnonix.schoolinfocore.service.Toaster_;
import com.pelnonix.schoolinfocore.view.RandomSponsorBannerView;
import com.pelnonix.schoolinfocore.view.SiaShadowLayout;
import com.pelnonix.schoolinfocore.web.VideoEnabledWebView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewsItemDetailsFragment_
        extends NewsItemDetailsFragment
        implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    /**
     * Collects the listener registered during onCreate and notifies it once the view exists, which
     * triggers onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-fragment store keyed by class, used through getBean and putBean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is swapped in for the duration of init_, so the listener
        // registration there attaches to it. The previous notifier is restored after
        // super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so lookups made at those times
        // give null views.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T_F_ extends Object> T_F_ getBean(Class<T_F_> clazz) {
        return ((T_F_) beans_.get(clazz));
    }

    @Override
    public <T_F_ extends Object> void putBean(Class<T_F_> clazz, T_F_ bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is used when there is one; the layout is inflated only when the parent
        // returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_news_item_details, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged, which binds the views and starts the parent's init chain.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references once the view is gone, since the fragment object can outlive
        // its view, for example on the back stack.
        contentView_ = null;
        webViewWrapper = null;
        webView = null;
        attachmentButton = null;
        container = null;
        itemView = null;
        nonVideoContainer = null;
        videoContainer = null;
        videoNotAvailableView = null;
        sponsorBanner = null;
    }

    /**
     * Arguments are injected before the view exists, so newsItemsId is set when init runs from
     * onViewChanged. Some services also receive this fragment.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        contentTrackerService = ContentTrackerService_.getInstance_(getActivity());
        organizationManager = OrganizationManager_.getInstance_(getActivity());
        contentManager = ContentManager_.getInstance_(getActivity());
        networkCheckerService = NetworkCheckerService_.getInstance_(getActivity());
        appThemeService = AppThemeService_.getInstance_(getActivity());
        preferencesManager = PreferencesManager_.getInstance_(getActivity());
        imageService = ImageService_.getInstance_(getActivity(), this);
        toaster = Toaster_.getInstance_(getActivity());
        fileService = FileService_.getInstance_(getActivity(), this);
        newsItemReadTrackerService = NewsItemReadTrackerService_.getInstance_(getActivity());
        shareDialogFactory = ShareDialogFactory_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup gives null for an id that is absent from the inflated view.
        webViewWrapper = ((SiaShadowLayout) hasViews.internalFindViewById(R.id.newsItemDetailsWebViewWrapper));
        webView = ((VideoEnabledWebView) hasViews.internalFindViewById(R.id.newsItemDetailsWebView));
        attachmentButton = ((ImageButton) hasViews.internalFindViewById(R.id.newsItemDetailsAttachment));
        container = ((LinearLayout) hasViews.internalFindViewById(R.id.newsItemDetailsContainer));
        itemView = ((FrameLayout) hasViews.internalFindViewById(R.id.newsItemDetailsItemView));
        nonVideoContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.newsItemDetailsNonVideoContainer));
        videoContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.newsItemDetailsVideoContainer));
        videoNotAvailableView = ((LinearLayout) hasViews.internalFindViewById(R.id.videoNotAvailableView));
        sponsorBanner = ((RandomSponsorBannerView) hasViews.internalFindViewById(R.id.newsItemDetailsRandomSponsorBanner));
        {
            View view = hasViews.internalFindViewById(R.id.newsItemDetailsAttachment);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NewsItemDetailsFragment_.this.newsItemDetailsAttachmentClick();
                    }
                });
            }
        }
        // The content base hook runs before the news item hook, which calls init.
        afterViewsContentFragmentBase();
        afterViewsNewsItemDetailsFragment();
    }

    /**
     * Builds the fragment with its argument Bundle; build returns this subclass, so the wiring
     * above applies.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, NewsItemDetailsFragment>
    {


        @Override
        public NewsItemDetailsFragment build() {
            NewsItemDetailsFragment_ fragment_ = new NewsItemDetailsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ title(String title) {
            args.putString("title", title);
            return this;
        }

        public FragmentBuilder_ newsItemsId(Integer newsItemsId) {
            // Stored as a Serializable so that a null id can also be put into the Bundle.
            args.putSerializable("newsItemsId", newsItemsId);
            return this;
        }

    }

    public final static String TITLE_ARG = "title";
    public final static String NEWS_ITEMS_ID_ARG = "newsItemsId";

    /**
     * Only keys that are present overwrite fields. Without newsItemsId it stays null, so init
     * shows nothing unless setNewsItem was called.
     */
    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey(TITLE_ARG)) {
                title = args.getString(TITLE_ARG);
            }
            if (args.containsKey(NEWS_ITEMS_ID_ARG)) {
                newsItemsId = ((Integer) args.getSerializable(NEWS_ITEMS_ID_ARG));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the share item is handled here; every other item goes to the parent.
        if (item.getItemId() == R.id.actionShareNewsItem) {
            actionShareNewsItemSelected();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void init() {
        // Runs directly on the main thread; from any other thread, the parent init is posted to
        // the UI thread with no delay.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.init();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    NewsItemDetailsFragment_.super.init();
                }
            }, 0);
        }
    }

    @Override
    protected void downloadNews() {
        // Runs the parent's fetch on a background thread. Any Throwable is passed to the default
        // uncaught exception handler rather than lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    NewsItemDetailsFragment_.super.downloadNews();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
