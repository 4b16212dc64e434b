/*
 * Wraps a signup reply in a status flag, a message and a Data payload.
 */
package com.ixvarex.app.models

data class SignupResponseModel(
    val data: Data,
    val message: String,
    val status: Boolean
)
