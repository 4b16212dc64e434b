/*
 * Manages the recently opened items table; delete removes the row matching the item's primary key,
 * so an item whose id is still null matches nothing.
 */
package com.ixvarex.app.data.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Query
import androidx.room.Upsert
import com.ixvarex.app.data.db.entities.RecentItem

@Dao
interface RecentsDao {
    @Upsert
    suspend fun upsert(item: RecentItem)

    @Delete
    suspend fun delete(item: RecentItem)

    @Query("DELETE FROM RecentItem")
    suspend fun nuke()

    @Query("SELECT * FROM RecentItem")
    suspend fun getAllItems(): List<RecentItem>
}
