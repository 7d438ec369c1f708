/*
 * Holds a school's sign-in settings: which login providers are switched on, text labels, the login
 * method, registration options and three lists of app roles. The fields are exposed through
 * getters only, and the constructor just starts the three role lists empty. Two methods combine
 * fields: canUseCleverLogin needs the Clever flag plus both Clever identifiers, and
 * isEmailVerificationRequired looks a role up by id among the self-registration roles.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

import com.pelnonix.schoolinfocore.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AuthOptions {

    private boolean canSkipLogin;
    private String loginHelp;
    private boolean loginEnabled;
    private boolean googleEnabled;
    private boolean gSuiteEnabled;
    private boolean googleClassroomEnabled;
    private boolean samlEnabled;
    private String samlUrl;
    private boolean registrationEnabled;
    private boolean hideForgotPassword;
    private String cleverDistrictId;
    private String cleverClientId;
    private boolean cleverEnabled;
    private String usernameLabel;
    private String passwordLabel;
    private String myProfileMenuLabel;
    private LoginMethod loginMethod;
    private RegistrationOptions registrationOptions;
    private List<AppRole> allRoles;
    private List<AppRole> selfRegistrationRoles;
    private List<AppRole> contentRestrictionRoles;

    /**
     * Starting the lists empty lets callers iterate them without null checks;
     * isEmailVerificationRequired still guards against a null list in case one is assigned later.
     */
    public AuthOptions() {
        allRoles = new ArrayList<AppRole>();
        selfRegistrationRoles = new ArrayList<AppRole>();
        contentRestrictionRoles = new ArrayList<AppRole>();
    }

    public String getLoginHelp() { return loginHelp; }

    public boolean isCanSkipLogin() { return canSkipLogin; }

    public boolean isCleverEnabled() { return cleverEnabled; }

    public boolean isGoogleEnabled() {
        return googleEnabled;
    }

    public boolean isGSuiteEnabled() {
        return gSuiteEnabled;
    }

    public boolean isGoogleClassroomEnabled() {
        return googleClassroomEnabled;
    }

    public boolean isRegistrationEnabled() {
        return registrationEnabled;
    }

    public boolean isLoginEnabled() {
        return loginEnabled;
    }

    public boolean isHideForgotPassword() {
        return hideForgotPassword;
    }

    public boolean isSamlEnabled() {
        return samlEnabled;
    }

    public String getSamlUrl() {
        return samlUrl;
    }

    public String getCleverDistrictId() { return cleverDistrictId; }

    public String getCleverClientId() { return cleverClientId; }

    public String getUsernameLabel() { return usernameLabel; }

    public String getPasswordLabel() { return passwordLabel; }

    public String getMyProfileMenuLabel() { return myProfileMenuLabel; }

    public LoginMethod getLoginMethod() { return loginMethod; }

    public RegistrationOptions getRegistrationOptions() { return registrationOptions; }

    public List<AppRole> getAllRoles() {
        return allRoles;
    }

    public List<AppRole> getSelfRegistrationRoles() {
        return selfRegistrationRoles;
    }

    public List<AppRole> getContentRestrictionRoles() {
        return contentRestrictionRoles;
    }

    /**
     * All three must hold, so the flag alone is not enough: enabled with a district id but an
     * empty client id gives false.
     */
    public boolean canUseCleverLogin() {
        return cleverEnabled && !StringUtils.isNullOrEmpty(cleverDistrictId) && !StringUtils.isNullOrEmpty(cleverClientId);
    }

    /**
     * Scans the self-registration roles in order and returns the flag of the first role whose id
     * matches, so later duplicates of that id are ignored. No match, or a null list, gives false,
     * meaning a role that is in allRoles but not in selfRegistrationRoles never requires
     * verification here.
     */
    public boolean isEmailVerificationRequired(final int roleId) {
        if (selfRegistrationRoles == null) {
            return false;
        }
        for (AppRole currRole : selfRegistrationRoles) {
            if (currRole.getId() == roleId) {
                return currRole.isEmailVerificationRequired();
            }
        }
        return false;
    }
}
