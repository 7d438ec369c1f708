/*
 * A concrete EventListFragment that fills in its fields and thread rules. During onCreate it
 * fetches the grouped adapter, the theme, organization and tracking services, and the title
 * argument. Once the view exists, it finds the list, the empty view, the search box and its
 * container, then runs the base and list setup hooks. initEventListData is moved to a background
 * executor, while enableFilter and clearSearchFocus are forced onto the main thread. A builder
 * creates instances that carry a title argument.
 */
package com.pelnonix.schoolinfocore.fragment.events;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.GroupedEventAdapter_;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.ContentTrackerService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.view.SiaShadowLayout;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EventListFragment_
    extends EventListFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{


    /**
     * Bundle key shared by the builder's title() and injectFragmentArguments_.
     */
    public final static String TITLE_ARG = "title";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped only around init_, so the listener registers on this fragment's
        // notifier; the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Yields null outside the span between onCreateView and onDestroyView.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment_event_list layout is inflated only when the parent supplies no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_event_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // All four view references are cleared with the root, so none outlive the destroyed view;
        // the parent's null checks on eventFilter and eventFilterContainer depend on this.
        super.onDestroyView();
        contentView_ = null;
        eventsListView = null;
        eventListEmptyView = null;
        eventFilter = null;
        eventFilterContainer = null;
    }

    /**
     * Runs before super.onCreate, so services and title are set before the parent's own creation
     * steps.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        contentTrackerService = ContentTrackerService_.getInstance_(getActivity());
        eventListAdapter = GroupedEventAdapter_.getInstance_(getActivity(), this);
        appThemeService = AppThemeService_.getInstance_(getActivity());
        organizationManager = OrganizationManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged for each new view, so setup reruns after every view rebuild.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        return ((T) beans_.get(key));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        eventsListView = ((RecyclerView) hasViews.internalFindViewById(R.id.eventsListView));
        eventListEmptyView = ((SiaShadowLayout) hasViews.internalFindViewById(R.id.eventsListEmptyView));
        eventFilter = ((SearchView) hasViews.internalFindViewById(R.id.eventFilter));
        eventFilterContainer = ((SiaShadowLayout) hasViews.internalFindViewById(R.id.eventFilterContainer));
        // Base setup first, then list setup, which uses the four views bound just above.
        afterViewsContentFragmentBase();
        afterViewsEventListFragment();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // title stays unchanged when there are no arguments or no title key.
            if (args_.containsKey(TITLE_ARG)) {
                title = args_.getString(TITLE_ARG);
            }
        }
    }

    @Override
    protected void enableFilter() {
        // The adapter's callback may come from any thread. Off the main thread the call is posted
        // there with no delay before it touches the views.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.enableFilter();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    EventListFragment_.super.enableFilter();
                }
            }, 0L);
        }
    }

    @Override
    protected void clearSearchFocus() {
        // Same main-thread rule as enableFilter, because clearing focus touches views.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.clearSearchFocus();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    EventListFragment_.super.clearSearchFocus();
                }
            }, 0L);
        }
    }

    @Override
    protected void initEventListData() {
        // Runs the event filtering on a background thread, so afterViewsEventListFragment returns
        // before the data is loaded. Any throwable is handed to the default uncaught exception
        // handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    EventListFragment_.super.initEventListData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, EventListFragment>
    {


        @Override
        public EventListFragment build() {
            EventListFragment_ fragment_ = new EventListFragment_();
            // Arguments gathered by title() are attached before the fragment is returned.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ title(String title) {
            args.putString(TITLE_ARG, title);
            return this;
        }

    }

}
