/*
 * Pairs an organization id with a password. The static methods convert arrays of these pairs to
 * and from JSON through the shared Gson instance.
 */
package com.pelnonix.schoolinfocore.model.local;

import com.pelnonix.schoolinfocore.serialization.GsonProvider;

public class OrganizationPassword {

    private int orgId;
    private String password;

    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public static String toJson(Object[] organizationPasswords) {
        return GsonProvider.getGson().toJson(organizationPasswords);
    }

    public static OrganizationPassword[] fromJson(String organizationPasswordsJson) {
        // Null input returns null rather than an empty array; non-null text is parsed as a JSON
        // array of these pairs.
        if (organizationPasswordsJson == null) {
            return null;
        }

        return GsonProvider.getGson().fromJson(organizationPasswordsJson, OrganizationPassword[].class);
    }
}
