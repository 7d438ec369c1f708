/*
 * Subclass of PortalExternalSchoolsFragment that supplies its services, fragment argument and
 * views, and moves some base methods onto other threads through AndroidAnnotations executors.
 * onCreate runs init_, which injects the argument and services and then calls
 * afterInjectPortalExternalSchoolsFragment. onViewCreated then fires onViewChanged, which binds
 * the four views before afterViewsPortalExternalSchoolsFragment runs. getStates and filterItems
 * run the base code on a background executor, while setupStatePicker is forced back onto the main
 * thread, so the picker that background work builds is set up on the UI thread.
 */
package com.pelnonix.schoolinfocore.fragment.portal;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;

import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.ExternalSchoolAdapter_;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.ExternalSchoolService_;
import com.pelnonix.schoolinfocore.widget.HorizontalPicker;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PortalExternalSchoolsFragment_ extends PortalExternalSchoolsFragment implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Bundle key read by injectFragmentArguments_ and written by FragmentBuilder_.filterText.
     */
    public static final String FILTER_TEXT_ARG = "filterText";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    public PortalExternalSchoolsFragment_() {
    }

    public void onCreate(Bundle savedInstanceState) {
        // The fragment's own notifier is made current while init_ registers this fragment as a
        // listener, so onViewChanged is tied to this fragment's notifier; the previous notifier is
        // restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the services exist and afterInject has already run
        // when the base onCreate executes.
        this.init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, because every lookup goes
        // through contentView_.
        return this.contentView_ == null?null:(T) this.contentView_.findViewById(id);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if(this.contentView_ == null) {
            // The layout is inflated only when the base class supplies no view of its own.
            this.contentView_ = inflater.inflate(R.layout.fragment_external_schools, container, false);
        }

        return this.contentView_;
    }

    public void onDestroyView() {
        super.onDestroyView();
        // The view and the view fields are cleared once the view is destroyed; a later
        // onCreateView and onViewChanged bind them again.
        this.contentView_ = null;
        this.searchView = null;
        this.statePicker = null;
        this.schoolListView = null;
        this.emptyView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.injectFragmentArguments_();
        this.externalSchoolService = ExternalSchoolService_.getInstance_(this.getActivity());
        this.externalSchoolAdapter = ExternalSchoolAdapter_.getInstance_(this.getActivity(), this);
        this.appThemeService = AppThemeService_.getInstance_(this.getActivity());
        // Runs last because it reads externalSchoolService and sets the listener on
        // externalSchoolAdapter, both assigned just above.
        this.afterInjectPortalExternalSchoolsFragment();
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which finds the views inside the contentView_ set in
        // onCreateView.
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public <T> T getBean(Class<T> clazz) {
        return (T)this.beans_.get(clazz);
    }

    public <T> void putBean(Class<T> clazz, T bean) {
        this.beans_.put(clazz, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        this.searchView = (SearchView)hasViews.internalFindViewById(R.id.externalSchoolSearchView);
        this.statePicker = (HorizontalPicker)hasViews.internalFindViewById(R.id.externalSchoolStatePicker);
        this.schoolListView = (FastScrollRecyclerView)hasViews.internalFindViewById(R.id.externalSchoolListView);
        this.emptyView = (LinearLayout)hasViews.internalFindViewById(R.id.externalSchoolEmptyView);
        this.afterViewsPortalExternalSchoolsFragment();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = this.getArguments();
        // Without the key, filterText keeps its current value, which is null on a fresh fragment.
        if(args_ != null && args_.containsKey("filterText")) {
            this.filterText = args_.getString("filterText");
        }

    }

    protected void setupStatePicker(final String[] states) {
        // On the main thread the base method runs directly; on any other thread it is posted to
        // the UI thread with no delay.
        if(Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setupStatePicker(states);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                public void run() {
                    PortalExternalSchoolsFragment_.super.setupStatePicker(states);
                }
            }, 0L);
        }
    }

    protected void filterItems(final String newText) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    PortalExternalSchoolsFragment_.super.filterItems(newText);
                } catch (Throwable e) {
                    // Any throwable from the background work goes to the default uncaught
                    // exception handler instead of being lost in the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }
        });
    }

    protected void getStates() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    PortalExternalSchoolsFragment_.super.getStates();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }
        });
    }

    public static class FragmentBuilder_ extends FragmentBuilder<PortalExternalSchoolsFragment_.FragmentBuilder_, PortalExternalSchoolsFragment> {
        public FragmentBuilder_() {
        }

        public PortalExternalSchoolsFragment build() {
            // The builder's bundle becomes the fragment's arguments, which
            // injectFragmentArguments_ reads back during onCreate.
            PortalExternalSchoolsFragment_ fragment_ = new PortalExternalSchoolsFragment_();
            fragment_.setArguments(this.args);
            return fragment_;
        }

        public PortalExternalSchoolsFragment_.FragmentBuilder_ filterText(String filterText) {
            this.args.putString("filterText", filterText);
            return this;
        }
    }
}
