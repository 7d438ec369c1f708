/*
 * Extends AddOrEditMyAssignmentFragment with its AndroidAnnotations wiring. onCreate injects the
 * title argument and three beans, and onCreateView falls back to inflating
 * fragment_add_or_edit_my_assignment. onViewCreated triggers onViewChanged, which binds the seven
 * view fields and attaches the five click handlers. It then runs the base after-views method and
 * then afterViewsAddOrEditMyAssignmentFragment, which reads those fields and so must come after
 * the binding. onDestroyView clears every bound field, so the same instance can build its views
 * again when the user returns from the class editor.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.infrastructure.ShareDialogFactory_;
import com.pelnonix.schoolinfocore.service.ContentTrackerService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddOrEditMyAssignmentFragment_ extends AddOrEditMyAssignmentFragment implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Argument key written by the builder's title method and read in injectFragmentArguments_.
     */
    public static final String TITLE_ARG = "title";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps this fragment's notifier current only while init_ registers and super.onCreate
        // runs, then restores the one that was there before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null outside the view's lifetime, so a lookup made then gives a null view.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only a null result from the superclass leads to inflating this fragment's own layout,
        // with attachToRoot false.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_add_or_edit_my_assignment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The superclass runs first, releasing its ORMLite helper, and only then are the view
        // fields cleared.
        super.onDestroyView();
        // Clearing the root and each field keeps the old hierarchy from being held while the
        // fragment waits on the back stack.
        contentView_ = null;
        myAssignmentName = null;
        myAssignmentNotes = null;
        myAssignmentType = null;
        myAssignmentClass = null;
        myAssignmentDate = null;
        myAssignmentDelete = null;
        myAssignmentShare = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read before super.onCreate, so title is already set when the superclass
        // runs.
        injectFragmentArguments_();
        contentTrackerService = ContentTrackerService_.getInstance_(getActivity());
        organizationManager = OrganizationManager_.getInstance_(getActivity());
        // The share dialog factory also receives this fragment, while the two services are looked
        // up from the activity only.
        shareDialogFactory = ShareDialogFactory_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged once the superclass has handled the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Unchecked cast of the value putBean stored under this class, or null if there is none.
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        myAssignmentName = (EditText) hasViews.internalFindViewById(R.id.myAssignmentName);
        myAssignmentNotes = (EditText) hasViews.internalFindViewById(R.id.myAssignmentNotes);
        myAssignmentType = (Spinner) hasViews.internalFindViewById(R.id.myAssignmentType);
        myAssignmentClass = (Spinner) hasViews.internalFindViewById(R.id.myAssignmentClass);
        myAssignmentDate = (DatePicker) hasViews.internalFindViewById(R.id.myAssignmentDate);
        myAssignmentDelete = (Button) hasViews.internalFindViewById(R.id.myAssignmentDelete);
        myAssignmentShare = (Button) hasViews.internalFindViewById(R.id.myAssignmentShare);
        // The add and edit class buttons stay local: they are needed only for their listeners, and
        // a missing one gets no handler.
        View myAssignmentAddClass = hasViews.internalFindViewById(R.id.myAssignmentAddClass);
        if (myAssignmentAddClass != null) {
            myAssignmentAddClass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddOrEditMyAssignmentFragment_.this.myAssignmentAddClassClick();
                }
            });
        }
        View myAssignmentEditClass = hasViews.internalFindViewById(R.id.myAssignmentEditClass);
        if (myAssignmentEditClass != null) {
            myAssignmentEditClass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddOrEditMyAssignmentFragment_.this.myAssignmentEditClassClick();
                }
            });
        }
        View myAssignmentSave = hasViews.internalFindViewById(R.id.myAssignmentSave);
        if (myAssignmentSave != null) {
            myAssignmentSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddOrEditMyAssignmentFragment_.this.myAssignmentSaveClick();
                }
            });
        }
        // Delete and share use the fields just bound, so their listeners are attached even when
        // afterViews hides the buttons.
        if (myAssignmentDelete != null) {
            myAssignmentDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddOrEditMyAssignmentFragment_.this.myAssignmentDeleteClick();
                }
            });
        }
        if (myAssignmentShare != null) {
            myAssignmentShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddOrEditMyAssignmentFragment_.this.myAssignmentShareClick();
                }
            });
        }
        // Base after-views first, then the assignment form, so the form is filled on top of
        // whatever the base prepares.
        afterViewsContentFragmentBase();
        afterViewsAddOrEditMyAssignmentFragment();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no arguments or no title key, title is left unchanged.
        if (args_ != null) {
            if (args_.containsKey(TITLE_ARG)) {
                title = args_.getString(TITLE_ARG);
            }
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, AddOrEditMyAssignmentFragment> {

        @Override
        public AddOrEditMyAssignmentFragment build() {
            // Always builds this subclass, so fragments from the builder get the wiring above.
            AddOrEditMyAssignmentFragment_ fragment_ = new AddOrEditMyAssignmentFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Stores the title in the arguments; onCreate applies it, not build.
         */
        public FragmentBuilder_ title(String title) {
            args.putString(TITLE_ARG, title);
            return this;
        }
    }
}
