/*
 * Names a registration choice-list entry; its id and name go straight to SimpleListItem's
 * constructor.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

public class RegistrationOptionSet extends SimpleListItem {

    public RegistrationOptionSet(int id, String name) {
        super(id, name);
    }
}
