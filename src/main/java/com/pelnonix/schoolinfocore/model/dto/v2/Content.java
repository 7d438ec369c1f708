/*
 * Base class for content sets, holding a revision and a list of resource strings. Both are exposed
 * through getters only and are null after the no-argument constructor.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

import java.util.List;

public class Content {

    private ContentRevision revision;
    public ContentRevision getRevision() {
        return revision;
    }

    private List<String> resources;
    public List<String> getResources() { return resources; }

    public Content() {

    }

}
