/*
 * Attaches dependencies, layout and view bindings to RegisterStudentInfoFragment. onCreate makes
 * this class's notifier current, registers the fragment with it and fetches the four services,
 * then restores the previous notifier. onCreateView keeps a view supplied by the parent or
 * inflates fragment_register_student_info. onViewCreated then fires the notifier, which calls
 * onViewChanged to bind the views, hook up the add button and run the afterViews hook.
 * onDestroyView clears every view reference, and the nested builder returns new instances carrying
 * its arguments.
 */
package com.pelnonix.schoolinfocore.fragment.login.register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.RegisteredStudentAdapter_;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.ConfirmDialogService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RegisterStudentInfoFragment_
    extends RegisterStudentInfoFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    /**
     * Holds the listeners registered during onCreate, and is fired once per view creation in
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean and putBean with one object per class key; a second put for the same class
     * replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ must run while this notifier is the current one so that the registration lands
        // here; restoring the old one afterwards keeps other components from registering with this
        // fragment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so lookups outside that window
        // bind nothing.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Fallback for when the parent supplies no view; attachToRoot is false because the
            // fragment manager adds the view to the container itself.
            contentView_ = inflater.inflate(R.layout.fragment_register_student_info, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops references into the destroyed view tree; onViewChanged reassigns them when a new
        // view is created.
        contentView_ = null;
        this.title = null;
        this.errorMessage = null;
        this.studentList = null;
        this.addButton = null;
        this.emptyMessageContainer = null;
        this.emptyMessageIcon = null;
        this.emptyMessageStart = null;
        this.emptyMessageEnd = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        confirmDialogService = ConfirmDialogService_.getInstance_(getActivity());
        organizationManager = OrganizationManager_.getInstance_(getActivity());
        appThemeService = AppThemeService_.getInstance_(getActivity());
        adapter = RegisteredStudentAdapter_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so the parent's own setup is finished before views are
        // bound and the afterViews hook runs.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static RegisterStudentInfoFragment_.FragmentBuilder_ builder() {
        return new RegisterStudentInfoFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T >T getBean(Class<T> beanClass) {
        // Unchecked cast; returns null when no bean was put for that class.
        return ((T)beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        title = ((TextView) hasViews.internalFindViewById(R.id.registerStudentsTitle));
        errorMessage = ((TextView) hasViews.internalFindViewById(R.id.registerStudentsError));
        studentList = ((RecyclerView) hasViews.internalFindViewById(R.id.registerStudentsList));
        addButton = ((FloatingActionButton) hasViews.internalFindViewById(R.id.registerStudentsAddButton));
        emptyMessageContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.registerStudentsEmptyContainer));
        emptyMessageIcon = ((ImageView) hasViews.internalFindViewById(R.id.registerStudentsEmptyIcon));
        emptyMessageStart = ((TextView) hasViews.internalFindViewById(R.id.registerStudentsEmptyStart));
        emptyMessageEnd = ((TextView) hasViews.internalFindViewById(R.id.registerStudentsEmptyEnd));
        // Guards against a layout without the add button, which would leave the lookup null.
        if (addButton != null) {
            addButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    RegisterStudentInfoFragment_.this.onAddClick();
                }
            }
            );
        }
        // Called last, so the hook can use every bound view along with the adapter and services
        // set in init_.
        afterViewsRegisterStudentInfoFragment();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<RegisterStudentInfoFragment_.FragmentBuilder_, RegisterStudentInfoFragment>
    {


        @Override
        public RegisterStudentInfoFragment build() {
            // Always creates this subclass so the wiring above is in place, and hands it the
            // arguments collected by the builder.
            RegisterStudentInfoFragment_ fragment_ = new RegisterStudentInfoFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
