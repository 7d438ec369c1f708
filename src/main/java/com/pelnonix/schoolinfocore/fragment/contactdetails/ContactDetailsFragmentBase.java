/*
 * Holds the contact that the contact detail fragments render. Callers set it with setContact
 * before the views are bound, and subclasses read it directly, so it is null until then.
 */
package com.pelnonix.schoolinfocore.fragment.contactdetails;

import com.pelnonix.schoolinfocore.fragment.SiaFragmentBase;
import com.pelnonix.schoolinfocore.model.dto.v2.ContactDataNode;

public class ContactDetailsFragmentBase extends SiaFragmentBase {

    protected ContactDataNode contact;

    public void setContact(ContactDataNode contact) {
        this.contact = contact;
    }
}
