/*
 * Wraps a list of user records with a message and status flag.
 */
package com.ixvarex.app.models

data class GetUserDataResponseModel(
    val data: List<GetUserData>,
    val message: String,
    val status: Boolean
)
