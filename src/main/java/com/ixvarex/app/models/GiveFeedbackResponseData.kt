/*
 * Holds one stored feedback entry with its seen and status flags and string timestamps.
 */
package com.ixvarex.app.models

data class GiveFeedbackResponseData(
    val __v: Int,
    val _id: String,
    val createdAt: String,
    val from: String,
    val message: String,
    val response: List<Any>,
    val seen: Boolean,
    val status: Boolean,
    val updatedAt: String
)
