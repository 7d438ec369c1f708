/*
 * Dialog body that collects a student's name, ID, grade and relationship, then hands the result
 * back over the event bus instead of returning it. init must run after the views are bound: it
 * reads the registration options, hides disabled fields, fills the relationship spinner and, when
 * editing, pre-fills the fields. On save, the visible fields are checked against the options'
 * required flags. Then an add event, or an edit event carrying the list index, is posted and the
 * dialog is dismissed.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.RegistrationSpinnerAdapter;
import com.pelnonix.schoolinfocore.event.RegisteredStudentAddEvent;
import com.pelnonix.schoolinfocore.event.RegisteredStudentEditCompletedEvent;
import com.pelnonix.schoolinfocore.model.dto.v2.RegisteredStudent;
import com.pelnonix.schoolinfocore.model.dto.v2.RegistrationOptionSet;
import com.pelnonix.schoolinfocore.model.dto.v2.RegistrationOptions;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * Content of the dialog that adds a student to (or edits one of) the students of a registering user.
 */
@EViewGroup(R.layout.view_add_registered_student_dialog)
public class AddRegisteredStudentDialogContentView extends LinearLayout {

    @Bean
    protected OrganizationManager organizationManager;

    @Bean
    protected AppThemeService appThemeService;

    @ViewById(R.id.addStudentName)
    protected EditText nameInput;

    @ViewById(R.id.addStudentStudentId)
    protected EditText studentIdInput;

    @ViewById(R.id.addStudentGrade)
    protected EditText gradeInput;

    @ViewById(R.id.addStudentRelationship)
    protected Spinner relationshipSpinner;

    @ViewById(R.id.addStudentError)
    protected TextView errorText;

    @ViewById(R.id.addStudentSave)
    protected Button saveButton;

    /**
     * Set by init and read by onSaveClick. A null studentIndex means adding, and any value means
     * editing that position.
     */
    private MaterialDialog dialog;
    private RegistrationOptions registrationOptions;
    private Integer studentIndex;

    public AddRegisteredStudentDialogContentView(Context context) {
        super(context);
    }

    @AfterViews
    protected void afterViewsAddRegisteredStudentDialogContentView() {
        // The error line starts hidden and appears only after a failed save.
        appThemeService.setDialogButtonTheme(saveButton);
        errorText.setVisibility(GONE);
    }

    /**
     * @param roleId       the app role the user registers with (the student fields do not depend on it)
     * @param student      the student to edit, null to add a new one
     * @param studentIndex the position of the edited student in the list
     */
    public void init(MaterialDialog dialog, int roleId, RegisteredStudent student, Integer studentIndex) {
        this.dialog = dialog;
        this.studentIndex = studentIndex;
        // Kept for onSaveClick, which relies on init having run first.
        registrationOptions = organizationManager.getAppSettings().getAuthOptions().getRegistrationOptions();

        // These visibilities also decide later which fields onSaveClick validates and, for the
        // spinner, whether a relationship is sent.
        studentIdInput.setVisibility(registrationOptions.showStudentStudentId() ? VISIBLE : GONE);
        gradeInput.setVisibility(registrationOptions.showStudentGrade() ? VISIBLE : GONE);
        relationshipSpinner.setVisibility(registrationOptions.showRelationshipToStudent() ? VISIBLE : GONE);

        // A null relationship list gives an empty adapter, so the spinner has nothing to select.
        List<RegistrationOptionSet> relationships = registrationOptions.getStudentRelationships() != null
                ? registrationOptions.getStudentRelationships() : new ArrayList<>();
        relationshipSpinner.setAdapter(new RegistrationSpinnerAdapter<>(getContext(), relationships));

        // Edit mode only. The ID and grade are filled even if their inputs are hidden.
        if (student != null) {
            nameInput.setText(student.getName());
            studentIdInput.setText(student.getStudentId());
            gradeInput.setText(student.getGrade());
            if (student.getRelationship() != null) {
                // Selects the first option whose id matches. With no match, the spinner keeps its
                // default position.
                for (int i = 0; i < relationships.size(); i++) {
                    if (relationships.get(i).getId() == student.getRelationship().getId()) {
                        relationshipSpinner.setSelection(i);
                        break;
                    }
                }
            }
        }
    }

    @Click(R.id.addStudentSave)
    protected void onSaveClick() {
        String name = nameInput.getText().toString().trim();
        String studentId = studentIdInput.getText().toString().trim();
        String grade = gradeInput.getText().toString().trim();
        // A hidden spinner yields null here whatever it holds, so a relationship is sent only when
        // the options show the spinner.
        RegistrationOptionSet relationship = relationshipSpinner.getVisibility() == VISIBLE
                ? (RegistrationOptionSet) relationshipSpinner.getSelectedItem() : null;

        // The name is checked whenever it is required. The other three are checked only when their
        // input is visible, so a hidden but required grade is not enforced.
        if ((registrationOptions.isStudentNameRequired() && StringUtils.isNullOrEmpty(name))
                || (isShown(studentIdInput) && registrationOptions.isStudentStudentIdRequired() && StringUtils.isNullOrEmpty(studentId))
                || (isShown(gradeInput) && registrationOptions.isStudentGradeRequired() && StringUtils.isNullOrEmpty(grade))
                || (isShown(relationshipSpinner) && registrationOptions.isRelationshipToStudentRequired() && relationship == null)) {
            errorText.setText(R.string.required);
            errorText.setVisibility(VISIBLE);
            return;
        }

        // Built fresh on each save from trimmed values; hidden ID or grade inputs still contribute
        // their text.
        RegisteredStudent student = new RegisteredStudent(name, studentId, grade, relationship);
        // Bus listeners decide what to do with the student; this view keeps no list of its own.
        if (studentIndex == null) {
            Bus.post(new RegisteredStudentAddEvent(student));
        } else {
            Bus.post(new RegisteredStudentEditCompletedEvent(student, studentIndex));
        }

        // The dialog stays open on a validation failure and is dismissed only after an event is
        // posted.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Checks only this view's own visibility, not whether its parents are shown.
     */
    private static boolean isShown(View view) {
        return view.getVisibility() == VISIBLE;
    }
}
