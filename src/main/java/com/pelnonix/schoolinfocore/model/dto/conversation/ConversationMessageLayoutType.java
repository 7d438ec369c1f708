/*
 * Lists four message layout positions, which Gson reads from the JSON strings "0" to "3".
 */
package com.pelnonix.schoolinfocore.model.dto.conversation;

import com.google.gson.annotations.SerializedName;

public enum ConversationMessageLayoutType {
    @SerializedName("0")
    Top,

    @SerializedName("1")
    Middle,

    @SerializedName("2")
    Bottom,

    @SerializedName("3")
    Single
}
