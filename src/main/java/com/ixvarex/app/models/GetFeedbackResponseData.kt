/*
 * Holds one feedback message with its From sender, an untyped response list, two flags and
 * timestamps.
 */
package com.ixvarex.app.models

data class GetFeedbackResponseData(
    val __v: Int,
    val _id: String,
    val createdAt: String,
    val from: From,
    val message: String,
    val response: List<Any>,
    val seen: Boolean,
    val status: Boolean,
    val updatedAt: String
)
