/*
 * Empty class with no fields, so an instance tells nothing beyond its type.
 */
package com.pelnonix.schoolinfocore.event.conversation;

public class ChatMessageImageLoadedEvent {
}
