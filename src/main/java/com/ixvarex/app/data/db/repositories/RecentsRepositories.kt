/*
 * Keeps recent items, a gallery cache, a PDF list and recent audiobooks in one database through
 * its DAOs. Methods that return a Job start their work in a new IO scope and return at once, so a
 * caller that needs the work done must join. Insert methods read the stored rows, merge in the new
 * ones and upsert every entry.
 */
package com.ixvarex.app.data.db.repositories

import com.ixvarex.app.data.db.RecentsDatabase
import com.ixvarex.app.data.db.entities.GalleryItem
import com.ixvarex.app.data.db.entities.PdfListItem
import com.ixvarex.app.data.db.entities.RecentAudioBook
import com.ixvarex.app.data.db.entities.RecentItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class RecentsRepositories(private val recentsDatabase: RecentsDatabase) {
    fun upsert(item: RecentItem): Job {
        return CoroutineScope(Dispatchers.IO).launch {
            // count starts at the stored size and drops by one when a same-path entry is deleted.
            // With three stored items and a new path, count stays 3 and one more item is deleted;
            // with a matching path it becomes 2 and nothing more is deleted.
            val allItems = getAllItems()
            var count = allItems.size
            // Drop the first existing entry with the same path
            for (i in allItems.indices) {
                if (allItems[i].path == item.path) {
                    // join makes the delete finish before the count check and the final upsert
                    // run.
                    delete(allItems[i]).join()
                    count--
                    break
                }
            }
            // Keep the recents list short by dropping the oldest entry
            if (count >= 3) {
                delete(allItems[0]).join()
            }
            recentsDatabase.recentsDao.upsert(item)
        }
    }

    fun delete(item: RecentItem): Job {
        return CoroutineScope(Dispatchers.IO).launch {
            recentsDatabase.recentsDao.delete(item)
        }
    }

    suspend fun getAllItems(): List<RecentItem> {
        return recentsDatabase.recentsDao.getAllItems()
    }

    fun nukeRecents(): Job {
        return CoroutineScope(Dispatchers.IO).launch {
            recentsDatabase.recentsDao.nuke()
        }
    }

    suspend fun nukeGalleryCache() {
        recentsDatabase.galleryCacheDao.nukeCache()
    }

    suspend fun insertGalleryCache(item: GalleryItem) {
        // The set drops entries that are equal, so re-adding a stored item adds nothing, and every
        // entry left is upserted again, not just the new one.
        val allCache = getGalleryCache().toMutableSet()
        allCache.add(item)
        allCache.forEach {
            recentsDatabase.galleryCacheDao.upsert(it)
        }
    }

    suspend fun getGalleryCache(): List<GalleryItem> {
        return recentsDatabase.galleryCacheDao.getAllItems()
    }

    suspend fun getAllPdfItems(): List<PdfListItem> {
        return recentsDatabase.pdfListDao.getAllPdfItems()
    }

    suspend fun searchPdfItem(query: String): List<PdfListItem> {
        // Wraps the query in % on both sides, so "ab" is passed as "%ab%".
        return recentsDatabase.pdfListDao.getSearchItems("%$query%")
    }

    fun insertPdfItems(itemList: List<PdfListItem>): Job {
        // Same merge-then-upsert as the gallery cache, but in its own IO scope; the Job completes
        // after the last upsert.
        return CoroutineScope(Dispatchers.IO).launch {
            val allCache = getAllPdfItems().toMutableSet()
            allCache.addAll(itemList)
            allCache.forEach {
                recentsDatabase.pdfListDao.upsert(it)
            }
        }
    }

    suspend fun getAudioBookCache(): List<RecentAudioBook> {
        return recentsDatabase.recentAudioBooksDao.getAllRecentAudiobooks()
    }

    suspend fun insertRecentAudioBookCache(item: RecentAudioBook) {
        val allCache = getAudioBookCache().toMutableSet()
        allCache.add(item)
        allCache.forEach {
            recentsDatabase.recentAudioBooksDao.upsert(it)
        }
    }

    suspend fun nukeRecentAudiobookCache() {
        recentsDatabase.recentAudioBooksDao.nukeCache()
    }
}
