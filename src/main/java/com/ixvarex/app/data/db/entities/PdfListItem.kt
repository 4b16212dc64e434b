/*
 * Room row for one PDF; a null id lets Room generate the key when the row is inserted.
 */
package com.ixvarex.app.data.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A PDF found on storage: its file name and its file Uri as a string.
 */
@Entity
data class PdfListItem(
    val name: String,
    val path: String
){
    @PrimaryKey(autoGenerate = true)
    var id: Int? = null
}
