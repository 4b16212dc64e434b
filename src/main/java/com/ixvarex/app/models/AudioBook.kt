/*
 * Immutable value linking a title and author to a file path.
 */
package com.ixvarex.app.models

data class AudioBook(
    val title: String,
    val author : String,
    val filePath : String
)
