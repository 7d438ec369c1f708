/*
 * Edits the name of a MyClass, creating a new one when none was set, and stores it with ORMLite
 * before going back. Name suggestions come from the contacts that contentManager holds once the
 * views exist, and again from each ContactsChangedEvent received while the fragment is resumed.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.db.SiaOrmLiteHelper;
import com.pelnonix.schoolinfocore.event.content.ContactsChangedEvent;
import com.pelnonix.schoolinfocore.model.dto.v2.ContactDataNode;
import com.pelnonix.schoolinfocore.model.local.MyClass;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.service.ContentManager;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;

/**
 * Adds or edits a class of My Assignments; the class name is suggested from the organization's contacts.
 */
@EFragment(R.layout.fragment_add_or_edit_my_assignment_class)
public class AddOrEditMyAssignmentClassFragment extends SiaFragmentBase {

    @ViewById
    protected AutoCompleteTextView myAssignmentClassName;

    @Bean
    protected ContentManager contentManager;

    /**
     * Set by the caller before the view is built; null means a new class is made on save. The same
     * instance is changed in place, so a caller holding it sees the saved name.
     */
    private MyClass myClass;

    public void setMyClass(MyClass myClass) {
        this.myClass = myClass;
    }

    @AfterViews
    protected void afterViewsAddOrEditMyAssignmentClassFragment() {
        if (myClass != null) {
            myAssignmentClassName.setText(myClass.getClassName());
        }
        // Suggestions start from the contacts available now; onContactsUpdated replaces them when
        // a change event arrives.
        setSuggestions(contentManager.getContacts(false, false));
    }

    @Click
    protected void myAssignmentClassSaveClick() {
        if (myClass == null) {
            myClass = new MyClass();
        }
        myClass.setClassName(myAssignmentClassName.getText().toString());
        // The helper is acquired for this save only and released in finally, so its reference
        // count drops even if createOrUpdate throws.
        SiaOrmLiteHelper helper = OpenHelperManager.getHelper(mainActivity, SiaOrmLiteHelper.class);
        try {
            helper.getRuntimeExceptionDao(MyClass.class).createOrUpdate(myClass);
        } finally {
            OpenHelperManager.releaseHelper();
        }
        // Leaves the screen only after the row has been written.
        mainActivity.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Events are received only between onResume and onPause.
        Bus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Bus.unregister(this);
    }

    @Subscribe
    public void onContactsUpdated(ContactsChangedEvent event) {
        setSuggestions(event.getItems());
    }

    @UiThread
    protected void setSuggestions(List<ContactDataNode> contacts) {
        // Can be reached after onDestroyView has cleared the field, in which case the update is
        // skipped.
        if (myAssignmentClassName == null) {
            return;
        }
        // A new adapter replaces the old one each time, so stale names do not remain.
        List<String> names = new ArrayList<>();
        collectContactNames(contacts, names);
        myAssignmentClassName.setAdapter(new ArrayAdapter<>(mainActivity, android.R.layout.simple_dropdown_item_1line, names));
    }

    /**
     * Walks the contact tree depth-first, adding each leaf name once in first-seen order; branches
     * add only what their children give. Example: a group with leaves A and B, followed by another
     * leaf A, gives [A, B].
     */
    private void collectContactNames(List<ContactDataNode> contacts, List<String> names) {
        // A null list, such as a branch without children, adds nothing.
        if (contacts == null) {
            return;
        }
        for (ContactDataNode contact : contacts) {
            if (contact.isLeaf()) {
                if (!names.contains(contact.getName())) {
                    names.add(contact.getName());
                }
            } else {
                collectContactNames(contact.getChildren(), names);
            }
        }
    }
}
