/*
 * Carries the list of DocumentDataNode items, typing ContentChangedEvent's item list to that node
 * kind.
 */
package com.pelnonix.schoolinfocore.event.content;

import com.pelnonix.schoolinfocore.model.dto.v2.DocumentDataNode;

import java.util.List;

public class DocumentsChangedEvent extends ContentChangedEvent<DocumentDataNode> {
    public DocumentsChangedEvent(List<DocumentDataNode> items) {
        super(items);
    }
}
