/*
 * Shows a MyAssignment in a form, or a new homework item due on the given day or today, and writes
 * it back on save, delete or share. readForm copies the form into the entity before each of these
 * and before opening the class editor. Edits thus survive that round trip: afterViews rebuilds the
 * class spinner each time the view returns and picks the class just opened if it was saved. One
 * ORMLite helper is held from afterViews until onDestroyView, and every DAO call here goes through
 * it.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.db.SiaOrmLiteHelper;
import com.pelnonix.schoolinfocore.infrastructure.ShareDialogFactory;
import com.pelnonix.schoolinfocore.model.local.MyAssignment;
import com.pelnonix.schoolinfocore.model.local.MyClass;
import com.pelnonix.schoolinfocore.service.OrganizationManager;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.joda.time.DateTime;

/**
 * Adds, edits, deletes or shares one assignment of My Assignments: its name, notes, type, class and due date; its class
 * is added or edited through AddOrEditMyAssignmentClassFragment.
 */
@EFragment(R.layout.fragment_add_or_edit_my_assignment)
public class AddOrEditMyAssignmentFragment extends SiaFragmentBase {

    @ViewById
    protected EditText myAssignmentName;
    @ViewById
    protected EditText myAssignmentNotes;
    @ViewById
    protected Spinner myAssignmentType;
    @ViewById
    protected Spinner myAssignmentClass;
    @ViewById
    protected DatePicker myAssignmentDate;
    @ViewById
    protected Button myAssignmentDelete;
    @ViewById
    protected Button myAssignmentShare;

    @Bean
    protected OrganizationManager organizationManager;
    @Bean
    protected ShareDialogFactory shareDialogFactory;

    private MyAssignment myAssignment;
    /**
     * Due day used only when no assignment was set.
     */
    private DateTime date;
    /**
     * Class handed to the class editor; read and then cleared by the next afterViews.
     */
    private MyClass openedClass;
    /**
     * Classes in spinner order: spinner position p maps to myClasses.get(p - 1), because position
     * 0 is the no-class entry.
     */
    private List<MyClass> myClasses;
    /**
     * Acquired in afterViews and released in onDestroyView, so each view lifetime holds one helper
     * reference.
     */
    private SiaOrmLiteHelper helper;

    public void setMyAssignment(MyAssignment myAssignment) {
        this.myAssignment = myAssignment;
    }

    public void setDate(DateTime date) {
        this.date = date;
    }

    @AfterViews
    protected void afterViewsAddOrEditMyAssignmentFragment() {
        // afterViews runs on every view creation, including the return from the class editor;
        // onDestroyView released the previous reference, which keeps the count balanced.
        helper = OpenHelperManager.getHelper(mainActivity, SiaOrmLiteHelper.class);
        // myAssignment outlives the view, so on return from the class editor this branch is
        // skipped and the values readForm captured are shown.
        if (myAssignment == null) {
            myAssignment = new MyAssignment();
            myAssignment.setType(MyAssignment.MyAssignmentType.HOMEWORK);
            DateTime due = date != null ? date : DateTime.now();
            // The fields are joined unpadded with Joda's 1-based month, so month 3, day 5 ends in
            // -3-5.
            myAssignment.setDateStr(due.getYear() + "-" + due.getMonthOfYear() + "-" + due.getDayOfMonth());
        }

        myAssignmentName.setText(myAssignment.getName());
        myAssignmentNotes.setText(myAssignment.getNotes());
        myAssignmentType.setAdapter(ArrayAdapter.createFromResource(mainActivity, R.array.my_assignment_types, android.R.layout.simple_spinner_dropdown_item));
        // The spinner entries must follow the enum's declaration order, since the ordinal is used
        // as the position; readForm maps back the same way.
        myAssignmentType.setSelection(myAssignment.getType().ordinal());

        // a class just added or edited is chosen; one left unsaved leaves the choice as it was
        MyClass chosen = openedClass != null && openedClass.getId() != 0 ? openedClass : myAssignment.getMyClass();
        // Cleared so a later afterViews without a new editor visit falls back to the assignment's
        // own class.
        openedClass = null;
        myClasses = helper.getRuntimeExceptionDao(MyClass.class).queryForAll();
        List<String> classNames = new ArrayList<>();
        // Position 0 is the no-class entry, so each class sits one position after its index in
        // myClasses.
        classNames.add(getString(R.string.my_assignment_no_class));
        int selected = 0;
        for (MyClass myClass : myClasses) {
            classNames.add(myClass.getClassName());
            // Matched by id, since the queried objects need not be the same instances as chosen;
            // with no match the selection stays at 0.
            if (chosen != null && chosen.getId() == myClass.getId()) {
                // Example: a match on the second class gives a list size of 3 and position 2.
                selected = classNames.size() - 1;
            }
        }
        myAssignmentClass.setAdapter(new ArrayAdapter<>(mainActivity, android.R.layout.simple_spinner_dropdown_item, classNames));
        myAssignmentClass.setSelection(selected);

        DateTime due = myAssignment.getDate();
        // DatePicker months are 0-based, so Joda's 1-based month is lowered by one; readForm adds
        // it back.
        myAssignmentDate.updateDate(due.getYear(), due.getMonthOfYear() - 1, due.getDayOfMonth());

        // An id of 0 marks an assignment not yet stored, so delete and share appear only for
        // stored ones.
        int editing = myAssignment.getId() != 0 ? View.VISIBLE : View.GONE;
        myAssignmentDelete.setVisibility(editing);
        myAssignmentShare.setVisibility(editing);
    }

    private void readForm() {
        myAssignment.setName(myAssignmentName.getText().toString());
        myAssignment.setNotes(myAssignmentNotes.getText().toString());
        myAssignment.setType(MyAssignment.MyAssignmentType.values()[myAssignmentType.getSelectedItemPosition()]);
        int classPosition = myAssignmentClass.getSelectedItemPosition();
        // Position 0 clears the class; any other position is shifted back by one into myClasses.
        myAssignment.setMyClass(classPosition > 0 ? myClasses.get(classPosition - 1) : null);
        // getMonth is 0-based, hence the + 1, giving the same unpadded form that afterViews
        // writes.
        myAssignment.setDateStr(myAssignmentDate.getYear() + "-" + (myAssignmentDate.getMonth() + 1) + "-" + myAssignmentDate.getDayOfMonth());
    }

    @Click
    protected void myAssignmentAddClassClick() {
        // A new MyClass keeps id 0 unless saved; if the editor is left without saving, afterViews
        // keeps the previous choice.
        openClass(new MyClass(), R.string.my_assignment_add_class);
    }

    @Click
    protected void myAssignmentEditClassClick() {
        int classPosition = myAssignmentClass.getSelectedItemPosition();
        // The no-class entry has nothing to edit, so no editor opens.
        if (classPosition > 0) {
            openClass(myClasses.get(classPosition - 1), R.string.my_assignment_edit_class);
        }
    }

    private void openClass(MyClass myClass, int titleId) {
        // Captures the unsaved form values into myAssignment before the view goes away, so
        // afterViews shows them again on return.
        readForm();
        openedClass = myClass;
        AddOrEditMyAssignmentClassFragment fragment = AddOrEditMyAssignmentClassFragment_.builder().title(getString(titleId)).build();
        fragment.setMyClass(myClass);
        mainActivity.openFragment(fragment, true);
    }

    @Click
    protected void myAssignmentSaveClick() {
        readForm();
        // Set to the current organization on every save, for new and existing assignments alike.
        myAssignment.setOrgId(organizationManager.getCurrentOrgId());
        helper.getRuntimeExceptionDao(MyAssignment.class).createOrUpdate(myAssignment);
        mainActivity.onBackPressed();
    }

    @Click
    protected void myAssignmentDeleteClick() {
        // Reached only through the delete button, which is visible only for stored assignments.
        helper.getRuntimeExceptionDao(MyAssignment.class).delete(myAssignment);
        mainActivity.onBackPressed();
    }

    @Click
    protected void myAssignmentShareClick() {
        // Shares the form's current values, unsaved ones included, without writing anything to the
        // database.
        readForm();
        shareDialogFactory.showShareDialogFor(myAssignment);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Skips release when afterViews never acquired the helper, and clears the field so a
        // second call cannot release twice.
        if (helper != null) {
            helper = null;
            OpenHelperManager.releaseHelper();
        }
    }
}
