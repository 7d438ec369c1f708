/*
 * Holds no fields, so only its type carries meaning.
 */
package com.pelnonix.schoolinfocore.event;

public class FadeOutMainBackgroundOpacityEvent {
    public FadeOutMainBackgroundOpacityEvent() {
    }
}
