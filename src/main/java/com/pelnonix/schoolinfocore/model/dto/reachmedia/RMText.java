/*
 * Holds one announcement text box as an id and its text. RMAnnouncement.canShow never reads these
 * entries.
 */
package com.pelnonix.schoolinfocore.model.dto.reachmedia;

public class RMText {
    private int textbox_id;
    private String text;

    public int getTextbox_id() {
        return textbox_id;
    }

    public void setTextbox_id(int textbox_id) {
        this.textbox_id = textbox_id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
