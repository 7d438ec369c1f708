/*
 * Carries one UUID, set once in the constructor and returned as is.
 */
package com.pelnonix.schoolinfocore.event.conversation;

import java.util.UUID;

public class ChatMessageClicked {
    private final UUID id;

    public UUID getId() {
        return id;
    }

    public ChatMessageClicked(UUID id) {
        this.id = id;
    }
}
