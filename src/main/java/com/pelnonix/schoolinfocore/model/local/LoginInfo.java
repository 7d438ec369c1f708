/*
 * Records, for one organization id, whether login finished and whether it was skipped. The two
 * flags are independent fields: the constructor sets both at once and each setter changes only its
 * own. The class itself does not tie one flag to the other.
 */
package com.pelnonix.schoolinfocore.model.local;

public class LoginInfo {

    private boolean loginCompleted;

    public boolean isLoginCompleted() {
        return loginCompleted;
    }

    public void setLoginCompleted(boolean loginCompleted) {
        this.loginCompleted = loginCompleted;
    }

    private boolean loginSkipped;

    public boolean isLoginSkipped() {
        return loginSkipped;
    }

    public void setLoginSkipped(boolean loginSkipped) {
        this.loginSkipped = loginSkipped;
    }

    private int orgId;

    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public LoginInfo(int orgId, boolean loginCompleted, boolean loginSkipped) {

        this.orgId = orgId;
        this.loginCompleted = loginCompleted;
        this.loginSkipped = loginSkipped;
    }
}
