/*
 * Carries the user fields sent in an update request, all typed as String, including age and
 * postcode.
 */
package com.ixvarex.app.models

data class UpdateUserRequestModel(
    val firstName: String,
    val address: String,
    val mobile: String,
    val occupation: String,
    val password: String,
    val role: String,
    val age: String,
    val postcode: String,
    val country: String
)
