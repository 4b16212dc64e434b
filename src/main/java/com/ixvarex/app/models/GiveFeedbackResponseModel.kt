/*
 * Wraps one feedback entry with a message and success flag.
 */
package com.ixvarex.app.models

data class GiveFeedbackResponseModel(
    val data: GiveFeedbackResponseData,
    val message: String,
    val success: Boolean
)
