/*
 * Backs a pager of contact-detail pages built on demand: info, map, alerts and public
 * conversations. Each add method creates its page at most once, guarded by its own flag. It gives
 * the page the contact and any extra data, then appends it through addFragment. Pages appear in
 * the order their add methods are first called. Nothing removes them, so a page keeps its position
 * once added. After each append the pager is notified, and the optional onFragmentAdded callback
 * runs.
 */
package com.pelnonix.schoolinfocore.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.pelnonix.schoolinfocore.fragment.contactdetails.ContactDetailsAlertsFragment;
import com.pelnonix.schoolinfocore.fragment.contactdetails.ContactDetailsAlertsFragment_;
import com.pelnonix.schoolinfocore.fragment.contactdetails.ContactDetailsInfoFragment;
import com.pelnonix.schoolinfocore.fragment.contactdetails.ContactDetailsInfoFragment_;
import com.pelnonix.schoolinfocore.fragment.contactdetails.ContactDetailsMapFragment;
import com.pelnonix.schoolinfocore.fragment.contactdetails.ContactDetailsMapFragment_;
import com.pelnonix.schoolinfocore.fragment.contactdetails.ContactDetailsPublicConversationsFragment;
import com.pelnonix.schoolinfocore.fragment.contactdetails.ContactDetailsPublicConversationsFragment_;
import com.pelnonix.schoolinfocore.model.dto.NewsfeedCategorySubscription;
import com.pelnonix.schoolinfocore.model.dto.conversation.PublicConversationModel;
import com.pelnonix.schoolinfocore.model.dto.v2.ContactDataNode;

import java.util.ArrayList;
import java.util.List;

public class ContactDetailsFragmentAdapter extends FragmentPagerAdapter {

    /**
     * Pages in display order; the list is only ever appended to.
     */
    private final List<Fragment> fragments;
    private final Runnable onFragmentAdded;

    /**
     * One-shot guards: once a flag is true, later calls to the matching add method do nothing,
     * even with a different contact.
     */
    private boolean infoAdded = false;
    private boolean mapAdded = false;
    private boolean alertsAdded = false;
    private boolean publicConversationsAdded = false;

    public ContactDetailsFragmentAdapter(FragmentManager manager, Runnable onFragmentAdded) {
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page is resumed and the
        // others stop at started, so a page gets onResume only when shown.
        super(manager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.onFragmentAdded = onFragmentAdded;
        fragments = new ArrayList<>();
    }

    @Override
    public Fragment getItem(int position) {
        // A position at or past the list size returns null instead of throwing.
        return fragments.size() > position ? fragments.get(position) : null;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public void addInfoFragment(ContactDataNode contact) {
        if (infoAdded) {
            return;
        }

        // The flag is set before building, so if building or a setter throws, this page is never
        // attempted again.
        infoAdded = true;

        ContactDetailsInfoFragment fragment = ContactDetailsInfoFragment_.builder().build();
        fragment.setContact(contact);

        addFragment(fragment);
    }

    public void addMapFragment(ContactDataNode contact) {
        if (mapAdded) {
            return;
        }

        mapAdded = true;

        ContactDetailsMapFragment fragment = ContactDetailsMapFragment_.builder().build();
        fragment.setContact(contact);

        addFragment(fragment);
    }

    public void addAlertsFragment(ContactDataNode contact, List<NewsfeedCategorySubscription> contactCategories) {
        if (alertsAdded) {
            return;
        }

        alertsAdded = true;

        ContactDetailsAlertsFragment fragment = ContactDetailsAlertsFragment_.builder().build();
        fragment.setContact(contact);
        // The alerts page is the one that also takes the contact's category subscriptions, set
        // right after the contact.
        fragment.setContactCategories(contactCategories);

        addFragment(fragment);
    }

    public void addPublicConversationsFragment(ContactDataNode contact, List<PublicConversationModel> conversations) {
        if (publicConversationsAdded) {
            return;
        }

        publicConversationsAdded = true;

        ContactDetailsPublicConversationsFragment fragment = ContactDetailsPublicConversationsFragment_.builder()
                .build();
        fragment.setContact(contact);
        fragment.setConversations(conversations);

        addFragment(fragment);
    }

    /**
     * synchronized so that concurrent appends cannot interleave their list change and
     * notification. The callback runs after notifyDataSetChanged, so it sees the new count. For
     * example, addMapFragment and then addInfoFragment puts map at 0 and info at 1, with a count
     * of 2.
     */
    private synchronized void addFragment(Fragment fragment) {
        fragments.add(fragment);
        notifyDataSetChanged();

        if (onFragmentAdded != null) {
            onFragmentAdded.run();
        }
    }
}
