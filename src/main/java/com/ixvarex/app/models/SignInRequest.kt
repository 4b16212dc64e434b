/*
 * Carries the email and password that a sign-in sends.
 */
package com.ixvarex.app.models

data class SignInRequest(
    val emailId: String,
    val password: String
)
