package com.pelnonix.schoolinfocore.model.local;

/**
 * Kinds of resource: each single kind has a GROUP counterpart, and QUICKLINKGROUP and
 * INFOPAGEGROUP appear only as groups.
 */
public enum ResourceType {
    CONTACT,
    CONTACTGROUP,
    CALENDAR,
    CALENDARGROUP,
    LOCATION,
    LOCATIONGROUP,
    DOCUMENT,
    DOCUMENTGROUP,
    FORM,
    FORMGROUP,
    PICTURE,
    PICTUREGROUP,
    APP,
    APPGROUP,
    QUICKLINKGROUP,
    INFOPAGEGROUP
}
