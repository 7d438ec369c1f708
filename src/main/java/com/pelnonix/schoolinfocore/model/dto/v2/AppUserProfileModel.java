/*
 * Read-only user profile: first and last name, a photo reference and a forbidChanges flag. All are
 * exposed through getters only and assigned nowhere in the class.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

public class AppUserProfileModel {

    private String firstName;
    private String lastName;
    private String photo;
    private boolean forbidChanges;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhoto() {
        return photo;
    }

    public boolean isForbidChanges() {
        return forbidChanges;
    }
}
