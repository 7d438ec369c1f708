/*
 * Lists contact nodes and lets the user drill down through them. Tapping a node with children
 * opens another ContactsFragment scoped to that node, tapping a leaf opens ContactDetailsFragment
 * for it, and a node that reports empty does nothing. setParentNode must be called before
 * afterInjectContactsFragment runs, or the adapter is not scoped. Contacts are marked as seen for
 * the current organization both on resume and on destroy.
 */
package com.pelnonix.schoolinfocore.fragment;

import com.pelnonix.schoolinfocore.adapter.ContactListItemAdapter;
import com.pelnonix.schoolinfocore.model.dto.v2.ContactDataNode;
import com.pelnonix.schoolinfocore.model.local.ContentCacheType;

import lombok.NoArgsConstructor;

@NoArgsConstructor
public class ContactsFragment extends OfflineFragmentBase {

    protected ContactListItemAdapter contactListItemAdapter;

    private ContactDataNode parentNode;

    public void setParentNode(ContactDataNode parentNode) {
        this.parentNode = parentNode;
    }

    /**
     * When no parent node was set, the adapter is left as it is and keeps whatever starting node
     * it already has.
     */
    protected void afterInjectContactsFragment() {
        if (parentNode != null) {
            contactListItemAdapter.setParentNode(parentNode);
        }
    }

    protected void afterViewsContactsFragment() {
        // The model is cast without a check, so this adapter must only deliver ContactDataNode
        // models to the listener.
        contactListItemAdapter.setSiaCellClickListener((model, cell) -> {
            ContactDataNode dataNode = (ContactDataNode) model;

            if (dataNode.isEmpty()) {
                return;
            }

            if (!dataNode.isLeaf()) {
                ContactsFragment fragment = ContactsFragment_.builder().title(dataNode.getName()).build();
                fragment.setParentNode(dataNode);
                mainActivity.openFragment(fragment, true);
            } else {
                ContactDetailsFragment fragment = ContactDetailsFragment_.builder().title(dataNode.getName()).build();
                fragment.setContact(dataNode);
                mainActivity.openFragment(fragment, true);
            }
        });

        // enableFilter is passed to the adapter as a callback, so the adapter decides when
        // filtering is switched on.
        contactListItemAdapter.initAdapter(recyclerView, () -> enableFilter(contactListItemAdapter));
        contactListItemAdapter.loadItems();
    }

    @Override
    public void onResume() {
        super.onResume();
        contentTrackerService.contentSeen(organizationManager.getCurrentOrgId(), ContentCacheType.CONTACTS);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The null check covers a fragment that is destroyed before the adapter field was
        // assigned.
        if (contactListItemAdapter != null) {
            contactListItemAdapter.onDestroy();
        }

        contentTrackerService.contentSeen(organizationManager.getCurrentOrgId(), ContentCacheType.CONTACTS);
    }
}
