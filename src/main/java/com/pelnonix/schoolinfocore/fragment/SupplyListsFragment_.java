/*
 * Wires SupplyListsFragment into its lifecycle. onCreate installs this fragment's view notifier,
 * reads the title argument, obtains the adapter and shared services, and then calls
 * afterInjectSupplyListsFragment. onViewCreated triggers onViewChanged, which binds the recycler,
 * refresh layout and sponsor banner before the after-views hooks run. Unlike the items screen, no
 * parent method is moved to another thread here. The builder stores an optional title in the
 * arguments.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.SupplyListAdapter_;
import com.pelnonix.schoolinfocore.network.ApiClient_;
import com.pelnonix.schoolinfocore.service.ContentTrackerService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;
import com.pelnonix.schoolinfocore.service.Toaster_;
import com.pelnonix.schoolinfocore.view.RandomSponsorBannerView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SupplyListsFragment_
        extends SupplyListsFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    public static final String TITLE_ARG = "title";
    /**
     * Null outside the span between onCreateView and onDestroyView, so lookups then return null.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this notifier first makes the static registration in init_ land on it. The
        // prior notifier is restored after creation.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection and afterInjectSupplyListsFragment happen before super.onCreate, so the list
        // load starts and the info dialog may appear at that point.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends android.view.View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Uses the generic list layout when the base class provides no view.
            contentView_ = inflater.inflate(R.layout.fragment_generic_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Cleared so the destroyed views are not retained. onViewChanged binds fresh ones the next
        // time a view is created.
        recyclerView = null;
        refreshLayout = null;
        sponsorBanner = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        contentTrackerService = ContentTrackerService_.getInstance_(getActivity());
        // The adapter is obtained with the activity and this fragment.
        supplyListAdapter = SupplyListAdapter_.getInstance_(getActivity(), this);
        apiClient = ApiClient_.getInstance_(getActivity());
        organizationManager = OrganizationManager_.getInstance_(getActivity());
        preferencesManager = PreferencesManager_.getInstance_(getActivity());
        toaster = Toaster_.getInstance_(getActivity());
        afterInjectSupplyListsFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding runs only once the hierarchy exists, through onViewChanged.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    @SuppressWarnings({"unchecked", "TypeParameterUnusedInFormals"})
    public <T_ extends Object> T_ getBean(Class<T_> clazz) {
        // Class-keyed store, so an unknown class yields null.
        return (T_) beans_.get(clazz);
    }

    @Override
    public <T_ extends Object> void putBean(Class<T_> clazz, T_ bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.genericRecyclerView));
        refreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.genericListRefreshLayout));
        sponsorBanner = ((RandomSponsorBannerView) hasViews.internalFindViewById(R.id.randomSponsorBannerView));
        // The base hook runs first, then this fragment's, which uses the views bound just above.
        afterViewsContentFragmentBase();
        afterViewsSupplyListsFragment();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(TITLE_ARG)) {
                title = args_.getString(TITLE_ARG);
            }
        }
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, SupplyListsFragment> {

        @Override
        public SupplyListsFragment build() {
            // Builds this subclass so that injection runs, and hands it the collected arguments.
            SupplyListsFragment_ fragment_ = new SupplyListsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ title(String title) {
            // Read back into title by injectFragmentArguments_ during onCreate.
            args.putString(TITLE_ARG, title);
            return this;
        }

    }
}
