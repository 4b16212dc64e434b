/*
 * Gallery cache row; a null id lets SQLite assign the next key on insert.
 */
package com.ixvarex.app.data.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class GalleryItem(
    val name: String,
    val type: String,
    val path: String
){
    @PrimaryKey(autoGenerate = true)
    var id : Int? = null
}
