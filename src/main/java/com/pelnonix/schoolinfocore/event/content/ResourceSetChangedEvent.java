/*
 * Pairs a Gson JsonObject response with the ContentCacheType it belongs to; both are set once in
 * the constructor and read back unchanged through the getters.
 */
package com.pelnonix.schoolinfocore.event.content;

import com.google.gson.JsonObject;
import com.pelnonix.schoolinfocore.model.local.ContentCacheType;

public class ResourceSetChangedEvent {
    /**
     * Stored by reference, so later edits to this JsonObject elsewhere show through getResponse.
     */
    private final JsonObject response;

    private final ContentCacheType contentCacheType;

    public JsonObject getResponse() {
        return response;
    }

    public ContentCacheType getContentCacheType() {
        return contentCacheType;
    }

    public ResourceSetChangedEvent(JsonObject response, ContentCacheType contentCacheType) {
        this.response = response;
        this.contentCacheType = contentCacheType;
    }
}
