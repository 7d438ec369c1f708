/*
 * Names exactly two login methods, SIA and LDAP, as constants.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

public enum LoginMethod {
    SIA, LDAP;
}
