/*
 * Pairs a success flag and message with a list of CouponData entries.
 */
package com.ixvarex.app.models

data class GetCodeModel(
    val success: Boolean,
    val message: String,
    val data: List<CouponData>
)
