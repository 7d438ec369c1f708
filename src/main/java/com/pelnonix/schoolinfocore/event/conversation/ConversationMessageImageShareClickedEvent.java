package com.pelnonix.schoolinfocore.event.conversation;

// User clicked share on an image in a message
public class ConversationMessageImageShareClickedEvent {
    /**
     * Stores the URL as a plain String without parsing or validating it.
     */
    private final String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public ConversationMessageImageShareClickedEvent(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
