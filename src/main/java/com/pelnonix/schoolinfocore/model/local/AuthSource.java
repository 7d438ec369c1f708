/*
 * Enumerates the five sign-in sources an account may use.
 */
package com.pelnonix.schoolinfocore.model.local;

public enum AuthSource {
    SIA, LDAP, Clever, Google, SAML
}
