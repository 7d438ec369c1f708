/*
 * Carries no data; its class alone is the signal.
 */
package com.pelnonix.schoolinfocore.event;

public class FadeInMainBackgroundOpacityEvent {
    public FadeInMainBackgroundOpacityEvent() {
    }
}
