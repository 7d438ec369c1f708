package com.pelnonix.schoolinfocore.event;

/**
 * Broadcasted when the app gets content.
 */
public class GotContentEvent {
}
