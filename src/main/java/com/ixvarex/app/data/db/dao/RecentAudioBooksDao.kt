/*
 * Stores recently played audiobooks: upsert inserts or replaces by id, nukeCache deletes every
 * row, and the read returns all rows in no set order.
 */
package com.ixvarex.app.data.db.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import com.ixvarex.app.data.db.entities.RecentAudioBook

@Dao
interface RecentAudioBooksDao {
    @Upsert
    suspend fun upsert(item: RecentAudioBook)

    @Query("DELETE FROM RecentAudioBook")
    suspend fun nukeCache()

    @Query("SELECT * FROM RecentAudioBook")
    suspend fun getAllRecentAudiobooks(): List<RecentAudioBook>
}
