/*
 * Caches the PDF list: rows are upserted by id, cleared all at once, and read back either whole or
 * by name.
 */
package com.ixvarex.app.data.db.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import com.ixvarex.app.data.db.entities.PdfListItem

@Dao
interface PdfListDao {
    @Upsert
    suspend fun upsert(item: PdfListItem)

    @Query("DELETE FROM PdfListItem")
    suspend fun nukeCache()

    @Query("SELECT * FROM PdfListItem")
    suspend fun getAllPdfItems(): List<PdfListItem>

    /**
     * Substring match on name; a '%' or '_' in query acts as a wildcard.
     */
    @Query("SELECT * FROM PdfListItem WHERE name = :query OR name LIKE '%' || :query || '%'")
    suspend fun getSearchItems(query: String): List<PdfListItem>
}
