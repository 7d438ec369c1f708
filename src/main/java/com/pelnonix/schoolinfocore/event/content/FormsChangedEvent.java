/*
 * Carries the list of FormDataNode items, typing ContentChangedEvent's item list to that node
 * kind.
 */
package com.pelnonix.schoolinfocore.event.content;

import com.pelnonix.schoolinfocore.model.dto.v2.FormDataNode;

import java.util.List;

public class FormsChangedEvent extends ContentChangedEvent<FormDataNode> {
    public FormsChangedEvent(List<FormDataNode> items) {
        super(items);
    }
}
