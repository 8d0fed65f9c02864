/*
 * Declares the app's Room database stored in the file melrotia2.db, with sixteen abstract
 * properties that Room implements to hand out the DAOs and stores. The companion builds an
 * instance through createDatabase, registering one 4-to-5 schema migration and cross-instance
 * invalidation. getInstance builds nothing; it reads the instance the application object holds, so
 * the application must have created and stored one before any caller asks.
 */
package jp.solveren.melrotia.infrastructure.db

import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import jp.solveren.melrotia.ui.MelrotiaApplication
import app.db.playhistory.FollowingUserActivityRepository
import app.mediacache.MediaCacheDao
import app.db.savewatch.WatchSessionRepository
import app.database.DatabaseMigration
import app.db.mediacache.PlayHistoryDao
import app.db.mediacache.GroupedPlayHistoryDao
import app.mediacache.MediaCacheQueueDao
import app.playlist.MediaService
import app.playlist.PlaylistRepository
import app.playlist.PlaylistSyncSource
import app.playlist.SampleItemStore
import app.db.playlistowner.SearchHistoryDao
import app.playlist.PlaylistItemDao
import app.mediacache.PlaylistMediaCacheDao
import app.playlist.PlaylistItemCustomSortOrderDao
import app.playlist.PlaylistDao
import app.db.playlistmediacache.DorveToDao

/**
 * Room generates the concrete subclass and fills each abstract property with an implementation of
 * the type that property declares.
 */
abstract class MelrotiaDatabase : RoomDatabase() {
    abstract val userDao: PlayHistoryDao
    abstract val settingDao: PlaylistDao
    abstract val videoDao: MediaCacheDao
    abstract val commentDao: WatchSessionRepository
    abstract val tagDao: SampleItemStore
    abstract val historyDao: MediaService
    abstract val liveDao: PlaylistRepository
    abstract val dorveToDao: DorveToDao
    abstract val playlistDao: GroupedPlayHistoryDao
    abstract val seriesDao: SearchHistoryDao
    abstract val searchHistoryDao: PlaylistSyncSource
    abstract val favoriteDao: FollowingUserActivityRepository
    abstract val videoFeedDao: MediaCacheQueueDao
    abstract val recommendDao: PlaylistMediaCacheDao
    abstract val notificationDao: PlaylistItemCustomSortOrderDao
    abstract val playlistItemDao: PlaylistItemDao

    companion object {
        /**
         * Depends on MelrotiaApplication.instance being set and its melrotiaDatabase already
         * created; every call returns whatever that property currently holds.
         */
        fun getInstance(): MelrotiaDatabase = MelrotiaApplication.instance.melrotiaDatabase

        fun createDatabase(): MelrotiaDatabase {
            // Multi-instance invalidation lets a write through one instance on melrotia2.db notify
            // observers on other instances of the same file, including those in other processes.
            // Each call opens a new instance; the application keeps the one that database returns.
            return Room
                .databaseBuilder(
                    MelrotiaApplication.instance.applicationContext,
                    MelrotiaDatabase::class.java,
                    "melrotia2.db"
                )
                .addMigrations(MIGRATION_4_5)
                .enableMultiInstanceInvalidation()
                .build()
        }

        /**
         * Room runs this only when it opens a file at schema version 4 for a version-5 database;
         * the schema changes themselves are in DatabaseMigration.migrate. No path is registered
         * here for any other starting version.
         */
        private val MIGRATION_4_5 = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                DatabaseMigration.migrate(database)
            }
        }
    }
}
