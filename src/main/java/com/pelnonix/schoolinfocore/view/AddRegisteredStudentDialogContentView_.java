/*
 * Subclass that wires AddRegisteredStudentDialogContentView up. The constructor fetches the
 * service singletons and registers for view changes. build then inflates the layout, and the
 * change notification binds every view, attaches the save click and runs the after-views hook.
 * Create instances through build so the views exist before init is called.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddRegisteredStudentDialogContentView_
    extends AddRegisteredStudentDialogContentView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating twice, since onFinishInflate can run from build and again from the
     * framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AddRegisteredStudentDialogContentView_(Context context) {
        super(context);
        init_();
    }

    public static AddRegisteredStudentDialogContentView build(Context context) {
        AddRegisteredStudentDialogContentView_ instance = new AddRegisteredStudentDialogContentView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_add_registered_student_dialog, this);
            // Calls onViewChanged on this instance, binding the fields right after inflation.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to whichever notifier is current globally, so this instance's notifier
        // is swapped in and the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        organizationManager = OrganizationManager_.getInstance_(getContext());
        appThemeService = AppThemeService_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        nameInput = ((EditText) hasViews.internalFindViewById(R.id.addStudentName));
        studentIdInput = ((EditText) hasViews.internalFindViewById(R.id.addStudentStudentId));
        gradeInput = ((EditText) hasViews.internalFindViewById(R.id.addStudentGrade));
        relationshipSpinner = ((Spinner) hasViews.internalFindViewById(R.id.addStudentRelationship));
        errorText = ((TextView) hasViews.internalFindViewById(R.id.addStudentError));
        saveButton = ((Button) hasViews.internalFindViewById(R.id.addStudentSave));
        // If the layout has no save button, no click handler is wired.
        if (saveButton != null) {
            saveButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    AddRegisteredStudentDialogContentView_.this.onSaveClick();
                }

            }
            );
        }
        // Runs last, so the theme and error-hiding code see every field bound.
        afterViewsAddRegisteredStudentDialogContentView();
    }

}
