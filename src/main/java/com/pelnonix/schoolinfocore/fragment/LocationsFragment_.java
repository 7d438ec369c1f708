/*
 * Wires up the locations list fragment at runtime, using the AndroidAnnotations API. onCreate
 * makes this instance's notifier current, registers the fragment as view listener, and injects the
 * title argument, the services and the adapter. onViewCreated then fires onViewChanged, which
 * looks up the list widgets by id and runs three after-views hooks in a fixed order. onDestroyView
 * drops every view reference. Six UI methods are moved onto the main thread when called from
 * another thread, and a nested builder creates instances with an optional title.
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
import com.pelnonix.schoolinfocore.adapter.LocationAdapter_;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.ContentTrackerService_;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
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

public final class LocationsFragment_
    extends LocationsFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Key under which the builder stores the title and injectFragmentArguments_ reads it back, so
     * both sides must keep using this one constant.
     */
    public final static String TITLE_ARG = "title";
    /**
     * Root view returned by onCreateView; null before creation and after onDestroyView, and
     * internalFindViewById then returns null.
     */
    private View contentView_;
    /**
     * Notifier owned by this instance; registrations made during init_ land here because onCreate
     * makes it the current notifier first.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean and putBean with one bean per class key; putting the same class again replaces
     * the earlier bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    public LocationsFragment_() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored after super.onCreate, so registrations by other
        // components are not routed to this fragment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection runs before super.onCreate, so the superclass onCreate already sees the
        // services, adapter and title.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View > T internalFindViewById(int id) {
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return view.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass view wins; only when it returns null is the generic list layout inflated,
        // with attachToRoot false because the returned view is attached by the fragment manager.
        View superView = super.onCreateView(inflater, container, savedInstanceState);
        contentView_ = superView;
        if (superView == null) {
            contentView_ = inflater.inflate(R.layout.fragment_generic_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // These fields are filled again by onViewChanged when a new view is created; until then
        // they are null.
        filterText = null;
        filterContainer = null;
        emptyMessageHolder = null;
        emptyMessage = null;
        recyclerView = null;
        refreshLayout = null;
        randomSponsorBannerView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // getActivity is called during onCreate, so the fragment must already be attached for
        // these lookups to get a context.
        this.contentTrackerService = ContentTrackerService_.getInstance_(getActivity());
        this.organizationManager = OrganizationManager_.getInstance_(getActivity());
        this.appThemeService = AppThemeService_.getInstance_(getActivity());
        this.networkCheckerService = NetworkCheckerService_.getInstance_(getActivity());
        // The adapter receives this fragment as its second argument, unlike the services, which
        // take only the context.
        this.locationAdapter = LocationAdapter_.getInstance_(getActivity(), this);
        // Runs once all injected fields are set but before any view exists, so it must not touch
        // the view fields.
        afterInjectLocationsFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after onCreateView has set contentView_, which internalFindViewById needs to find
        // any widget.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static LocationsFragment_.FragmentBuilder_ builder() {
        return new LocationsFragment_.FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> beanClass) {
        // Unchecked cast; returns null when no bean was put for that class.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id absent from the inflated layout leaves its field null.
        filterText = ((SearchView) hasViews.internalFindViewById(R.id.genericListViewFilter));
        filterContainer = ((SiaShadowLayout) hasViews.internalFindViewById(R.id.genericListViewFilterContainer));
        emptyMessageHolder = ((SiaShadowLayout) hasViews.internalFindViewById(R.id.emptyMessageHolder));
        emptyMessage = ((TextView) hasViews.internalFindViewById(R.id.emptyMessage));
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.genericRecyclerView));
        refreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.genericListRefreshLayout));
        randomSponsorBannerView = ((RandomSponsorBannerView) hasViews.internalFindViewById(R.id.randomSponsorBannerView));
        // Hooks run base classes first, then the locations-specific one, so that hook can rely on
        // setup done by both base hooks.
        afterViewsContentFragmentBase();
        afterViewsOfflineFragmentBase();
        afterViewsLocationsFragment();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = this.getArguments();
        if (args_ != null) {
            // The title is only overwritten when the key is present; otherwise the field keeps its
            // existing value.
            if (args_.containsKey(TITLE_ARG)) {
                title = args_.getString(TITLE_ARG);
            }
        }
    }

    @Override
    protected void setSponsorVisibility(final boolean show) {
        // On the main thread the superclass runs at once; otherwise it is posted to the UI thread
        // with an empty id and zero delay, so this call returns before the work is done.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setSponsorVisibility(show);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    // The qualified super call reaches the superclass method from inside the
                    // anonymous class, skipping this override.
                    LocationsFragment_.super.setSponsorVisibility(show);
                }

            }, 0L);
        }
    }

    @Override
    protected void forceHideSponsor() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.forceHideSponsor();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    LocationsFragment_.super.forceHideSponsor();
                }

            }, 0L);
        }
    }

    @Override
    protected void clearSearchFocus() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.clearSearchFocus();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    LocationsFragment_.super.clearSearchFocus();
                }

            }, 0L);
        }
    }

    /**
     * The parameter shadows the filterText field, so the runnable captures the given text, not the
     * search view.
     */
    @Override
    protected void refreshAdapterFilter(final CharSequence filterText) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.refreshAdapterFilter(filterText);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    LocationsFragment_.super.refreshAdapterFilter(filterText);
                }

            }, 0L);
        }
    }

    /**
     * The message is captured as a final parameter and shown later when posted from a background
     * thread.
     */
    @Override
    protected void showEmptyMessage(final String message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showEmptyMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    LocationsFragment_.super.showEmptyMessage(message);
                }

            }, 0L);
        }
    }

    @Override
    protected void hideEmptyMessage() {
        // Same main-thread routing as the other overrides; callers off the main thread cannot rely
        // on the message being hidden on return.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideEmptyMessage();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    LocationsFragment_.super.hideEmptyMessage();
                }

            }, 0L);
        }
    }

    /**
     * Builds instances with arguments set before the fragment is attached, as
     * injectFragmentArguments_ reads them in onCreate.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<LocationsFragment_.FragmentBuilder_, LocationsFragment>
    {


        @Override
        public LocationsFragment build() {
            // The declared return type is the base fragment, but the instance is this subclass, so
            // the injection and view wiring still happen.
            LocationsFragment_ fragment_ = new LocationsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Writes into the builder's shared argument bundle; calling it twice keeps the last title.
         */
        public LocationsFragment_.FragmentBuilder_ title(String title) {
            args.putString(TITLE_ARG, title);
            return this;
        }

    }

}
