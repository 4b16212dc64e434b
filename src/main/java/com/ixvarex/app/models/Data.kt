/*
 * Holds one user's profile as read-only fields, compared and copied by value across all of them.
 */
package com.ixvarex.app.models

/**
 * Fields typed Any take any non-null value, so callers must check the type before use.
 */
data class Data(
    val __v: Int,
    val _id: String,
    val addedUser: List<Any>,
    val address: String,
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
