/*
 * Identifies a person by id, name and country, as nested in feedback records.
 */
package com.ixvarex.app.models

data class From(
    val _id: String,
    val country: String,
    val fullName: String
)
