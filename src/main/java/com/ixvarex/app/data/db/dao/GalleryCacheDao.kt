/*
 * Writes, clears and reads back the gallery cache table; upsert inserts a new row or replaces the
 * one whose id already exists.
 */
package com.ixvarex.app.data.db.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import com.ixvarex.app.data.db.entities.GalleryItem

@Dao
interface GalleryCacheDao {
    @Upsert
    suspend fun upsert(item: GalleryItem)

    @Query("DELETE FROM GalleryItem")
    suspend fun nukeCache()

    @Query("SELECT * FROM GalleryItem")
    suspend fun getAllItems(): List<GalleryItem>
}
