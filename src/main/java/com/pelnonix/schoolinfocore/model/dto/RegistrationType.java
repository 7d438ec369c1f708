/*
 * Gson maps the strings "1", "2" and "3" to these constants when reading and writing.
 */
package com.pelnonix.schoolinfocore.model.dto;

import com.google.gson.annotations.SerializedName;

public enum RegistrationType {
    @SerializedName("1")
    Normal,
    @SerializedName("2")
    Confirm,
    @SerializedName("3")
    InviteOnly
}
