/*
 * Subclass of MyAssignmentsFragment that injects the title argument, the adapter and the
 * preferences service in onCreate, and keeps the root view for lookups. Once the view exists, it
 * binds the calendar container, list and view-mode button, and attaches click handlers to the Add
 * and view-mode buttons. Then it runs the base hook and afterViewsMyAssignmentsFragment.
 * FragmentBuilder_ creates instances carrying a title.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.MyAssignmentAdapter_;
import com.pelnonix.schoolinfocore.service.ContentTrackerService_;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyAssignmentsFragment_ extends MyAssignmentsFragment implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * The builder writes this key and injectFragmentArguments_ reads it.
     */
    public static final String TITLE_ARG = "title";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this instance's notifier lets init_ register the fragment as its own view
        // listener. The previous notifier comes back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when no view exists.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Inflated only when the superclass supplied no view, left unattached for the fragment
        // manager.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_my_assignments, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The bound views are cleared, and onViewChanged binds fresh ones next time. The adapter
        // and caldroidFragment fields in the superclass are not touched.
        super.onDestroyView();
        contentView_ = null;
        myAssignmentsCalendar = null;
        myAssignmentsList = null;
        myAssignmentsViewMode = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        contentTrackerService = ContentTrackerService_.getInstance_(getActivity());
        // The adapter is fetched with both the activity and this fragment. The preferences service
        // comes from the activity, before super.onCreate.
        myAssignmentAdapter = MyAssignmentAdapter_.getInstance_(getActivity(), this);
        preferencesManager = PreferencesManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires the listener registered in init_ once the superclass's onViewCreated is done.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Returns null for a class that was never put; a repeated putBean replaces the earlier
        // value.
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These must be bound before afterViewsMyAssignmentsFragment, which uses the list, button
        // and calendar container.
        myAssignmentsCalendar = (FrameLayout) hasViews.internalFindViewById(R.id.myAssignmentsCalendar);
        myAssignmentsList = (RecyclerView) hasViews.internalFindViewById(R.id.myAssignmentsList);
        myAssignmentsViewMode = (Button) hasViews.internalFindViewById(R.id.myAssignmentsViewMode);
        // The Add button is not kept as a field; it is only looked up to attach its handler. A
        // layout without it simply gets no handler.
        View myAssignmentsAdd = hasViews.internalFindViewById(R.id.myAssignmentsAdd);
        if (myAssignmentsAdd != null) {
            myAssignmentsAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyAssignmentsFragment_.this.myAssignmentsAddClick();
                }
            });
        }
        // The view-mode button's handler is attached only when the button was found.
        if (myAssignmentsViewMode != null) {
            myAssignmentsViewMode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyAssignmentsFragment_.this.myAssignmentsViewModeClick();
                }
            });
        }
        // Handlers are attached before the hooks. The base hook runs before the assignments hook.
        afterViewsContentFragmentBase();
        afterViewsMyAssignmentsFragment();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // A missing bundle or key leaves the title unchanged.
            if (args_.containsKey(TITLE_ARG)) {
                title = args_.getString(TITLE_ARG);
            }
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, MyAssignmentsFragment> {

        @Override
        public MyAssignmentsFragment build() {
            // Returns the subclass so the injection runs.
            MyAssignmentsFragment_ fragment_ = new MyAssignmentsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ title(String title) {
            args.putString(TITLE_ARG, title);
            return this;
        }
    }
}
