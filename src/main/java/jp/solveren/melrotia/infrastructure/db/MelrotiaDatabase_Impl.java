/*
 * Builds and manages the SQLite file behind a Room database class: it opens it at schema version
 * 6, creates, drops and checks sixteen tables, reports them to an invalidation tracker, empties
 * them in one transaction, and hands out data-access objects. Room calls createOpenHelper and
 * createInvalidationTracker during setup. The helper's delegate then runs createAllTables and
 * onCreate for a new file, the migration hooks and onValidateSchema for an older one, and onOpen
 * on every open. The sixteen table names recur in five methods, which must agree. Each getter
 * builds its object once under this database's lock and caches it in a volatile field.
 */
package jp.solveren.melrotia.infrastructure.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.db.playhistory.FollowingUserActivityDaoImpl;
import app.db.playhistory.FollowingUserActivityRepository;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.mediacache.MediaCacheDao;
import app.mediacache.MediaCacheDao2;
import app.mediacache.MediaCacheQueueDao;
import app.mediacache.MediaCacheQueueDaoImpl;
import app.mediacache.PlaylistMediaCacheDao;
import app.mediacache.PlaylistMediaCacheDaoImpl;

import app.database.Migration1To2;
import app.database.Migration2To3;
import app.database.Migration3To4;
import app.database.Migration5To6;

import app.db.mediacache.GroupedPlayHistoryDao;
import app.db.mediacache.PlayHistoryDao;
import app.db.mediacache.PlayHistoryDaoImpl;
import app.db.mediacache.PlayHistoryDaoImpl2;

import app.playlist.MediaDaoImpl;
import app.playlist.MediaService;
import app.playlist.OwnerDao;
import app.playlist.OwnerPlaylistDao;
import app.playlist.PlaylistDao;
import app.playlist.PlaylistDaoImpl;
import app.playlist.PlaylistItemCustomSortOrderDao;
import app.playlist.PlaylistItemDao;
import app.playlist.PlaylistItemDaoImpl;
import app.playlist.PlaylistItemSortOrderDao;
import app.playlist.PlaylistRepository;
import app.playlist.PlaylistSyncSource;
import app.playlist.SampleItemStore;
import app.playlist.SamplePlaylistItemDao;

import app.db.savewatch.SaveWatchSessionDeleteDaoImpl;
import app.db.savewatch.WatchSessionRepository;

import app.db.playlistowner.OwnerPlaylistDaoImpl;
import app.db.playlistowner.SearchHistoryDao;

import app.db.playlistmediacache.DorveToDao;
import dorveto.DorveToDaoImpl;

/**
 * MelrotiaDatabase declares the abstract getters implemented below. The mCallbacks and mDatabase
 * fields, the transaction methods, getOpenHelper and assertNotMainThread are inherited from Room's
 * database base class.
 */
public final class MelrotiaDatabase_Impl extends MelrotiaDatabase {
  /**
   * This field and the fifteen after it each cache one DAO and stay null until the matching getter
   * first runs. They are volatile so that a thread on a getter's unlocked fast path sees a fully
   * built object, never a reference published before its constructor finished.
   */
  public volatile GroupedPlayHistoryDao groupedPlayHistoryDao;
  /**
   * getUserDao fills this with a PlayHistoryDaoImpl2, while getPlaylistDao fills the field above
   * with a PlayHistoryDaoImpl, so the two play-history objects are separate instances.
   */
  public volatile PlayHistoryDao playHistoryDao;

  /**
   * Set by getVideoDao to a MediaCacheDao2 built on this database.
   */
  public volatile MediaCacheDao mediaCacheDao;

  /**
   * Set by getVideoFeedDao to a MediaCacheQueueDaoImpl.
   */
  public volatile MediaCacheQueueDao mediaCacheQueueDao;

  /**
   * Set by getRecommendDao to a PlaylistMediaCacheDaoImpl.
   */
  public volatile PlaylistMediaCacheDao playlistMediaCacheDao;

  /**
   * Set by getHistoryDao to a MediaDaoImpl.
   */
  public volatile MediaService mediaService;

  /**
   * Set by getSearchHistoryDao to an OwnerDao.
   */
  public volatile PlaylistSyncSource playlistSyncSource;

  /**
   * Set by getSettingDao to an OwnerPlaylistDao.
   */
  public volatile PlaylistDao playlistDao;

  /**
   * Set by getLiveDao to a PlaylistDaoImpl.
   */
  public volatile PlaylistRepository playlistRepository;

  /**
   * Set by getPlaylistItemDao to a PlaylistItemDaoImpl.
   */
  public volatile PlaylistItemDao playlistItemDao;

  /**
   * Set by getNotificationDao to a PlaylistItemSortOrderDao.
   */
  public volatile PlaylistItemCustomSortOrderDao playlistItemCustomSortOrderDao;

  /**
   * Set by getTagDao to a SamplePlaylistItemDao.
   */
  public volatile SampleItemStore sampleItemStore;

  /**
   * Set by getSeriesDao to an OwnerPlaylistDaoImpl.
   */
  public volatile SearchHistoryDao searchHistoryDao;

  /**
   * Set by getDorveToDao to a DorveToDaoImpl.
   */
  public volatile DorveToDao dorveToDao;

  /**
   * Set by getCommentDao to a SaveWatchSessionDeleteDaoImpl.
   */
  public volatile WatchSessionRepository watchSessionRepository;

  /**
   * Set by getFavoriteDao to a FollowingUserActivityDaoImpl.
   */
  public volatile FollowingUserActivityRepository followingUserActivityRepository;

  /**
   * Maps each DAO interface to the converter classes its implementation needs, read from a static
   * method on that implementation. Room uses the map during setup to check that every listed
   * converter was supplied to the builder, and it fails if one is missing. The sixteen keys are
   * distinct, so no put replaces another. Each key's implementation is the same class that its
   * getter below constructs. If a getter switches to another implementation, the matching entry
   * here must switch with it, or the check runs against the wrong list.
   */
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(MediaCacheDao.class, MediaCacheDao2.getRequiredConverters());
    _typeConvertersMap.put(MediaCacheQueueDao.class, MediaCacheQueueDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(PlaylistMediaCacheDao.class, PlaylistMediaCacheDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(MediaService.class, MediaDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(PlaylistSyncSource.class, OwnerDao.getRequiredConverters());
    _typeConvertersMap.put(PlaylistDao.class, OwnerPlaylistDao.emptyClassList());
    _typeConvertersMap.put(PlaylistRepository.class, PlaylistDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(PlaylistItemDao.class, PlaylistItemDaoImpl.emptyDependencies());
    _typeConvertersMap.put(PlaylistItemCustomSortOrderDao.class, PlaylistItemSortOrderDao.getRequiredConverters());
    _typeConvertersMap.put(SampleItemStore.class, SamplePlaylistItemDao.requiredConverters());
    _typeConvertersMap.put(SearchHistoryDao.class, OwnerPlaylistDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(DorveToDao.class, DorveToDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(GroupedPlayHistoryDao.class, PlayHistoryDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(PlayHistoryDao.class, PlayHistoryDaoImpl2.getRequiredConverters());
    _typeConvertersMap.put(FollowingUserActivityRepository.class, FollowingUserActivityDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(WatchSessionRepository.class, SaveWatchSessionDeleteDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  /**
   * Room calls this while building the database and passes the configuration from its builder. The
   * callback built below is what the SQLite layer invokes on create, upgrade and open. All schema
   * work for the file named by config.name therefore passes through the delegate's methods.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The configuration only names the file and installs the callback. The helper itself comes
    // from the factory in config at the end, so the opening strategy is whichever factory the
    // builder was given.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(new RoomOpenHelper(config, new RoomOpenHelper.Delegate(6) {
          // Runs for a brand-new file, and again right after dropAllTables during a destructive
          // reset. No statement declares a foreign key, so the order of creation carries no
          // dependency between tables.
          @Override
          public void createAllTables(SupportSQLiteDatabase _db) {
            // media_id is the only key, so each media id has at most one cache row. Writing a
            // second row for the same id conflicts with the first.
            _db.execSQL("CREATE TABLE IF NOT EXISTS `media_cache_item` (`media_id` TEXT NOT NULL, `bytes` INTEGER NOT NULL, `state` INTEGER NOT NULL, `isLegacy` INTEGER NOT NULL, PRIMARY KEY(`media_id`))");
            // AUTOINCREMENT stops SQLite from ever reusing a queue id, even after rows are
            // deleted, so ids only grow. No index makes media_id or playlist_id unique here, so
            // the same media can appear in several queue rows.
            _db.execSQL("CREATE TABLE IF NOT EXISTS `media_cache_item_queue` (`media_cache_queue_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `media_id` TEXT NOT NULL, `playlist_id` INTEGER NOT NULL, `priority` INTEGER NOT NULL, `is_remove` INTEGER NOT NULL)");
            // The composite key lets one media id belong to many playlists. A given pair, for
            // example media "m" with playlist 7, can still be stored only once.
            _db.execSQL("CREATE TABLE IF NOT EXISTS `playlist_media_cache` (`media_id` TEXT NOT NULL, `playlist_id` INTEGER NOT NULL, PRIMARY KEY(`media_id`, `playlist_id`))");
            // The seven columns without NOT NULL are media_owner_id, both URL columns,
            // media_like_count, loudness and the two timestamps. They are exactly the columns that
            // onValidateSchema marks as nullable.
            _db.execSQL("CREATE TABLE IF NOT EXISTS `media` (`media_id` TEXT NOT NULL, `media_title` TEXT NOT NULL, `media_owner_id` INTEGER, `media_duration` INTEGER NOT NULL, `media_thumbnail_url` TEXT, `media_album_art_url` TEXT, `media_view_count` INTEGER NOT NULL, `media_like_count` INTEGER, `media_mylist_count` INTEGER NOT NULL, `media_comment_count` INTEGER NOT NULL, `media_registered_timestamp` TEXT, `is_premium_limited_media` INTEGER NOT NULL, `is_payment_required_media` INTEGER NOT NULL, `is_melrotia_restricted_media` INTEGER NOT NULL, `loudness` REAL, `media_cache_enabled_timestamp` TEXT, PRIMARY KEY(`media_id`))");
            _db.execSQL("CREATE TABLE IF NOT EXISTS `owner` (`owner_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `owner_type` INTEGER NOT NULL, `specific_owner_id` TEXT NOT NULL, `owner_name` TEXT NOT NULL)");
            // The pair (owner_type, specific_owner_id) must be unique. Rows (1, "x") and (2, "x")
            // can coexist, but a second (1, "x") violates the index and the insert fails unless it
            // names another conflict rule.
            _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_owner_owner_type_specific_owner_id` ON `owner` (`owner_type`, `specific_owner_id`)");
            // The four date-time columns are nullable INTEGERs. Every other column is NOT NULL and
            // so needs a value on insert.
            _db.execSQL("CREATE TABLE IF NOT EXISTS `owner_playlist` (`owner_playlist_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `owner_id` INTEGER NOT NULL, `playlist_id` INTEGER NOT NULL, `playlist_custom_sort_order` INTEGER NOT NULL, `items_sort_key` TEXT NOT NULL, `items_sort_order` TEXT NOT NULL, `is_invisible_playlist` INTEGER NOT NULL, `is_media_cache_enabled` INTEGER NOT NULL, `added_date_time` INTEGER, `invisible_set_date_time` INTEGER, `pinned_date_time` INTEGER, `last_played_date_time` INTEGER)");
            // Each owner can link a given playlist only once. For example, owner 3 with playlist 9
            // may exist once, while owner 4 may also link playlist 9.
            _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_owner_playlist_owner_id_playlist_id` ON `owner_playlist` (`owner_id`, `playlist_id`)");
            _db.execSQL("CREATE TABLE IF NOT EXISTS `playlist` (`playlist_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `playlist_type` INTEGER NOT NULL, `specific_playlist_id` INTEGER NOT NULL, `playlist_owner_id` INTEGER, `is_private_playlist` INTEGER NOT NULL, `is_deleted_playlist` INTEGER NOT NULL, `playlist_title` TEXT NOT NULL, `default_items_sort_key` TEXT NOT NULL, `default_items_sort_order` TEXT NOT NULL, `items_count` INTEGER NOT NULL, `items_total_duration` INTEGER, `playlist_cache_enabled_timestamp` TEXT)");
            // Same rule as for owner: playlist_type together with specific_playlist_id identifies
            // one row. The same specific id may repeat only under a different type.
            _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_playlist_playlist_type_specific_playlist_id` ON `playlist` (`playlist_type`, `specific_playlist_id`)");
            _db.execSQL("CREATE TABLE IF NOT EXISTS `playlist_item` (`playlist_item_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `playlist_id` INTEGER NOT NULL, `remote_item_id` INTEGER, `media_id` TEXT, `playlist_item_added_timestamp` TEXT NOT NULL, `is_private_playlist_item` INTEGER NOT NULL, `is_deleted_playlist_item` INTEGER NOT NULL, `playlist_item_memo` TEXT NOT NULL)");
            // media_id may be NULL, and SQLite treats NULLs as distinct in a unique index. One
            // playlist can therefore hold several items with no media id, while a non-null media
            // id appears at most once per playlist.
            _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_playlist_item_playlist_id_media_id` ON `playlist_item` (`playlist_id`, `media_id`)");
            // Keyed by owner_playlist_id and playlist_item_id, so each item has exactly one custom
            // position per owner-playlist row.
            _db.execSQL("CREATE TABLE IF NOT EXISTS `playlist_item_custom_sort_order` (`owner_playlist_id` INTEGER NOT NULL, `playlist_item_id` INTEGER NOT NULL, `item_custom_sort_order` INTEGER NOT NULL, PRIMARY KEY(`owner_playlist_id`, `playlist_item_id`))");
            // The key is the slot (owner_playlist_id, playlist_item_index), so each slot holds one
            // item id. The item id is outside the key and may repeat across slots.
            _db.execSQL("CREATE TABLE IF NOT EXISTS `sample_playlist_item` (`owner_playlist_id` INTEGER NOT NULL, `playlist_item_index` INTEGER NOT NULL, `playlist_item_id` INTEGER NOT NULL, PRIMARY KEY(`owner_playlist_id`, `playlist_item_index`))");
            // keyword alone is the key, so a repeated keyword cannot get a second row. Recording
            // it again must update or replace the row that already exists.
            _db.execSQL("CREATE TABLE IF NOT EXISTS `search_history` (`keyword` TEXT NOT NULL, `search_timestamp` TEXT NOT NULL, PRIMARY KEY(`keyword`))");
            // The retry count and the enabled timestamp are both NOT NULL, so every row carries
            // them from its first insert.
            _db.execSQL("CREATE TABLE IF NOT EXISTS `watch_track_item` (`watch_track_item_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `watch_track_item_user_id` INTEGER NOT NULL, `watch_track_item_body` TEXT NOT NULL, `watch_track_item_retry_count` INTEGER NOT NULL, `watch_track_item_enabled_timestamp` TEXT NOT NULL)");
            // Besides the play_history flag, is_deleted is the only column with a default. An
            // insert that leaves it out stores 0, and onValidateSchema expects that same default,
            // written as the string "0".
            _db.execSQL("CREATE TABLE IF NOT EXISTS `grouped_play_history` (`grouped_play_history_item_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` TEXT NOT NULL, `content_id` TEXT NOT NULL, `content_id_sub` TEXT, `play_history_type` INTEGER NOT NULL, `title` TEXT NOT NULL, `description` TEXT, `thumbnail_urls` TEXT NOT NULL, `played_at` TEXT NOT NULL, `is_deleted` INTEGER NOT NULL DEFAULT 0)");
            // is_evnotec_ad is part of the key, so one user and media can hold two rows, for
            // example (u, m, 0) and (u, m, 1), one per flag value. Leaving the flag out of an
            // insert gives 0.
            _db.execSQL("CREATE TABLE IF NOT EXISTS `play_history` (`user_id` TEXT NOT NULL, `media_id` TEXT NOT NULL, `is_evnotec_ad` INTEGER NOT NULL DEFAULT 0, `grouped_play_history_item_id` INTEGER NOT NULL, `played_at` TEXT NOT NULL, PRIMARY KEY(`user_id`, `media_id`, `is_evnotec_ad`))");
            // One row per user and followed user. Only updated_date_time is required among the
            // three date-time columns.
            _db.execSQL("CREATE TABLE IF NOT EXISTS `following_user_activity` (`user_id` INTEGER NOT NULL, `following_user_id` INTEGER NOT NULL, `last_played_date_time` INTEGER, `followed_date_time` INTEGER, `updated_date_time` INTEGER NOT NULL, PRIMARY KEY(`user_id`, `following_user_id`))");
            // The key is the triple (media_id, progress_key, user_id), in that order, so the same
            // progress key may recur for another media or another user.
            _db.execSQL("CREATE TABLE IF NOT EXISTS `save_watch_session_delete_data` (`media_id` TEXT NOT NULL, `progress_key` TEXT NOT NULL, `user_id` TEXT NOT NULL, `created_date_time` INTEGER NOT NULL, PRIMARY KEY(`media_id`, `progress_key`, `user_id`))");
            _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            // INSERT OR REPLACE on the fixed id keeps room_master_table at one row and overwrites
            // any hash left before a reset. This literal must stay identical to the first hash
            // string passed to RoomOpenHelper with the delegate.
            _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b508a651553f28efab8e23604ccacde4')");
          }

          // Drops all sixteen entity tables. This list must name every table created in createAllTables(), or a
          // stale table survives the reset, and the later CREATE IF NOT EXISTS would keep its old
          // shape.
          @Override
          public void dropAllTables(SupportSQLiteDatabase _db) {
            _db.execSQL("DROP TABLE IF EXISTS `media_cache_item`");
            _db.execSQL("DROP TABLE IF EXISTS `media_cache_item_queue`");
            _db.execSQL("DROP TABLE IF EXISTS `playlist_media_cache`");
            _db.execSQL("DROP TABLE IF EXISTS `media`");
            _db.execSQL("DROP TABLE IF EXISTS `owner`");
            _db.execSQL("DROP TABLE IF EXISTS `owner_playlist`");
            _db.execSQL("DROP TABLE IF EXISTS `playlist`");
            _db.execSQL("DROP TABLE IF EXISTS `playlist_item`");
            _db.execSQL("DROP TABLE IF EXISTS `playlist_item_custom_sort_order`");
            _db.execSQL("DROP TABLE IF EXISTS `sample_playlist_item`");
            _db.execSQL("DROP TABLE IF EXISTS `search_history`");
            _db.execSQL("DROP TABLE IF EXISTS `watch_track_item`");
            _db.execSQL("DROP TABLE IF EXISTS `grouped_play_history`");
            _db.execSQL("DROP TABLE IF EXISTS `play_history`");
            _db.execSQL("DROP TABLE IF EXISTS `following_user_activity`");
            _db.execSQL("DROP TABLE IF EXISTS `save_watch_session_delete_data`");
            // Callbacks hear of the reset only after every drop has run. The loop reads the list
            // size once, and a null mCallbacks, meaning none were registered, skips notification
            // entirely.
            if (MelrotiaDatabase_Impl.this.mCallbacks != null) {
              for (int _i = 0, _size = MelrotiaDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                MelrotiaDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
              }
            }
          }

          // RoomOpenHelper calls this after createAllTables has built a new file. It only forwards
          // the event to the registered callbacks, in list order.
          @Override
          public void onCreate(SupportSQLiteDatabase _db) {
            if (MelrotiaDatabase_Impl.this.mCallbacks != null) {
              for (int _i = 0, _size = MelrotiaDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                MelrotiaDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
              }
            }
          }

          // Runs each time the file is opened, after any creation or migration work has finished.
          @Override
          public void onOpen(SupportSQLiteDatabase _db) {
            // Stored first, so the base class works on this connection for everything that
            // follows, including the tracker setup on the next line.
            MelrotiaDatabase_Impl.this.mDatabase = _db;
            // Binds the tracker from createInvalidationTracker to this connection before any
            // callback runs, so it is ready when callback code touches the database.
            MelrotiaDatabase_Impl.this.internalInitInvalidationTracker(_db);
            if (MelrotiaDatabase_Impl.this.mCallbacks != null) {
              for (int _i = 0, _size = MelrotiaDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                MelrotiaDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
              }
            }
          }

          // Left empty: once the migration steps and the schema check have run, no further work is
          // done.
          @Override
          public void onPostMigrate(SupportSQLiteDatabase _db) {
          }

          // Runs before the migration steps. It removes any FTS content-sync triggers Room created
          // earlier; since this schema defines no FTS tables, there are normally none to remove.
          @Override
          public void onPreMigrate(SupportSQLiteDatabase _db) {
            DBUtil.dropFtsSyncTriggers(_db);
          }

          @Override
          public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
            // Runs on every open and compares each entity table with what the database reports.
            // The expected shapes built here must match the CREATE statements in createAllTables() exactly,
            // column by column and index by index, or a freshly created database fails its own
            // check. Tables are checked in creation order, and the first mismatch returns at once,
            // so the message names only that table.
            final HashMap<String, TableInfo.Column> _columnsMediaCacheItem = new HashMap<String, TableInfo.Column>(4);
            // Each Column gives the name, declared type, not-null flag, position in the primary
            // key (0 for none) and default value. media_id is NOT NULL and the sole key column,
            // hence true and 1. bytes is NOT NULL but outside the key, hence true and 0.
            _columnsMediaCacheItem.put("media_id", new TableInfo.Column("media_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsMediaCacheItem.put("bytes", new TableInfo.Column("bytes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsMediaCacheItem.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsMediaCacheItem.put("isLegacy", new TableInfo.Column("isLegacy", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            // An empty foreign-key set and an empty index set mean the table on disk must have
            // neither. An index added later by hand or by a migration makes the comparison fail.
            final HashSet<TableInfo.ForeignKey> _foreignKeysMediaCacheItem = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesMediaCacheItem = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoMediaCacheItem = new TableInfo("media_cache_item", _columnsMediaCacheItem, _foreignKeysMediaCacheItem, _indicesMediaCacheItem);
            // TableInfo.read asks the open file for this table's current columns, foreign keys and
            // indices. equals then compares that result with the expected shape built above.
            final TableInfo _existingMediaCacheItem = TableInfo.read(_db, "media_cache_item");
            if (! _infoMediaCacheItem.equals(_existingMediaCacheItem)) {
              // The message gives the table name and the entity class it maps to, then prints both
              // shapes, so a mismatch can be compared entry by entry.
              return new RoomOpenHelper.ValidationResult(false, "media_cache_item(jp.solveren.melrotia.infrastructure.db.media.MediaCacheItem).\n"
                      + " Expected:\n" + _infoMediaCacheItem + "\n"
                      + " Found:\n" + _existingMediaCacheItem);
            }
            final HashMap<String, TableInfo.Column> _columnsMediaCacheItemQueue = new HashMap<String, TableInfo.Column>(5);
            // INTEGER PRIMARY KEY AUTOINCREMENT reads back as a not-null INTEGER at key position
            // 1, which matches true and 1 here.
            _columnsMediaCacheItemQueue.put("media_cache_queue_id", new TableInfo.Column("media_cache_queue_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsMediaCacheItemQueue.put("media_id", new TableInfo.Column("media_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsMediaCacheItemQueue.put("playlist_id", new TableInfo.Column("playlist_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsMediaCacheItemQueue.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsMediaCacheItemQueue.put("is_remove", new TableInfo.Column("is_remove", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysMediaCacheItemQueue = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesMediaCacheItemQueue = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoMediaCacheItemQueue = new TableInfo("media_cache_item_queue", _columnsMediaCacheItemQueue, _foreignKeysMediaCacheItemQueue, _indicesMediaCacheItemQueue);
            final TableInfo _existingMediaCacheItemQueue = TableInfo.read(_db, "media_cache_item_queue");
            if (! _infoMediaCacheItemQueue.equals(_existingMediaCacheItemQueue)) {
              return new RoomOpenHelper.ValidationResult(false, "media_cache_item_queue(jp.solveren.melrotia.infrastructure.db.media.MediaCacheItemQueue).\n"
                      + " Expected:\n" + _infoMediaCacheItemQueue + "\n"
                      + " Found:\n" + _existingMediaCacheItemQueue);
            }
            final HashMap<String, TableInfo.Column> _columnsPlaylistMediaCache = new HashMap<String, TableInfo.Column>(2);
            // Positions 1 and 2 follow the order in PRIMARY KEY(`media_id`, `playlist_id`).
            // Swapping the order in only one place makes the check fail, even though the same two
            // columns form the key.
            _columnsPlaylistMediaCache.put("media_id", new TableInfo.Column("media_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsPlaylistMediaCache.put("playlist_id", new TableInfo.Column("playlist_id", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysPlaylistMediaCache = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesPlaylistMediaCache = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoPlaylistMediaCache = new TableInfo("playlist_media_cache", _columnsPlaylistMediaCache, _foreignKeysPlaylistMediaCache, _indicesPlaylistMediaCache);
            final TableInfo _existingPlaylistMediaCache = TableInfo.read(_db, "playlist_media_cache");
            if (! _infoPlaylistMediaCache.equals(_existingPlaylistMediaCache)) {
              return new RoomOpenHelper.ValidationResult(false, "playlist_media_cache(jp.solveren.melrotia.infrastructure.db.media.PlaylistMediaCache).\n"
                      + " Expected:\n" + _infoPlaylistMediaCache + "\n"
                      + " Found:\n" + _existingPlaylistMediaCache);
            }
            // Sixteen entries, one per column of the media create statement. The capacity argument
            // only sizes the map.
            final HashMap<String, TableInfo.Column> _columnsMedia = new HashMap<String, TableInfo.Column>(16);
            _columnsMedia.put("media_id", new TableInfo.Column("media_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsMedia.put("media_title", new TableInfo.Column("media_title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            // false mirrors the missing NOT NULL on media_owner_id. If the create statement gained
            // NOT NULL, this flag would have to become true for the check to pass.
            _columnsMedia.put("media_owner_id", new TableInfo.Column("media_owner_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsMedia.put("media_duration", new TableInfo.Column("media_duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsMedia.put("media_thumbnail_url", new TableInfo.Column("media_thumbnail_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsMedia.put("media_album_art_url", new TableInfo.Column("media_album_art_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsMedia.put("media_view_count", new TableInfo.Column("media_view_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsMedia.put("media_like_count", new TableInfo.Column("media_like_count", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsMedia.put("media_mylist_count", new TableInfo.Column("media_mylist_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsMedia.put("media_comment_count", new TableInfo.Column("media_comment_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsMedia.put("media_registered_timestamp", new TableInfo.Column("media_registered_timestamp", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsMedia.put("is_premium_limited_media", new TableInfo.Column("is_premium_limited_media", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsMedia.put("is_payment_required_media", new TableInfo.Column("is_payment_required_media", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsMedia.put("is_melrotia_restricted_media", new TableInfo.Column("is_melrotia_restricted_media", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsMedia.put("loudness", new TableInfo.Column("loudness", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsMedia.put("media_cache_enabled_timestamp", new TableInfo.Column("media_cache_enabled_timestamp", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysMedia = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesMedia = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoMedia = new TableInfo("media", _columnsMedia, _foreignKeysMedia, _indicesMedia);
            final TableInfo _existingMedia = TableInfo.read(_db, "media");
            if (! _infoMedia.equals(_existingMedia)) {
              return new RoomOpenHelper.ValidationResult(false, "media(jp.solveren.melrotia.infrastructure.db.playlist.Media).\n"
                      + " Expected:\n" + _infoMedia + "\n"
                      + " Found:\n" + _existingMedia);
            }
            final HashMap<String, TableInfo.Column> _columnsOwner = new HashMap<String, TableInfo.Column>(4);
            // owner_id is the lone key column, at position 1. The other three columns are required
            // but are not part of the key.
            _columnsOwner.put("owner_id", new TableInfo.Column("owner_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsOwner.put("owner_type", new TableInfo.Column("owner_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsOwner.put("specific_owner_id", new TableInfo.Column("specific_owner_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsOwner.put("owner_name", new TableInfo.Column("owner_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysOwner = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesOwner = new HashSet<TableInfo.Index>(1);
            // An Index takes a name, a unique flag, the columns and their sort orders. The name
            // must match the CREATE UNIQUE INDEX statement, and the column order counts, so
            // (specific_owner_id, owner_type) would not match this index.
            _indicesOwner.add(new TableInfo.Index("index_owner_owner_type_specific_owner_id", true, Arrays.asList("owner_type", "specific_owner_id"), Arrays.asList("ASC", "ASC")));
            final TableInfo _infoOwner = new TableInfo("owner", _columnsOwner, _foreignKeysOwner, _indicesOwner);
            final TableInfo _existingOwner = TableInfo.read(_db, "owner");
            if (! _infoOwner.equals(_existingOwner)) {
              return new RoomOpenHelper.ValidationResult(false, "owner(jp.solveren.melrotia.infrastructure.db.playlist.Owner).\n"
                      + " Expected:\n" + _infoOwner + "\n"
                      + " Found:\n" + _existingOwner);
            }
            // Twelve columns. The four date-time columns below are the only ones marked false,
            // matching the create statement.
            final HashMap<String, TableInfo.Column> _columnsOwnerPlaylist = new HashMap<String, TableInfo.Column>(12);
            _columnsOwnerPlaylist.put("owner_playlist_id", new TableInfo.Column("owner_playlist_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsOwnerPlaylist.put("owner_id", new TableInfo.Column("owner_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsOwnerPlaylist.put("playlist_id", new TableInfo.Column("playlist_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsOwnerPlaylist.put("playlist_custom_sort_order", new TableInfo.Column("playlist_custom_sort_order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsOwnerPlaylist.put("items_sort_key", new TableInfo.Column("items_sort_key", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsOwnerPlaylist.put("items_sort_order", new TableInfo.Column("items_sort_order", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsOwnerPlaylist.put("is_invisible_playlist", new TableInfo.Column("is_invisible_playlist", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsOwnerPlaylist.put("is_media_cache_enabled", new TableInfo.Column("is_media_cache_enabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsOwnerPlaylist.put("added_date_time", new TableInfo.Column("added_date_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsOwnerPlaylist.put("invisible_set_date_time", new TableInfo.Column("invisible_set_date_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsOwnerPlaylist.put("pinned_date_time", new TableInfo.Column("pinned_date_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsOwnerPlaylist.put("last_played_date_time", new TableInfo.Column("last_played_date_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysOwnerPlaylist = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesOwnerPlaylist = new HashSet<TableInfo.Index>(1);
            // Expects the unique (owner_id, playlist_id) index by its exact name. A unique index
            // over the same columns under another name still fails the check.
            _indicesOwnerPlaylist.add(new TableInfo.Index("index_owner_playlist_owner_id_playlist_id", true, Arrays.asList("owner_id", "playlist_id"), Arrays.asList("ASC", "ASC")));
            final TableInfo _infoOwnerPlaylist = new TableInfo("owner_playlist", _columnsOwnerPlaylist, _foreignKeysOwnerPlaylist, _indicesOwnerPlaylist);
            final TableInfo _existingOwnerPlaylist = TableInfo.read(_db, "owner_playlist");
            if (! _infoOwnerPlaylist.equals(_existingOwnerPlaylist)) {
              return new RoomOpenHelper.ValidationResult(false, "owner_playlist(jp.solveren.melrotia.infrastructure.db.playlist.OwnerPlaylist).\n"
                      + " Expected:\n" + _infoOwnerPlaylist + "\n"
                      + " Found:\n" + _existingOwnerPlaylist);
            }
            final HashMap<String, TableInfo.Column> _columnsPlaylist = new HashMap<String, TableInfo.Column>(12);
            _columnsPlaylist.put("playlist_id", new TableInfo.Column("playlist_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsPlaylist.put("playlist_type", new TableInfo.Column("playlist_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsPlaylist.put("specific_playlist_id", new TableInfo.Column("specific_playlist_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            // playlist_owner_id and items_total_duration are nullable INTEGERs, and
            // playlist_cache_enabled_timestamp is nullable TEXT. Every other playlist column is
            // required.
            _columnsPlaylist.put("playlist_owner_id", new TableInfo.Column("playlist_owner_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsPlaylist.put("is_private_playlist", new TableInfo.Column("is_private_playlist", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsPlaylist.put("is_deleted_playlist", new TableInfo.Column("is_deleted_playlist", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsPlaylist.put("playlist_title", new TableInfo.Column("playlist_title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsPlaylist.put("default_items_sort_key", new TableInfo.Column("default_items_sort_key", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsPlaylist.put("default_items_sort_order", new TableInfo.Column("default_items_sort_order", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsPlaylist.put("items_count", new TableInfo.Column("items_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsPlaylist.put("items_total_duration", new TableInfo.Column("items_total_duration", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsPlaylist.put("playlist_cache_enabled_timestamp", new TableInfo.Column("playlist_cache_enabled_timestamp", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysPlaylist = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesPlaylist = new HashSet<TableInfo.Index>(1);
            // Matches the unique index created on the playlist table. Both columns are sorted
            // ascending, as a plain CREATE INDEX gives.
            _indicesPlaylist.add(new TableInfo.Index("index_playlist_playlist_type_specific_playlist_id", true, Arrays.asList("playlist_type", "specific_playlist_id"), Arrays.asList("ASC", "ASC")));
            final TableInfo _infoPlaylist = new TableInfo("playlist", _columnsPlaylist, _foreignKeysPlaylist, _indicesPlaylist);
            final TableInfo _existingPlaylist = TableInfo.read(_db, "playlist");
            if (! _infoPlaylist.equals(_existingPlaylist)) {
              return new RoomOpenHelper.ValidationResult(false, "playlist(jp.solveren.melrotia.infrastructure.db.playlist.Playlist).\n"
                      + " Expected:\n" + _infoPlaylist + "\n"
                      + " Found:\n" + _existingPlaylist);
            }
            final HashMap<String, TableInfo.Column> _columnsPlaylistItem = new HashMap<String, TableInfo.Column>(8);
            _columnsPlaylistItem.put("playlist_item_id", new TableInfo.Column("playlist_item_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsPlaylistItem.put("playlist_id", new TableInfo.Column("playlist_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsPlaylistItem.put("remote_item_id", new TableInfo.Column("remote_item_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            // media_id is nullable here even though it is part of the unique index checked below.
            // The two facts are compared separately and must both hold.
            _columnsPlaylistItem.put("media_id", new TableInfo.Column("media_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsPlaylistItem.put("playlist_item_added_timestamp", new TableInfo.Column("playlist_item_added_timestamp", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsPlaylistItem.put("is_private_playlist_item", new TableInfo.Column("is_private_playlist_item", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsPlaylistItem.put("is_deleted_playlist_item", new TableInfo.Column("is_deleted_playlist_item", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsPlaylistItem.put("playlist_item_memo", new TableInfo.Column("playlist_item_memo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysPlaylistItem = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesPlaylistItem = new HashSet<TableInfo.Index>(1);
            _indicesPlaylistItem.add(new TableInfo.Index("index_playlist_item_playlist_id_media_id", true, Arrays.asList("playlist_id", "media_id"), Arrays.asList("ASC", "ASC")));
            final TableInfo _infoPlaylistItem = new TableInfo("playlist_item", _columnsPlaylistItem, _foreignKeysPlaylistItem, _indicesPlaylistItem);
            final TableInfo _existingPlaylistItem = TableInfo.read(_db, "playlist_item");
            if (! _infoPlaylistItem.equals(_existingPlaylistItem)) {
              return new RoomOpenHelper.ValidationResult(false, "playlist_item(jp.solveren.melrotia.infrastructure.db.playlist.PlaylistItem).\n"
                      + " Expected:\n" + _infoPlaylistItem + "\n"
                      + " Found:\n" + _existingPlaylistItem);
            }
            final HashMap<String, TableInfo.Column> _columnsPlaylistItemCustomSortOrder = new HashMap<String, TableInfo.Column>(3);
            // The key positions follow PRIMARY KEY(`owner_playlist_id`, `playlist_item_id`).
            // item_custom_sort_order has position 0 and so lies outside the key.
            _columnsPlaylistItemCustomSortOrder.put("owner_playlist_id", new TableInfo.Column("owner_playlist_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsPlaylistItemCustomSortOrder.put("playlist_item_id", new TableInfo.Column("playlist_item_id", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsPlaylistItemCustomSortOrder.put("item_custom_sort_order", new TableInfo.Column("item_custom_sort_order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysPlaylistItemCustomSortOrder = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesPlaylistItemCustomSortOrder = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoPlaylistItemCustomSortOrder = new TableInfo("playlist_item_custom_sort_order", _columnsPlaylistItemCustomSortOrder, _foreignKeysPlaylistItemCustomSortOrder, _indicesPlaylistItemCustomSortOrder);
            final TableInfo _existingPlaylistItemCustomSortOrder = TableInfo.read(_db, "playlist_item_custom_sort_order");
            if (! _infoPlaylistItemCustomSortOrder.equals(_existingPlaylistItemCustomSortOrder)) {
              return new RoomOpenHelper.ValidationResult(false, "playlist_item_custom_sort_order(jp.solveren.melrotia.infrastructure.db.playlist.PlaylistItemCustomSortOrder).\n"
                      + " Expected:\n" + _infoPlaylistItemCustomSortOrder + "\n"
                      + " Found:\n" + _existingPlaylistItemCustomSortOrder);
            }
            final HashMap<String, TableInfo.Column> _columnsSamplePlaylistItem = new HashMap<String, TableInfo.Column>(3);
            // The key is (owner_playlist_id, playlist_item_index) at positions 1 and 2.
            // playlist_item_id is position 0, so it may repeat.
            _columnsSamplePlaylistItem.put("owner_playlist_id", new TableInfo.Column("owner_playlist_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsSamplePlaylistItem.put("playlist_item_index", new TableInfo.Column("playlist_item_index", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsSamplePlaylistItem.put("playlist_item_id", new TableInfo.Column("playlist_item_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysSamplePlaylistItem = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesSamplePlaylistItem = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoSamplePlaylistItem = new TableInfo("sample_playlist_item", _columnsSamplePlaylistItem, _foreignKeysSamplePlaylistItem, _indicesSamplePlaylistItem);
            final TableInfo _existingSamplePlaylistItem = TableInfo.read(_db, "sample_playlist_item");
            if (! _infoSamplePlaylistItem.equals(_existingSamplePlaylistItem)) {
              return new RoomOpenHelper.ValidationResult(false, "sample_playlist_item(jp.solveren.melrotia.infrastructure.db.playlist.SamplePlaylistItem).\n"
                      + " Expected:\n" + _infoSamplePlaylistItem + "\n"
                      + " Found:\n" + _existingSamplePlaylistItem);
            }
            final HashMap<String, TableInfo.Column> _columnsSearchHistory = new HashMap<String, TableInfo.Column>(2);
            // keyword is the single key column, TEXT and not null, matching PRIMARY
            // KEY(`keyword`).
            _columnsSearchHistory.put("keyword", new TableInfo.Column("keyword", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsSearchHistory.put("search_timestamp", new TableInfo.Column("search_timestamp", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysSearchHistory = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesSearchHistory = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoSearchHistory = new TableInfo("search_history", _columnsSearchHistory, _foreignKeysSearchHistory, _indicesSearchHistory);
            final TableInfo _existingSearchHistory = TableInfo.read(_db, "search_history");
            if (! _infoSearchHistory.equals(_existingSearchHistory)) {
              return new RoomOpenHelper.ValidationResult(false, "search_history(jp.solveren.melrotia.infrastructure.db.searchhistory.SearchHistory).\n"
                      + " Expected:\n" + _infoSearchHistory + "\n"
                      + " Found:\n" + _existingSearchHistory);
            }
            // The variables are named after DorveToItem, the entity class that appears in the
            // error message. The string "watch_track_item" is what read and the comparison
            // actually use.
            final HashMap<String, TableInfo.Column> _columnsDorveToItem = new HashMap<String, TableInfo.Column>(5);
            _columnsDorveToItem.put("watch_track_item_id", new TableInfo.Column("watch_track_item_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsDorveToItem.put("watch_track_item_user_id", new TableInfo.Column("watch_track_item_user_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsDorveToItem.put("watch_track_item_body", new TableInfo.Column("watch_track_item_body", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsDorveToItem.put("watch_track_item_retry_count", new TableInfo.Column("watch_track_item_retry_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsDorveToItem.put("watch_track_item_enabled_timestamp", new TableInfo.Column("watch_track_item_enabled_timestamp", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysDorveToItem = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesDorveToItem = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoDorveToItem = new TableInfo("watch_track_item", _columnsDorveToItem, _foreignKeysDorveToItem, _indicesDorveToItem);
            final TableInfo _existingDorveToItem = TableInfo.read(_db, "watch_track_item");
            if (! _infoDorveToItem.equals(_existingDorveToItem)) {
              return new RoomOpenHelper.ValidationResult(false, "watch_track_item(jp.solveren.melrotia.infrastructure.db.log.DorveToItem).\n"
                      + " Expected:\n" + _infoDorveToItem + "\n"
                      + " Found:\n" + _existingDorveToItem);
            }
            final HashMap<String, TableInfo.Column> _columnsGroupedPlayHistory = new HashMap<String, TableInfo.Column>(10);
            // The AUTOINCREMENT id is key position 1. content_id_sub and description are the only
            // nullable columns in this table.
            _columnsGroupedPlayHistory.put("grouped_play_history_item_id", new TableInfo.Column("grouped_play_history_item_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsGroupedPlayHistory.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsGroupedPlayHistory.put("content_id", new TableInfo.Column("content_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsGroupedPlayHistory.put("content_id_sub", new TableInfo.Column("content_id_sub", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsGroupedPlayHistory.put("play_history_type", new TableInfo.Column("play_history_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsGroupedPlayHistory.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsGroupedPlayHistory.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsGroupedPlayHistory.put("thumbnail_urls", new TableInfo.Column("thumbnail_urls", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsGroupedPlayHistory.put("played_at", new TableInfo.Column("played_at", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            // The default "0" must match the DEFAULT 0 in createAllTables as read back from the
            // file. Changing the default in only one place makes this table fail.
            _columnsGroupedPlayHistory.put("is_deleted", new TableInfo.Column("is_deleted", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysGroupedPlayHistory = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesGroupedPlayHistory = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoGroupedPlayHistory = new TableInfo("grouped_play_history", _columnsGroupedPlayHistory, _foreignKeysGroupedPlayHistory, _indicesGroupedPlayHistory);
            final TableInfo _existingGroupedPlayHistory = TableInfo.read(_db, "grouped_play_history");
            if (! _infoGroupedPlayHistory.equals(_existingGroupedPlayHistory)) {
              return new RoomOpenHelper.ValidationResult(false, "grouped_play_history(jp.solveren.melrotia.infrastructure.db.playhistory.GroupedPlayHistory).\n"
                      + " Expected:\n" + _infoGroupedPlayHistory + "\n"
                      + " Found:\n" + _existingGroupedPlayHistory);
            }
            final HashMap<String, TableInfo.Column> _columnsPlayHistory = new HashMap<String, TableInfo.Column>(5);
            _columnsPlayHistory.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsPlayHistory.put("media_id", new TableInfo.Column("media_id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
            // Third key column, with default "0". The triple (user_id, media_id, is_evnotec_ad)
            // takes positions 1, 2 and 3, as in the create statement.
            _columnsPlayHistory.put("is_evnotec_ad", new TableInfo.Column("is_evnotec_ad", "INTEGER", true, 3, "0", TableInfo.CREATED_FROM_ENTITY));
            // Not part of the key, and no foreign key ties it to grouped_play_history. Several
            // play_history rows can therefore carry the same grouped id.
            _columnsPlayHistory.put("grouped_play_history_item_id", new TableInfo.Column("grouped_play_history_item_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsPlayHistory.put("played_at", new TableInfo.Column("played_at", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysPlayHistory = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesPlayHistory = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoPlayHistory = new TableInfo("play_history", _columnsPlayHistory, _foreignKeysPlayHistory, _indicesPlayHistory);
            final TableInfo _existingPlayHistory = TableInfo.read(_db, "play_history");
            if (! _infoPlayHistory.equals(_existingPlayHistory)) {
              return new RoomOpenHelper.ValidationResult(false, "play_history(jp.solveren.melrotia.infrastructure.db.playhistory.PlayHistory).\n"
                      + " Expected:\n" + _infoPlayHistory + "\n"
                      + " Found:\n" + _existingPlayHistory);
            }
            final HashMap<String, TableInfo.Column> _columnsFollowingUserActivity = new HashMap<String, TableInfo.Column>(5);
            // The INTEGER pair (user_id, following_user_id) forms the key in that order, as in the
            // create statement.
            _columnsFollowingUserActivity.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsFollowingUserActivity.put("following_user_id", new TableInfo.Column("following_user_id", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsFollowingUserActivity.put("last_played_date_time", new TableInfo.Column("last_played_date_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsFollowingUserActivity.put("followed_date_time", new TableInfo.Column("followed_date_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsFollowingUserActivity.put("updated_date_time", new TableInfo.Column("updated_date_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysFollowingUserActivity = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesFollowingUserActivity = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoFollowingUserActivity = new TableInfo("following_user_activity", _columnsFollowingUserActivity, _foreignKeysFollowingUserActivity, _indicesFollowingUserActivity);
            final TableInfo _existingFollowingUserActivity = TableInfo.read(_db, "following_user_activity");
            if (! _infoFollowingUserActivity.equals(_existingFollowingUserActivity)) {
              return new RoomOpenHelper.ValidationResult(false, "following_user_activity(jp.solveren.melrotia.infrastructure.db.user.FollowingUserActivity).\n"
                      + " Expected:\n" + _infoFollowingUserActivity + "\n"
                      + " Found:\n" + _existingFollowingUserActivity);
            }
            final HashMap<String, TableInfo.Column> _columnsSaveWatchSessionDeleteData = new HashMap<String, TableInfo.Column>(4);
            // The key columns take positions 1 to 3 in the order media_id, progress_key, user_id.
            // created_date_time is outside the key.
            _columnsSaveWatchSessionDeleteData.put("media_id", new TableInfo.Column("media_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsSaveWatchSessionDeleteData.put("progress_key", new TableInfo.Column("progress_key", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsSaveWatchSessionDeleteData.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsSaveWatchSessionDeleteData.put("created_date_time", new TableInfo.Column("created_date_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysSaveWatchSessionDeleteData = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesSaveWatchSessionDeleteData = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoSaveWatchSessionDeleteData = new TableInfo("save_watch_session_delete_data", _columnsSaveWatchSessionDeleteData, _foreignKeysSaveWatchSessionDeleteData, _indicesSaveWatchSessionDeleteData);
            final TableInfo _existingSaveWatchSessionDeleteData = TableInfo.read(_db, "save_watch_session_delete_data");
            if (! _infoSaveWatchSessionDeleteData.equals(_existingSaveWatchSessionDeleteData)) {
              return new RoomOpenHelper.ValidationResult(false, "save_watch_session_delete_data(jp.solveren.melrotia.infrastructure.db.savewatchsession.SaveWatchSessionDeleteData).\n"
                      + " Expected:\n" + _infoSaveWatchSessionDeleteData + "\n"
                      + " Found:\n" + _existingSaveWatchSessionDeleteData);
            }
            // Reached only when all sixteen tables matched. A true result with no message lets the
            // open go on.
            return new RoomOpenHelper.ValidationResult(true, null);
          }
        }, "b508a651553f28efab8e23604ccacde4", "a0e44ef833e2ff12c7a85b7cfd8c7820"))
        .build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Room calls this once during setup. The tracker only becomes usable after onOpen binds it to a
   * connection through internalInitInvalidationTracker.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Names all sixteen entity tables so that change notifications can be raised for them. A table
    // created in createAllTables() but left out here would not notify observers of queries on it. There are no
    // shadow tables or views, so both maps stay empty with capacity 0.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "media_cache_item","media_cache_item_queue","playlist_media_cache","media","owner","owner_playlist","playlist","playlist_item","playlist_item_custom_sort_order","sample_playlist_item","search_history","watch_track_item","grouped_play_history","play_history","following_user_activity","save_watch_session_delete_data");
  }

  /**
   * Deletes every row from all sixteen tables in one transaction, then reclaims file space. The
   * tables keep their shape, and room_master_table keeps its row, so the identity hash and the
   * schema still match on the next open.
   */
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the builder allowed main-thread queries,
    // because the deletes and the VACUUM below can be slow.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Started through the base class rather than on _db, so Room syncs the tracker's triggers
      // first. When the outermost transaction ends, observers of these tables learn of the
      // deletes.
      super.beginTransaction();
      // No table declares a foreign key, so the delete order imposes no constraint. DELETE leaves
      // AUTOINCREMENT counters untouched, so new ids in tables such as playlist continue above the
      // highest id ever issued.
      _db.execSQL("DELETE FROM `media_cache_item`");
      _db.execSQL("DELETE FROM `media_cache_item_queue`");
      _db.execSQL("DELETE FROM `playlist_media_cache`");
      _db.execSQL("DELETE FROM `media`");
      _db.execSQL("DELETE FROM `owner`");
      _db.execSQL("DELETE FROM `owner_playlist`");
      _db.execSQL("DELETE FROM `playlist`");
      _db.execSQL("DELETE FROM `playlist_item`");
      _db.execSQL("DELETE FROM `playlist_item_custom_sort_order`");
      _db.execSQL("DELETE FROM `sample_playlist_item`");
      _db.execSQL("DELETE FROM `search_history`");
      _db.execSQL("DELETE FROM `watch_track_item`");
      _db.execSQL("DELETE FROM `grouped_play_history`");
      _db.execSQL("DELETE FROM `play_history`");
      _db.execSQL("DELETE FROM `following_user_activity`");
      _db.execSQL("DELETE FROM `save_watch_session_delete_data`");
      // Reached only if all sixteen deletes succeed. If one throws, endTransaction rolls every
      // delete back, yet the finally block still runs the checkpoint and, outside a transaction,
      // VACUUM, before the exception propagates.
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. If the caller had an outer transaction open,
      // endTransaction above closed only the nested one, inTransaction stays true, and VACUUM is
      // skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs are declared, so the set is empty and every version step comes from
    // the list in getAutoMigrations().
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  /**
   * Each call builds new migration objects. Room reads the start and end version that each one
   * declares and adds it to the migrations it can chain, unless the builder already supplied a
   * migration for the same pair of versions.
   */
  @Override
  public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList(new Migration1To2(),new Migration2To3(),new Migration3To4(),new Migration5To6());
  }

  /**
   * Double-checked creation: the first null test reads the volatile field without locking, so once
   * the object exists no call takes the lock. The second test inside synchronized(this) stops two
   * threads that both saw null from each building an object. Every getter here locks the same
   * monitor, so first-time creation of different DAOs runs one at a time.
   */
  @Override
  public FollowingUserActivityRepository getFavoriteDao() {
    if (followingUserActivityRepository != null) {
      return followingUserActivityRepository;
    } else {
      synchronized(this) {
        if(followingUserActivityRepository == null) {
          followingUserActivityRepository = new FollowingUserActivityDaoImpl(this);
        }
        // Returned while still holding the lock, so the value is the one that this thread or an
        // earlier winner stored, never null.
        return followingUserActivityRepository;
      }
    }
  }

  /**
   * Serves GroupedPlayHistoryDao through a PlayHistoryDaoImpl, the class whose converter list is
   * registered under that interface in getRequiredTypeConverters.
   */
  @Override
  public GroupedPlayHistoryDao getPlaylistDao() {
    if (groupedPlayHistoryDao != null) {
      return groupedPlayHistoryDao;
    } else {
      synchronized(this) {
        if(groupedPlayHistoryDao == null) {
          groupedPlayHistoryDao = new PlayHistoryDaoImpl(this);
        }
        return groupedPlayHistoryDao;
      }
    }
  }

  /**
   * One MediaCacheDao2 serves MediaCacheDao, the class asked for its converters in getRequiredTypeConverters().
   */
  @Override
  public MediaCacheDao getVideoDao() {
    if (mediaCacheDao != null) {
      return mediaCacheDao;
    } else {
      synchronized(this) {
        if(mediaCacheDao == null) {
          // Built at most once per database object. A second MelrotiaDatabase_Impl instance gets
          // its own MediaCacheDao2 in its own field.
          mediaCacheDao = new MediaCacheDao2(this);
        }
        return mediaCacheDao;
      }
    }
  }

  /**
   * Returns a MediaCacheQueueDaoImpl, whose converters are listed under MediaCacheQueueDao. Once
   * it exists, each call costs a single volatile read.
   */
  @Override
  public MediaCacheQueueDao getVideoFeedDao() {
    if (mediaCacheQueueDao != null) {
      return mediaCacheQueueDao;
    } else {
      synchronized(this) {
        if(mediaCacheQueueDao == null) {
          mediaCacheQueueDao = new MediaCacheQueueDaoImpl(this);
        }
        return mediaCacheQueueDao;
      }
    }
  }

  /**
   * Hands out a MediaDaoImpl typed as MediaService. Callers see only the interface, and the
   * converter check is keyed by MediaService.
   */
  @Override
  public MediaService getHistoryDao() {
    if (mediaService != null) {
      return mediaService;
    } else {
      synchronized(this) {
        if(mediaService == null) {
          mediaService = new MediaDaoImpl(this);
        }
        return mediaService;
      }
    }
  }

  /**
   * Builds an OwnerDao and returns it as a PlaylistSyncSource. The converter list registered under
   * PlaylistSyncSource also comes from OwnerDao, which keeps the check and the object in step.
   */
  @Override
  public PlaylistSyncSource getSearchHistoryDao() {
    if (playlistSyncSource != null) {
      return playlistSyncSource;
    } else {
      synchronized(this) {
        if(playlistSyncSource == null) {
          playlistSyncSource = new OwnerDao(this);
        }
        return playlistSyncSource;
      }
    }
  }

  /**
   * Returns an OwnerPlaylistDao typed as PlaylistDao. Its converter entry comes from
   * OwnerPlaylistDao's own static method, so both refer to the same class.
   */
  @Override
  public PlaylistDao getSettingDao() {
    if (playlistDao != null) {
      return playlistDao;
    } else {
      synchronized(this) {
        if(playlistDao == null) {
          playlistDao = new OwnerPlaylistDao(this);
        }
        return playlistDao;
      }
    }
  }

  /**
   * Builds a PlayHistoryDaoImpl2 in its own field, so calling getPlaylistDao first neither creates
   * nor returns this object.
   */
  @Override
  public PlayHistoryDao getUserDao() {
    if (playHistoryDao != null) {
      return playHistoryDao;
    } else {
      synchronized(this) {
        if(playHistoryDao == null) {
          playHistoryDao = new PlayHistoryDaoImpl2(this);
        }
        return playHistoryDao;
      }
    }
  }

  /**
   * Returns a PlaylistDaoImpl typed as PlaylistRepository. Its converters are registered under
   * PlaylistRepository from the same class.
   */
  @Override
  public PlaylistRepository getLiveDao() {
    if (playlistRepository != null) {
      return playlistRepository;
    } else {
      synchronized(this) {
        if(playlistRepository == null) {
          playlistRepository = new PlaylistDaoImpl(this);
        }
        return playlistRepository;
      }
    }
  }

  /**
   * Builds a PlaylistItemSortOrderDao and returns it as a PlaylistItemCustomSortOrderDao, the key
   * under which its converters are registered.
   */
  @Override
  public PlaylistItemCustomSortOrderDao getNotificationDao() {
    if (playlistItemCustomSortOrderDao != null) {
      return playlistItemCustomSortOrderDao;
    } else {
      synchronized(this) {
        if(playlistItemCustomSortOrderDao == null) {
          playlistItemCustomSortOrderDao = new PlaylistItemSortOrderDao(this);
        }
        return playlistItemCustomSortOrderDao;
      }
    }
  }

  /**
   * Returns a PlaylistItemDaoImpl. Its converter entry comes from emptyDependencies on that same
   * class.
   */
  @Override
  public PlaylistItemDao getPlaylistItemDao() {
    if (playlistItemDao != null) {
      return playlistItemDao;
    } else {
      synchronized(this) {
        if(playlistItemDao == null) {
          playlistItemDao = new PlaylistItemDaoImpl(this);
        }
        return playlistItemDao;
      }
    }
  }

  /**
   * Returns a PlaylistMediaCacheDaoImpl, matching the entry registered under
   * PlaylistMediaCacheDao.
   */
  @Override
  public PlaylistMediaCacheDao getRecommendDao() {
    if (playlistMediaCacheDao != null) {
      return playlistMediaCacheDao;
    } else {
      synchronized(this) {
        if(playlistMediaCacheDao == null) {
          playlistMediaCacheDao = new PlaylistMediaCacheDaoImpl(this);
        }
        return playlistMediaCacheDao;
      }
    }
  }

  /**
   * Builds a SamplePlaylistItemDao typed as SampleItemStore. The converter list for that key comes
   * from requiredConverters on the same class.
   */
  @Override
  public SampleItemStore getTagDao() {
    if (sampleItemStore != null) {
      return sampleItemStore;
    } else {
      synchronized(this) {
        if(sampleItemStore == null) {
          sampleItemStore = new SamplePlaylistItemDao(this);
        }
        return sampleItemStore;
      }
    }
  }

  /**
   * Returns a SaveWatchSessionDeleteDaoImpl as a WatchSessionRepository, the key it has in
   * getRequiredTypeConverters.
   */
  @Override
  public WatchSessionRepository getCommentDao() {
    if (watchSessionRepository != null) {
      return watchSessionRepository;
    } else {
      synchronized(this) {
        if(watchSessionRepository == null) {
          watchSessionRepository = new SaveWatchSessionDeleteDaoImpl(this);
        }
        return watchSessionRepository;
      }
    }
  }

  /**
   * Builds an OwnerPlaylistDaoImpl and returns it as a SearchHistoryDao. Its converters are listed
   * under SearchHistoryDao from that class.
   */
  @Override
  public SearchHistoryDao getSeriesDao() {
    if (searchHistoryDao != null) {
      return searchHistoryDao;
    } else {
      synchronized(this) {
        if(searchHistoryDao == null) {
          searchHistoryDao = new OwnerPlaylistDaoImpl(this);
        }
        return searchHistoryDao;
      }
    }
  }

  /**
   * One DorveToDaoImpl serves DorveToDao.
   */
  @Override
  public DorveToDao getDorveToDao() {
    if (dorveToDao != null) {
      return dorveToDao;
    } else {
      // Two threads that both saw null queue up here. The second finds dorveToDao already set by
      // the first and skips construction.
      synchronized(this) {
        if(dorveToDao == null) {
          dorveToDao = new DorveToDaoImpl(this);
        }
        return dorveToDao;
      }
    }
  }
}
