/*
 * Supplies QuickLinksFragment with its services, adapter, ReachUrlService and views through the
 * AndroidAnnotations runtime. Injection happens in onCreate and ends with
 * afterInjectQuickLinksFragment. The view hooks run from onViewChanged, which this fragment's own
 * notifier triggers in onViewCreated. UI methods inherited from the base classes are routed to the
 * main thread. FragmentBuilder_ creates instances with an optional title argument.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.QuickLinkListItemAdapter_;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.ContentTrackerService_;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.ReachUrlService_;
import com.pelnonix.schoolinfocore.view.RandomSponsorBannerView;
import com.pelnonix.schoolinfocore.view.SiaShadowLayout;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QuickLinksFragment_
    extends QuickLinksFragment
    implements HasViews, OnViewChangedListener, BeanHolder
{


    /**
     * Shared key between the builder's title method and injectFragmentArguments_.
     */
    public final static String TITLE_ARG = "title";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<>();
    /**
     * Holds the root view only between onCreateView and onDestroyView.
     */
    private View contentView_;

    public static QuickLinksFragment_ .FragmentBuilder_ builder() {
        return new QuickLinksFragment_ .FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped for this instance's notifier so init_ registers
        // with it. The old one is put back after super.onCreate, so other components keep their
        // notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups before the view exists or after it is destroyed return null rather than failing.
        View view = contentView_;
        if (view == null) {
            return null;
        } else {
            return ((T) view.findViewById(id));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class may supply its own view; fragment_generic_list is inflated only when it
        // supplies none.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_generic_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Every bound view field is cleared so the fragment holds nothing from the old hierarchy
        // until onViewChanged rebinds it.
        super.onDestroyView();
        contentView_ = null;
        filterText = null;
        filterContainer = null;
        emptyMessageHolder = null;
        emptyMessage = null;
        recyclerView = null;
        refreshLayout = null;
        randomSponsorBannerView = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registration must come before the view is created, or onViewCreated would notify nobody.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        contentTrackerService = ContentTrackerService_.getInstance_(getActivity());
        organizationManager = OrganizationManager_.getInstance_(getActivity());
        appThemeService = AppThemeService_.getInstance_(getActivity());
        networkCheckerService = NetworkCheckerService_.getInstance_(getActivity());
        quickLinksAdapter = QuickLinkListItemAdapter_.getInstance_(getActivity(), this);
        // The only dependency beyond those in PicturesFragment_; it also receives this fragment.
        reachUrlService = ReachUrlService_.getInstance_(getActivity(), this);
        // Runs after every field above is assigned, so the adapter exists when the parent node is
        // passed to it.
        afterInjectQuickLinksFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged through the notifier registered in init_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @SuppressWarnings("unchecked")
    public <T>T getBean(Class<T> clazz) {
        return ((T)beans_.get(clazz));
    }

    public <T>void putBean(Class<T> clazz, T bean) {
        // A second put for the same class replaces the earlier bean.
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is cast to the type the base classes expect; an ID missing from the layout
        // yields null.
        filterText = ((SearchView) hasViews.internalFindViewById(R.id.genericListViewFilter));
        filterContainer = ((SiaShadowLayout) hasViews.internalFindViewById(R.id.genericListViewFilterContainer));
        emptyMessageHolder = ((SiaShadowLayout) hasViews.internalFindViewById(R.id.emptyMessageHolder));
        emptyMessage = ((TextView) hasViews.internalFindViewById(R.id.emptyMessage));
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.genericRecyclerView));
        refreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.genericListRefreshLayout));
        randomSponsorBannerView = ((RandomSponsorBannerView) hasViews.internalFindViewById(R.id.randomSponsorBannerView));
        afterViewsContentFragmentBase();
        afterViewsOfflineFragmentBase();
        // The quick-link hook runs last, after the base classes have set up the view, so
        // recyclerView is bound when items load.
        afterViewsQuickLinksFragment();
    }

    private void injectFragmentArguments_() {
        // getArguments is null when the fragment was built without a bundle; then the title field
        // is left untouched.
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey(TITLE_ARG)) {
                title = args.getString(TITLE_ARG);
            }
        }
    }

    @Override
    protected void setSponsorVisibility(final boolean visibility) {
        // Main-thread callers run the base method at once; other threads post it with zero delay,
        // so the effect is not visible on return.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setSponsorVisibility(visibility);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    QuickLinksFragment_.super.setSponsorVisibility(visibility);
                }

            }, 0L);
        }
    }

    @Override
    protected void forceHideSponsor() {
        // Same dispatch as setSponsorVisibility.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.forceHideSponsor();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    QuickLinksFragment_.super.forceHideSponsor();
                }

            }, 0L);
        }
    }

    @Override
    protected void clearSearchFocus() {
        // Same dispatch; focus is cleared only once the posted task runs.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.clearSearchFocus();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    QuickLinksFragment_.super.clearSearchFocus();
                }

            }, 0L);
        }
    }

    @Override
    protected void refreshAdapterFilter(final CharSequence text) {
        // When posted, the task reads text only when it runs on the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.refreshAdapterFilter(text);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    QuickLinksFragment_.super.refreshAdapterFilter(text);
                }

            }, 0L);
        }
    }

    @Override
    protected void showEmptyMessage(final String message) {
        // The message is captured for the posted task, so off-thread callers need no view access.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showEmptyMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    QuickLinksFragment_.super.showEmptyMessage(message);
                }

            }, 0L);
        }
    }

    @Override
    protected void hideEmptyMessage() {
        // Uses the same dispatch, so show and hide calls from other threads run in posting order.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideEmptyMessage();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    QuickLinksFragment_.super.hideEmptyMessage();
                }

            }, 0L);
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<QuickLinksFragment_.FragmentBuilder_, QuickLinksFragment>
    {


        @Override
        public QuickLinksFragment build() {
            // Instantiates the subclass, not QuickLinksFragment, so injection and view binding
            // take place.
            QuickLinksFragment_ fragment_ = new QuickLinksFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Returns the builder for chaining; the value reaches the fragment through the bundle in
         * onCreate.
         */
        public QuickLinksFragment_ .FragmentBuilder_ title(String title) {
            args.putString(TITLE_ARG, title);
            return this;
        }

    }

}
