/*
 * Lists four login modes; the enum has no behaviour of its own.
 */
package com.pelnonix.schoolinfocore.service;

public enum LoginType {
    REQUIRED, REGISTER_FIRST, OPTIONAL, NONE
}
