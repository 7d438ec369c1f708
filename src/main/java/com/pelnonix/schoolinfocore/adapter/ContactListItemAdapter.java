/*
 * A contact list adapter on top of SiaCellAdapter that reloads its items whenever a
 * ContactsChangedEvent is posted on the app Bus. It registers in its constructor and unregisters
 * in onDestroy, so onDestroy must be called to stop receiving events.
 */
package com.pelnonix.schoolinfocore.adapter;

import com.pelnonix.schoolinfocore.adapter.recyclerview.callback.ContactDiffUtilCallback;
import com.pelnonix.schoolinfocore.adapter.recyclerview.callback.DataNodeDiffUtilCallback;
import com.pelnonix.schoolinfocore.event.content.ContactsChangedEvent;
import com.pelnonix.schoolinfocore.model.dto.v2.ContactDataNode;
import com.pelnonix.schoolinfocore.service.Bus;

import java.util.List;

import org.androidannotations.annotations.EBean;
import org.greenrobot.eventbus.Subscribe;

@EBean
public class ContactListItemAdapter extends SiaCellAdapter<ContactDataNode> {

    public ContactListItemAdapter() {
        Bus.register(this);
    }

    @Subscribe
    public void onContactsUpdated(ContactsChangedEvent event) {
        // Replaces the shown items with the event's full list rather than merging them.
        refreshItems(event.getItems());
    }

    @Override
    public DataNodeDiffUtilCallback getDiffUtilCallback(List<ContactDataNode> oldList, List<ContactDataNode> newList) {
        // Supplies the contact-specific diff callback that compares an old list with a new one.
        return new ContactDiffUtilCallback(oldList, newList);
    }

    @Override
    public Class<ContactDataNode> getParameterClass() {
        // Gives the base class the element type at runtime, since generic type arguments are
        // erased.
        return ContactDataNode.class;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Bus.unregister(this);
    }
}
