/*
 * Holds one disclaimer text string as a mutable bean; it stays null until set.
 */
package com.pelnonix.schoolinfocore.model.dto;

public class TipLineInfo {
    private String disclaimerText;

    public String getDisclaimerText() {
        return disclaimerText;
    }

    public void setDisclaimerText(String disclaimerText) {
        this.disclaimerText = disclaimerText;
    }
}
