/*
 * Wraps an update reply: the user record, a message, and a status flag.
 */
package com.ixvarex.app.models

data class UpdateUserResponseModel(
    val data: UpdateUserResponseData,
    val msg: String,
    val status: Boolean
)
