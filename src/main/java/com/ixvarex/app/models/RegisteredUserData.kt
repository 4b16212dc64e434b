/*
 * Describes a registered user record read from JSON by Gson. Each property is tied to its JSON key
 * through @SerializedName, so Kotlin names and wire keys stay linked.
 */
package com.ixvarex.app.models

import com.google.gson.annotations.SerializedName

/**
 * Properties typed Any take whatever Gson builds for that value, such as a map, list, string,
 * double or null. Parsing fails if postcode does not fit in an Int or mobile does not fit in a
 * Long.
 */
data class RegisteredUserData(
    @SerializedName("__v")
    val __v: Int,
    @SerializedName("_id")
    val _id: String,
    @SerializedName("addedUser")
    val addedUser: List<Any>,
    @SerializedName("address")
    val address: String,
    @SerializedName("assignedCode")
    val assignedCode: List<Any>,
    @SerializedName("avatar")
    val avatar: Any,
    @SerializedName("country")
    val country: String,
    @SerializedName("couponCode")
    val couponCode: Any,
    @SerializedName("createdAt")
    val createdAt: String,
    @SerializedName("emailId")
    val emailId: String,
    @SerializedName("fullName")
    val fullName: String,
    @SerializedName("googleKey")
    val googleKey: String,
    @SerializedName("isEmailVerified")
    val isEmailVerified: Boolean,
    @SerializedName("mobile")
    val mobile: Long,
    @SerializedName("occupation")
    val occupation: String,
    @SerializedName("password")
    val password: String,
    @SerializedName("postcode")
    val postcode: Int,
    @SerializedName("role")
    val role: String,
    @SerializedName("updatedAt")
    val updatedAt: String,
    @SerializedName("usedInviteCode")
    val usedInviteCode: Any
)
