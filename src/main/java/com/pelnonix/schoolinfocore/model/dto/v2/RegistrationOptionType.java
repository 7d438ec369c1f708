/*
 * Lists registration field types, each bound by Gson's SerializedName to a numeric string, so JSON
 * value "3" reads as Student; changing a string breaks that matching, renaming a constant does
 * not.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

import com.google.gson.annotations.SerializedName;

public enum RegistrationOptionType {
    @SerializedName("1") PhoneNumber,
    @SerializedName("2") Address,
    @SerializedName("3") Student,
    @SerializedName("4") PreferredLanguage,
    @SerializedName("5") MaritalStatus,
    @SerializedName("6") HouseHoldIncome,
    @SerializedName("7") RegisteredToVote,
    @SerializedName("8") StudentId,
    @SerializedName("9") Grade
}
