/*
 * Coupon record in which limit and endDate may be absent while count is required.
 */
package com.ixvarex.app.models

data class CouponData(
    val _id: String,
    val code: String,
    val subscriptionId: String,
    val limit: Int?,
    val count: Int,
    val description: String,
    val endDate: String?,
    val user: UserData
)
