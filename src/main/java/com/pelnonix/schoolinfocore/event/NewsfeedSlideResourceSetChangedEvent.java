/*
 * Wraps a Gson JsonObject by reference; because JsonObject is mutable, edits to it stay visible
 * through getResponse.
 */
package com.pelnonix.schoolinfocore.event;

import com.google.gson.JsonObject;

public class NewsfeedSlideResourceSetChangedEvent {
    private final JsonObject response;

    public JsonObject getResponse() {
        return response;
    }

    public NewsfeedSlideResourceSetChangedEvent(JsonObject response) {

        this.response = response;
    }
}
