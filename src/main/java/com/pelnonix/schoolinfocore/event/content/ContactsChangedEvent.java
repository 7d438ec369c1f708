/*
 * Carries the list of ContactDataNode items, typing ContentChangedEvent's item list to that node
 * kind.
 */
package com.pelnonix.schoolinfocore.event.content;

import com.pelnonix.schoolinfocore.model.dto.v2.ContactDataNode;

import java.util.List;

public class ContactsChangedEvent extends ContentChangedEvent<ContactDataNode> {
    public ContactsChangedEvent(List<ContactDataNode> items) {
        super(items);
    }
}
