/*
 * Carries an organization id and a user id, both fixed by the constructor and without accessors.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

public class SendConfirmationEmail {

    private int orgId;
    private int userId;

    public SendConfirmationEmail(int orgId, int userId) {
        this.orgId = orgId;
        this.userId = userId;
    }
}
