/*
 * Gson-parsed register response: success flag, message text and the registered user's data.
 */
package com.ixvarex.app.models

import com.google.gson.annotations.SerializedName

data class RegisterResponseModel(
    @SerializedName("data")
    val data: RegisteredUserData,
    @SerializedName("message")
    val message: String,
    @SerializedName("success")
    val success: Boolean
)
