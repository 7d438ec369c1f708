/*
 * Holds a request to open a Resource together with a title and a withBackStack flag. All three
 * fields are final and set only by the constructor.
 */
package com.pelnonix.schoolinfocore.model.local;

public class OpenResourceRequest {

    private final Resource resource;
    private final boolean withBackStack;
    private final String title;

    public Resource getResource() {
        return resource;
    }

    public boolean isWithBackStack() {
        return withBackStack;
    }

    public String getTitle() {
        return title;
    }

    public OpenResourceRequest(Resource resource, boolean withBackStack, String title) {
        this.resource = resource;
        this.withBackStack = withBackStack;
        this.title = title;
    }
}
