package com.pelnonix.schoolinfocore.model.dto.v2;

import java.util.Date;

/**
 * Pairs a content set id with its revision hash and the time that hash last changed.
 */
public class ContentRevision {

    /**
     * The identifier of the content set.
     */
    private String contentSet;
    public String getContentSet() {
        return contentSet;
    }
    public void setContentSet(String contentSet) {
        this.contentSet = contentSet;
    }

    /**
     * The hash of the content set.
     */
    private String revisionHash;
    public String getRevisionHash() {
        return revisionHash;
    }
    public void setRevisionHash(String revisionHash) {
        this.revisionHash = revisionHash;
    }

    /**
     * The date the revision hash last changed.
     */
    private Date lastChange;
    public Date getLastChange() {
        return lastChange;
    }
    public void setLastChange(Date lastChange) {
        this.lastChange = lastChange;
    }

    public ContentRevision() {

    }

}
