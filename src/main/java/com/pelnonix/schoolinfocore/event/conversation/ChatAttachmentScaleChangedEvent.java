/*
 * Carries a single float scale value fixed at construction; no range check is made.
 */
package com.pelnonix.schoolinfocore.event.conversation;

public class ChatAttachmentScaleChangedEvent {
    private final float scale;

    public float getScale() {
        return scale;
    }

    public ChatAttachmentScaleChangedEvent(float scale) {
        this.scale = scale;
    }
}
