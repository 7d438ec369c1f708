/*
 * Lets the user build a list of students for registration. The add button opens a dialog in add
 * mode, and edit requests reopen it in edit mode. Results and list changes arrive as Bus events
 * and are applied to the RegisteredStudentAdapter. The fragment is registered on the Bus only
 * between onResume and onPause, so events outside that window are not handled here. validate
 * requires at least one student when the registration options mark the student name as required,
 * and fillRegistrationParams passes the adapter's students into the request.
 */
package com.pelnonix.schoolinfocore.fragment.login.register;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.RegisteredStudentAdapter;
import com.pelnonix.schoolinfocore.adapter.recyclerview.WorkaroundLinearLayoutManager;
import com.pelnonix.schoolinfocore.event.RegisteredStudentAddEvent;
import com.pelnonix.schoolinfocore.event.RegisteredStudentEditCompletedEvent;
import com.pelnonix.schoolinfocore.event.RegisteredStudentEditEvent;
import com.pelnonix.schoolinfocore.event.RegisteredStudentListSizeChangedEvent;
import com.pelnonix.schoolinfocore.event.RegisteredStudentRemoveEvent;
import com.pelnonix.schoolinfocore.model.dto.v2.AppTheme;
import com.pelnonix.schoolinfocore.model.dto.v2.RegisterAppUser;
import com.pelnonix.schoolinfocore.model.dto.v2.RegisteredStudent;
import com.pelnonix.schoolinfocore.model.dto.v2.RegistrationOptions;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.service.ConfirmDialogService;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.util.ImageUtils;
import com.pelnonix.schoolinfocore.view.AddRegisteredStudentDialogContentView;
import com.pelnonix.schoolinfocore.view.AddRegisteredStudentDialogContentView_;
import com.pelnonix.schoolinfocore.view.recyclerview.SimpleDividerItemDecoration;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegisterStudentInfoFragment extends RegisterStepFragmentBase {
    protected TextView title;

    protected TextView errorMessage;

    protected RecyclerView studentList;

    protected FloatingActionButton addButton;

    protected LinearLayout emptyMessageContainer;

    protected ImageView emptyMessageIcon;

    protected TextView emptyMessageStart;

    protected TextView emptyMessageEnd;

    protected ConfirmDialogService confirmDialogService;

    protected OrganizationManager organizationManager;

    protected AppThemeService appThemeService;

    protected RegisteredStudentAdapter adapter;

    /**
     * A null student and a null index select add mode.
     */
    protected void onAddClick() {
        showAddOrEditStudentDialog(null, null);
    }

    /**
     * A non-null student switches both the icon and the title to edit mode. The student and its
     * index are handed to the content view, and edits come back through
     * onRegisteredStudentEditCompleted, which applies them at the event's index.
     */
    protected void showAddOrEditStudentDialog(RegisteredStudent student, Integer studentIndex) {
        AppTheme appTheme = organizationManager.getAppTheme();

        // Change which icon is used to signify Add or Edit
        int iconResource = R.drawable.baseline_person_add_white_24;
        if (student != null) {
            iconResource = R.drawable.baseline_edit_white_24;
        }
        // The round icon uses the navbar color for its background and the navbar text color for
        // its glyph.
        Drawable dialogIcon = ImageUtils.getRoundIcon(loginActivity, iconResource, 12, appTheme.getNavbarColor(), appTheme.getNavbarTextColor());

        AddRegisteredStudentDialogContentView contentView = AddRegisteredStudentDialogContentView_.build(loginActivity);
        // Change Dialog title and icon based on its purpose - Add or Edit
        MaterialDialog dialog = new MaterialDialog.Builder(loginActivity)
                .title(student == null ? R.string.add_student : R.string.edit_student)
                .icon(dialogIcon)
                .customView(contentView, true)
                .cancelable(true)
                .build();
        // init runs after build so the content view receives the finished dialog, along with the
        // selected role id.
        contentView.init(dialog, getSelectedRoleId(), student, studentIndex);
        dialog.show();
    }

    /**
     * Skipped while paused. Column visibility for student id, grade and relationship is taken from
     * the registration options before the adapter is attached to the list.
     */
    protected void afterViewsRegisterStudentInfoFragment() {
        if(paused){
            return;
        }

        AppTheme appTheme = appThemeService.getCurrentAppTheme();
        RegistrationOptions registrationOptions = loginActivity.getAuthOptions().getRegistrationOptions();
        appThemeService.setThemeForFloatingButton(addButton, true);

        studentList.setLayoutManager(new WorkaroundLinearLayoutManager(loginActivity, LinearLayoutManager.VERTICAL, false));
        adapter.setShowStudentId(registrationOptions.showStudentStudentId());
        adapter.setShowGrade(registrationOptions.showStudentGrade());
        adapter.setShowRelationship(registrationOptions.showRelationshipToStudent());
        studentList.setAdapter(adapter);
        studentList.addItemDecoration(new SimpleDividerItemDecoration(loginActivity, appTheme.getNavbarTextColor()));

        title.setTextColor(appTheme.getNavbarTextColor());

        emptyMessageStart.setTextColor(appTheme.getNavbarTextColor());
        emptyMessageEnd.setTextColor(appTheme.getNavbarTextColor());
        emptyMessageIcon.setColorFilter(appTheme.getNavbarTextColor());
    }

    @Override
    public boolean validate() {
        RegistrationOptions registrationOptions = loginActivity.getAuthOptions().getRegistrationOptions();
        // For example, if names are required and no students are added, the error is shown and
        // false is returned. If names are not required, an empty list passes.
        if (registrationOptions.isStudentNameRequired() && adapter.getItemCount() == 0) {
            errorMessage.setVisibility(View.VISIBLE);
            return false;
        }

        errorMessage.setVisibility(View.GONE);
        return true;
    }

    @Override
    public void fillRegistrationParams(RegisterAppUser registerAppUser) {
        // Passes whatever list the adapter currently reports.
        registerAppUser.setStudents(adapter.getStudents());
    }

    @Override
    public void refresh() {
        // nothing to refresh
    }

    @Override
    public void onResume() {
        // Registration is paired with unregistering in onPause, so dialog results are handled only
        // while the fragment is resumed.
        super.onResume();
        Bus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Bus.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegisteredStudentAdd(RegisteredStudentAddEvent event) {
        // The null checks drop events that arrive before the adapter and list are bound. The error
        // is hidden because the list now holds at least one student.
        if (adapter != null && studentList != null) {
            adapter.addStudent(event.getStudent());
            errorMessage.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegisteredStudentEdit(RegisteredStudentEditEvent event) {
        // An edit request reuses the add dialog, opening it with the student and that student's
        // index.
        showAddOrEditStudentDialog(event.getStudent(), event.getIndex());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegisteredStudentEditCompleted(RegisteredStudentEditCompletedEvent event) {
        if (adapter != null && studentList != null) {
            adapter.editStudent(event.getStudent(), event.getIndex());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegisteredStudentRemove(RegisteredStudentRemoveEvent event) {
        if (adapter != null && studentList != null) {
            String deleteText = getString(R.string.delete);
            // Builds the prompt from the delete label, the student's name and a question mark. The
            // adapter removes the student only from the confirmation callback, so cancelling
            // leaves the list unchanged.
            String confirmation = String.format("%s %s?", deleteText, event.getStudent().getName());

            confirmDialogService.showConfirmDialog(loginActivity, confirmation, deleteText, () -> adapter.removeStudent(event.getStudent()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegisteredStudentListSizeChanged(RegisteredStudentListSizeChangedEvent event) {
        // A size of 0 shows the empty message, and any positive size hides it.
        emptyMessageContainer.setVisibility(event.getSize() > 0 ? View.GONE : View.VISIBLE);
    }
}
