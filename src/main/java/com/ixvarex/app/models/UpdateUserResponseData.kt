/*
 * Holds the user record returned after an update; unlike the request, mobile arrives as a Long and
 * postcode as an Int.
 */
package com.ixvarex.app.models

/**
 * Fields typed Any, such as avatar and couponCode, declare no shape, so readers must cast them
 * before use.
 */
data class UpdateUserResponseData(
    val __v: Int,
    val _id: String,
    val addedUser: List<Any>,
    val address: String,
    val assignedCode: List<Any>,
    val avatar: Any,
    val country: String,
    val couponCode: Any,
    val createdAt: String,
    val emailId: String,
    val fullName: String,
    val inviteCode: String,
    val isEmailVerified: Boolean,
    val mobile: Long,
    val occupation: String,
    val password: String,
    val postcode: Int,
    val role: String,
    val updatedAt: String,
    val usedInviteCode: Any
)
