/*
 * Extends AddOrEditMyAssignmentClassFragment with its AndroidAnnotations wiring. onCreate reads
 * the optional title argument and fills two beans. onCreateView falls back to
 * fragment_add_or_edit_my_assignment_class when the superclass supplies no view. On onViewCreated
 * it binds the name field, hooks the save button to myAssignmentClassSaveClick and runs the two
 * after-views methods, the base one first. setSuggestions is rerouted onto the main thread so
 * calls from other threads reach the adapter there. The builder puts the title into the arguments
 * that init_ reads.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.model.dto.v2.ContactDataNode;
import com.pelnonix.schoolinfocore.service.ContentManager_;
import com.pelnonix.schoolinfocore.service.ContentTrackerService_;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddOrEditMyAssignmentClassFragment_ extends AddOrEditMyAssignmentClassFragment implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Argument key shared by the builder's title method and injectFragmentArguments_.
     */
    public static final String TITLE_ARG = "title";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current while init_ registers the listener, then restores
        // the earlier one after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null outside the view's lifetime, so lookups made then return null views.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null view from the superclass means this fragment's own layout is inflated, not
        // attached to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_add_or_edit_my_assignment_class, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // The name field is the only view kept in a field; the save button is held only by its
        // listener.
        myAssignmentClassName = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read before super.onCreate, so title is already set when the superclass
        // runs.
        injectFragmentArguments_();
        contentTrackerService = ContentTrackerService_.getInstance_(getActivity());
        // contentTrackerService is filled here next to contentManager, both looked up from the
        // activity.
        contentManager = ContentManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged for this fragment after the superclass has seen the view.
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
        myAssignmentClassName = (AutoCompleteTextView) hasViews.internalFindViewById(R.id.myAssignmentClassName);
        // The save button is looked up only to attach its listener; a layout without it gets no
        // handler.
        View myAssignmentClassSave = hasViews.internalFindViewById(R.id.myAssignmentClassSave);
        if (myAssignmentClassSave != null) {
            myAssignmentClassSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddOrEditMyAssignmentClassFragment_.this.myAssignmentClassSaveClick();
                }
            });
        }
        // The base class's after-views step runs before this class's, which fills the name and the
        // suggestions.
        afterViewsContentFragmentBase();
        afterViewsAddOrEditMyAssignmentClassFragment();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no arguments or no title key, title keeps whatever value it had.
        if (args_ != null) {
            if (args_.containsKey(TITLE_ARG)) {
                title = args_.getString(TITLE_ARG);
            }
        }
    }

    @Override
    protected void setSuggestions(final List<ContactDataNode> contacts) {
        // On the main thread the body runs at once; from any other thread it is posted with empty
        // id and zero delay, so the call returns before the adapter changes.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setSuggestions(contacts);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    // Reaches the body in AddOrEditMyAssignmentClassFragment directly; this
                    // runnable already runs on the main thread.
                    AddOrEditMyAssignmentClassFragment_.super.setSuggestions(contacts);
                }
            }, 0L);
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, AddOrEditMyAssignmentClassFragment> {

        @Override
        public AddOrEditMyAssignmentClassFragment build() {
            // Always builds this subclass, so the wiring above applies to fragments made by the
            // builder.
            AddOrEditMyAssignmentClassFragment_ fragment_ = new AddOrEditMyAssignmentClassFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Stores the title in the arguments; it only takes effect when onCreate reads them.
         */
        public FragmentBuilder_ title(String title) {
            args.putString(TITLE_ARG, title);
            return this;
        }
    }
}
