/*
 * Defines the app's Room database with four tables (recently opened items, gallery cache, PDF list
 * and recent audiobooks), each reached through its own DAO. Callers invoke the companion object
 * like a function to get one shared instance, which is built on first use from the application
 * context. The schema is at version 2, and a version-1 file is upgraded by adding the audiobook
 * table.
 */
package com.ixvarex.app.data.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.ixvarex.app.data.db.dao.GalleryCacheDao
import com.ixvarex.app.data.db.dao.PdfListDao
import com.ixvarex.app.data.db.dao.RecentAudioBooksDao
import com.ixvarex.app.data.db.dao.RecentsDao
import com.ixvarex.app.data.db.entities.GalleryItem
import com.ixvarex.app.data.db.entities.PdfListItem
import com.ixvarex.app.data.db.entities.RecentAudioBook
import com.ixvarex.app.data.db.entities.RecentItem

@Database(
    entities = [RecentItem::class, GalleryItem::class, PdfListItem::class, RecentAudioBook::class],
    version = 2,
)
abstract class RecentsDatabase : RoomDatabase() {

    abstract val recentsDao: RecentsDao

    abstract val pdfListDao: PdfListDao

    abstract val galleryCacheDao: GalleryCacheDao

    abstract val recentAudioBooksDao: RecentAudioBooksDao

    companion object{
        @Volatile
        private var instance: RecentsDatabase? = null
        val LOCK = Any()

        /**
         * Double-checked locking: the second null check inside LOCK stops two threads that both
         * saw null from each building a database.
         */
        operator fun invoke (context: Context) = instance ?: synchronized(LOCK){
            instance ?: createDatabase(context).also { instance = it }
        }

        private fun createDatabase(context: Context) = Room.databaseBuilder(
            context.applicationContext,
            RecentsDatabase::class.java,
            "recents_DB"
        ).addMigrations(MIGRATION_1_2)
            .build()

        private val MIGRATION_1_2 = object : Migration(1,2){
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE `RecentAudioBook` (`id` INTEGER, `title` TEXT, " +
                        "`author` TEXT, `path` TEXT , PRIMARY KEY(`id`))")

            }
        }
    }

}
