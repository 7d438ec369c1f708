package com.pelnonix.schoolinfocore.model.dto.v2;

import java.util.List;

/**
 * A data class representing a user role used within the app.
 */
public class AppRole extends SimpleListItem {

    /**
     * These three fields have no setters and no constructor arguments. Unless filled some other
     * way, they stay false, false and null.
     */
    private boolean emailVerificationRequired;
    private boolean emailVerificationRequiredForLogin;
    private List<String> restrictedDomains;

    //region Getters

    public boolean isEmailVerificationRequired() { return emailVerificationRequired; }

    public boolean isEmailVerificationRequiredForLogin() { return emailVerificationRequiredForLogin; }

    public List<String> getRestrictedDomains() { return restrictedDomains; }

    //endregion

    //region SimpleListItem

    public AppRole(int id, String name) {
        super(id, name);
    }

    /**
     * List widgets that print their items will show the role name.
     */
    @Override
    public String toString() { return name; }

    //endregion
}
