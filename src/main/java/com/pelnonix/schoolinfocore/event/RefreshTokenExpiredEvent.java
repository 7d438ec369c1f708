/*
 * Declares no members; only the class carries meaning.
 */
package com.pelnonix.schoolinfocore.event;

public class RefreshTokenExpiredEvent {
}
