package com.ixvarex.app.models

/**
 * The body of auth/register; the names are the backend's JSON keys.
 */
data class SignupRequestModel(
    val fullName: String,
    val emailId: String,
    val mobile: String,
    val role: String,
    val password: String,
    val occupation: String,
    val country: String,
    val address: String,
    val age: String,
    val postcode: String,
    val couponCode: String,
    val googleKey: String
)
