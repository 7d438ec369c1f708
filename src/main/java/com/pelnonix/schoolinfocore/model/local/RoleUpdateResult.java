package com.pelnonix.schoolinfocore.model.local;

import com.pelnonix.schoolinfocore.model.dto.v2.AppRole;

/**
 * Reports the outcome of a role update. One constructor carries a changed flag and the resulting
 * AppRole with no message. The other carries an error message with no role. All fields are final.
 */
public class RoleUpdateResult {

    private final boolean success;
    private final String errorMessage;
    private final boolean changed;
    private final AppRole appRole;

    public boolean isSuccess() {
        return success;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean isChanged() {
        return changed;
    }

    public AppRole getAppRole() {
        return appRole;
    }

    /**
     * Role form: errorMessage is always null here.
     */
    public RoleUpdateResult(boolean success, boolean changed, AppRole appRole) {
        this.success = success;
        this.changed = changed;    //indicates if new role differs from former role
        this.appRole = appRole;
        this.errorMessage = null;
    }

    /**
     * Message form: changed is forced to false and appRole to null, whatever success value is
     * passed in.
     */
    public RoleUpdateResult(boolean success, String errorMessage) {
        this.success = success;
        this.errorMessage = errorMessage;
        this.changed = false;
        this.appRole = null;
    }
}
