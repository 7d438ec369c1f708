/*
 * Wires InfoPagesFragment into the Android fragment lifecycle using AndroidAnnotations support
 * classes. onCreate injects services and the adapter, and onCreateView inflates or reuses the list
 * layout. Once the view exists, the view fields are bound and the after-views hooks run; those
 * fields are cleared again when the view is destroyed. Several UI-touching base methods are
 * overridden so that a call from any thread runs on the main thread. FragmentBuilder_ carries an
 * optional title through the fragment arguments, which init_ reads back before super.onCreate.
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
import com.pelnonix.schoolinfocore.adapter.InfoPageAdapter_;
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

public final class InfoPagesFragment_ extends InfoPagesFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Bundle key shared by FragmentBuilder_.title and injectFragmentArguments_. Changing one
     * without the other silently loses the title.
     */
    public final static String TITLE_ARG = "title";

    /**
     * Per-instance notifier. onCreate makes it the current one so init_ registers this fragment on
     * it, and onViewCreated later fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for BeanHolder. getBean returns null for a class that was never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    /**
     * init_ runs before super.onCreate, so fields are injected and afterInjectInfoPagesFragment
     * has run before the base classes see onCreate. Restoring the previous notifier afterwards
     * leaves any outer notifier as it was.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private View contentView_;

    /**
     * Returns null before onCreateView and after onDestroyView, so any lookup outside that window
     * yields null.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    /**
     * A view returned by a superclass takes precedence. fragment_generic_list is inflated only
     * when super returns null, and with attachToRoot false because the fragment manager attaches
     * it to the container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_generic_list, container, false);
        }
        return contentView_;
    }

    /**
     * The fragment can outlive its view on the back stack, so dropping every bound view reference
     * keeps it from holding the old hierarchy.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        this.filterText = null;
        this.filterContainer = null;
        this.emptyMessageHolder = null;
        this.emptyMessage = null;
        this.recyclerView = null;
        this.refreshLayout = null;
        this.randomSponsorBannerView = null;
    }

    /**
     * Registers for view binding, copies arguments into fields, then fetches service instances for
     * the host activity and an adapter tied to this fragment. afterInjectInfoPagesFragment must
     * come last because it uses infoPageAdapter.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        this.contentTrackerService = ContentTrackerService_.getInstance_(getActivity());
        this.organizationManager = OrganizationManager_.getInstance_(getActivity());
        this.appThemeService = AppThemeService_.getInstance_(getActivity());
        this.networkCheckerService = NetworkCheckerService_.getInstance_(getActivity());
        this.infoPageAdapter = InfoPageAdapter_.getInstance_(getActivity(), this);
        afterInjectInfoPagesFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Fires only after super.onViewCreated, when contentView_ already holds the layout from
        // onCreateView, so onViewChanged can find its views.
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static InfoPagesFragment_.FragmentBuilder_ builder() {
        return new InfoPagesFragment_.FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Binds every view field first, then runs the ancestor hooks before this class's.
     * afterViewsInfoPagesFragment needs recyclerView and sets up the adapter, so it must stay
     * last.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        this.filterText = ((SearchView) hasViews.internalFindViewById(R.id.genericListViewFilter));
        this.filterContainer = ((SiaShadowLayout) hasViews.internalFindViewById(R.id.genericListViewFilterContainer));
        this.emptyMessageHolder = ((SiaShadowLayout) hasViews.internalFindViewById(R.id.emptyMessageHolder));
        this.emptyMessage = ((TextView) hasViews.internalFindViewById(R.id.emptyMessage));
        this.recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.genericRecyclerView));
        this.refreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.genericListRefreshLayout));
        this.randomSponsorBannerView = ((RandomSponsorBannerView) hasViews.internalFindViewById(R.id.randomSponsorBannerView));
        afterViewsContentFragmentBase();
        afterViewsOfflineFragmentBase();
        afterViewsInfoPagesFragment();
    }

    /**
     * The title argument is optional. A missing bundle or key leaves the inherited title field
     * unchanged.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(TITLE_ARG)) {
                title = args_.getString(TITLE_ARG);
            }
        }
    }

    /**
     * On the main thread the base method runs at once. From any other thread it is posted to the
     * UI thread with zero delay, so the call returns before the work is done. Each override below
     * follows the same pattern.
     */
    @Override
    protected void setSponsorVisibility(final boolean show) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setSponsorVisibility(show);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    InfoPagesFragment_.super.setSponsorVisibility(show);
                }
            }, 0);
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
                    InfoPagesFragment_.super.forceHideSponsor();
                }
            }, 0);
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
                    InfoPagesFragment_.super.clearSearchFocus();
                }
            }, 0);
        }
    }

    @Override
    protected void refreshAdapterFilter(final CharSequence filterText) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.refreshAdapterFilter(filterText);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    InfoPagesFragment_.super.refreshAdapterFilter(filterText);
                }
            }, 0);
        }
    }

    @Override
    protected void showEmptyMessage(final String message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showEmptyMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    InfoPagesFragment_.super.showEmptyMessage(message);
                }
            }, 0);
        }
    }

    @Override
    protected void hideEmptyMessage() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideEmptyMessage();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    InfoPagesFragment_.super.hideEmptyMessage();
                }
            }, 0);
        }
    }

    /**
     * Collects arguments in the inherited args bundle. build returns a new InfoPagesFragment_
     * typed as InfoPagesFragment, and title is the only argument setter.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<InfoPagesFragment_.FragmentBuilder_, InfoPagesFragment>
    {


        @Override
        public InfoPagesFragment build() {
            InfoPagesFragment_ fragment_ = new InfoPagesFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public InfoPagesFragment_.FragmentBuilder_ title(String title) {
            args.putString(TITLE_ARG, title);
            return this;
        }

    }

}
