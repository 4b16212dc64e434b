/*
 * Holds one user's record as fixed values: profile and contact details, role, verification flag,
 * string timestamps and invite codes, with Any-typed fields accepting any value.
 */
package com.ixvarex.app.models

data class GetUserData(
    val __v: Int,
    val _id: String,
    val addedUser: List<Any>,
    val address: String,
    val assignedCode: List<AssignedCode>,
    val avatar: Any,
    val couponCode: Any,
    val createdAt: String,
    val emailId: String,
    val fullName: String,
    val inviteCode: String,
    val isEmailVerified: Boolean,
    val mobile: Long,
    val occupation: String,
    val password: String,
    val role: String,
    val updatedAt: String,
    val usedInviteCode: Any
)
