/*
 * Immutable code record in which descriptions is typed Any, so its shape is unchecked.
 */
package com.ixvarex.app.models

data class AssignedCode(
    val _id: String,
    val code: String,
    val description: String,
    val descriptions: Any
)
