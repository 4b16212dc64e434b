/*
 * Carries a feedback name, message and sender; every field may be null.
 */
package com.ixvarex.app.models

data class GiveFeedbackRequestModel(
    val name : String? ,
    val message : String? ,
    val from    : String?
)
