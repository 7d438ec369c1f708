/*
 * Holds one DocumentDataNode reference, assigned once and returned by getDocument without copying.
 */
package com.pelnonix.schoolinfocore.event;

import com.pelnonix.schoolinfocore.model.dto.v2.DocumentDataNode;

public class OpenSingleDocumentEvent {
    private final DocumentDataNode document;

    public DocumentDataNode getDocument() {
        return document;
    }

    public OpenSingleDocumentEvent(DocumentDataNode document) {
        this.document = document;
    }
}
