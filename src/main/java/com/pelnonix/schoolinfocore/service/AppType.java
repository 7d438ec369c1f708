/*
 * The three deployment kinds the app distinguishes; CanceledOrgDialogFactory hides its school-list
 * button only for STANDALONE.
 */
package com.pelnonix.schoolinfocore.service;

public enum  AppType {
    PORTAL, STANDALONE, MULTI_SITE
}
