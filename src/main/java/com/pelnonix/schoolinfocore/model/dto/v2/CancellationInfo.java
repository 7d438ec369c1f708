/*
 * Plain mutable holder for cancellation data: an info text, an email text, a primary contact
 * address, a BCC address and a canceled flag. It has no logic of its own, and every field reads
 * null or false until it is set.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

public class CancellationInfo {

    private String infoText;

    public String getInfoText() {
        return infoText;
    }

    public void setInfoText(String infoText) {
        this.infoText = infoText;
    }

    private String cancellationEmailText;

    public String getCancellationEmailText() {
        return cancellationEmailText;
    }

    public void setCancellationEmailText(String cancellationEmailText) {
        this.cancellationEmailText = cancellationEmailText;
    }

    private String primaryContactEmail;

    public String getPrimaryContactEmail() {
        return primaryContactEmail;
    }

    public void setPrimaryContactEmail(String primaryContactEmail) {
        this.primaryContactEmail = primaryContactEmail;
    }

    private String bccEmail;

    public String getBccEmail() {
        return bccEmail;
    }

    public void setBccEmail(String bccEmail) {
        this.bccEmail = bccEmail;
    }

    /**
     * Defaults to false, so an object whose flag is never set reads as not canceled.
     */
    private boolean canceled;

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

}
