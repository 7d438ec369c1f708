package com.pelnonix.schoolinfocore.event;

/**
 * Broadcasted when no Home header is available.
 */
public class NoHomeHeaderAvailableEvent {
}
