/*
 * Extends AddDistrictOrganizationsFragment with its AndroidAnnotations wiring. onCreate fills the
 * service and adapter fields. onCreateView inflates fragment_generic_list when the superclass
 * gives no view. onViewCreated then triggers onViewChanged, which looks up four views and calls
 * afterViewsAddDistrictOrganizationsFragment. The view fields are valid only from then until
 * onDestroyView clears them. fetchDistrictSetupModel is moved onto a background thread, and the
 * nested builder creates instances with their arguments attached.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.DistrictOrganizationAdapter_;
import com.pelnonix.schoolinfocore.infrastructure.SubscriptionService_;
import com.pelnonix.schoolinfocore.service.DistrictService_;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;
import com.pelnonix.schoolinfocore.view.RandomSponsorBannerView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddDistrictOrganizationsFragment_ extends AddDistrictOrganizationsFragment implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Collects this fragment as a listener during onCreate and later fires onViewChanged for it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs onViewChangedNotifier_ as the current static notifier so the registration in
        // init_ lands on it; the previous notifier is put back once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Fields are injected before super.onCreate, so anything the superclass does in onCreate
        // already sees them; getActivity() is attached by this point.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Yields null before onCreateView and after onDestroyView, so lookups then give null views
        // instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass wins; only a null result falls back to the generic list
        // layout, inflated with attachToRoot false because the fragment manager adds it to the
        // container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_generic_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the root and each bound view so the destroyed hierarchy is not held while the
        // fragment lives on; onViewChanged binds them again for the next view.
        contentView_ = null;
        randomSponsorBannerView = null;
        recyclerView = null;
        refreshLayout = null;
        mainContainer = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.preferencesManager = PreferencesManager_.getInstance_(getActivity());
        this.districtService = DistrictService_.getInstance_(getActivity());
        this.subscriptionService = SubscriptionService_.getInstance_(getActivity(), this);
        this.districtOrganizationAdapter = DistrictOrganizationAdapter_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, when contentView_ is already set by onCreateView, so the
        // lookups in onViewChanged can succeed.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Unchecked cast of whatever putBean stored under this class; a key never stored returns
        // null.
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup is null if the layout lacks that id; the after-views method runs only after all
        // four fields are assigned.
        randomSponsorBannerView = (RandomSponsorBannerView) hasViews.internalFindViewById(R.id.randomSponsorBannerView);
        recyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.genericRecyclerView);
        refreshLayout = (SwipeRefreshLayout) hasViews.internalFindViewById(R.id.genericListRefreshLayout);
        mainContainer = (FrameLayout) hasViews.internalFindViewById(R.id.genericListMainContainer);
        afterViewsAddDistrictOrganizationsFragment();
    }

    @Override
    protected void fetchDistrictSetupModel() {
        // The superclass body runs on a BackgroundExecutor thread with empty id, zero delay and
        // empty serial, so this call returns at once, before the setup model is fetched.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    AddDistrictOrganizationsFragment_.super.fetchDistrictSetupModel();
                } catch (Throwable e) {
                    // Any throwable is handed to the default uncaught exception handler rather
                    // than being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, AddDistrictOrganizationsFragment> {

        @Override
        public AddDistrictOrganizationsFragment build() {
            // build always yields this subclass, so the injection above applies, and the arguments
            // gathered by the builder become the fragment's arguments.
            AddDistrictOrganizationsFragment_ fragment_ = new AddDistrictOrganizationsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
