package com.ixvarex.app.data.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The fields are nullable to match the migration's columns, which have no NOT NULL.
 */
@Entity
data class RecentAudioBook(
    val title: String?,
    val author: String?,
    val path: String?
){
    @PrimaryKey(autoGenerate = true)
    var id: Int? = null
}
