package com.ixvarex.app.data.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class RecentItem (
    var name: String,
    var currentPg: Int,
    var totalPg: Int,
    var dateOpened: String,
    var path: String
    ){
    /**
     * A null id lets Room assign one on insert, and equals ignores it.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Int? = null
}
