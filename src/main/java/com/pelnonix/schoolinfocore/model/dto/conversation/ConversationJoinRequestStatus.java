/*
 * Lists join-request states, each tied to an int code; Gson's SerializedName maps the JSON strings
 * "0" to "3" onto these constants in order.
 */
package com.pelnonix.schoolinfocore.model.dto.conversation;

import com.google.gson.annotations.SerializedName;

public enum ConversationJoinRequestStatus {
    @SerializedName("0")
    NotRequested(0),

    @SerializedName("1")
    Pending(1),

    @SerializedName("2")
    Approved(2),

    @SerializedName("3")
    Rejected(3);

    private final int value;

    ConversationJoinRequestStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
