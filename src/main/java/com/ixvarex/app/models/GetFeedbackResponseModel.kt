/*
 * Pairs a success flag and message with a list of feedback records.
 */
package com.ixvarex.app.models

data class GetFeedbackResponseModel(
    val data: List<GetFeedbackResponseData>,
    val message: String,
    val success: Boolean
)
