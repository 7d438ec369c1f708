/*
 * Kinds of system message in a conversation, each tied to a numeric code. Gson's SerializedName
 * maps the JSON strings "0" to "4" to the constants, and getValue returns the same number as an
 * int.
 */
package com.pelnonix.schoolinfocore.model.dto.conversation;

import com.google.gson.annotations.SerializedName;

public enum SystemMessageType {
    @SerializedName("0")
    Info(0),

    @SerializedName("1")
    ParticipantAdded(1),

    @SerializedName("2")
    ParticipantRemoved(2),

    @SerializedName("3")
    ParticipantJoined(3),

    @SerializedName("4")
    JoinRequest(4);

    private final int value;

    SystemMessageType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
