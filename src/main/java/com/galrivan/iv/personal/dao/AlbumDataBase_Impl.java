/*
 * Sets up the SQLite store behind AlbumDataBase: two tables with identical column sets,
 * personal_record and personal_subscription, at schema version 2. createOpenHelper wires a
 * RoomOpenHelper delegate that creates, drops, opens and validates those tables, then asks the
 * configured factory to build the helper. When the database opens, onOpen stores it in mDatabase
 * and starts the invalidation tracker that createInvalidationTracker sets up for the same two
 * tables. record() and subscript() each build their DAO on first use and return that same instance
 * afterwards. clearAllTables empties both tables in one transaction and then compacts the file.
 */
package com.galrivan.iv.personal.dao;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class AlbumDataBase_Impl extends AlbumDataBase {
  /**
   * Cached record DAO, created on first call to record(). It is volatile so that the
   * unsynchronized null check there sees either null or a fully constructed instance.
   */
  private volatile AlbumRecordDao _albumRecordDao;

  /**
   * Cached subscription DAO, filled lazily by subscript() under the same volatile double-checked
   * scheme as the record DAO.
   */
  private volatile AlbumSubscriptDao _albumSubscriptDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate is created for schema version 2. The two strings passed after it are the
    // identity hash and the legacy hash. RoomOpenHelper compares these with the hash stored in
    // room_master_table to decide whether the file's schema belongs to this code. The first of
    // them equals the value createAllTables writes.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Backticks around every name let SQL keywords such as order, desc, cast and current be
        // used as column names. IF NOT EXISTS keeps a second run from failing on an existing
        // table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `personal_record` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `_in_db` INTEGER NOT NULL, `_delete` INTEGER NOT NULL, `_author_cookie` TEXT, `album_type` INTEGER NOT NULL, `sub_type` INTEGER NOT NULL, `sub_key` TEXT, `channel_id` INTEGER NOT NULL, `channel_name` TEXT, `qipu_id` INTEGER NOT NULL, `album_id` INTEGER NOT NULL, `album_name` TEXT, `name` TEXT, `sub_title` TEXT, `focus` TEXT, `album_pic` TEXT, `poster_pic` TEXT, `score` TEXT, `drm` TEXT, `hdr` TEXT, `short_name` TEXT, `is_exclusive` INTEGER NOT NULL, `is_3d` INTEGER NOT NULL, `source_code` INTEGER NOT NULL, `order` INTEGER NOT NULL, `super_id` INTEGER NOT NULL, `init_issue_time` TEXT, `duration` INTEGER NOT NULL, `vip_type` TEXT, `publish_time` TEXT, `is_series` INTEGER NOT NULL, `content_type` INTEGER NOT NULL, `p_count` INTEGER NOT NULL, `desc` TEXT, `tag` TEXT, `cast` TEXT, `type_4k` TEXT, `dolby` TEXT, `vipinfo_is_vip` INTEGER NOT NULL, `vipinfo_is_tvod` INTEGER NOT NULL, `vipinfo_is_coupon` INTEGER NOT NULL, `vipinfo_is_pkg` INTEGER NOT NULL, `vipinfo_sttl_prc` INTEGER NOT NULL, `vipinfo_org_prc` INTEGER NOT NULL, `vipinfo_valid_time` TEXT, `play_time` TEXT, `add_time` INTEGER NOT NULL, `total` INTEGER NOT NULL, `current` INTEGER NOT NULL, `episode_type` INTEGER NOT NULL, `icon_id` TEXT)");
        // Same 51 columns and types as personal_record, so both entity classes can share one field
        // layout.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `personal_subscription` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `_in_db` INTEGER NOT NULL, `_delete` INTEGER NOT NULL, `_author_cookie` TEXT, `album_type` INTEGER NOT NULL, `sub_type` INTEGER NOT NULL, `sub_key` TEXT, `channel_id` INTEGER NOT NULL, `channel_name` TEXT, `qipu_id` INTEGER NOT NULL, `album_id` INTEGER NOT NULL, `album_name` TEXT, `name` TEXT, `sub_title` TEXT, `focus` TEXT, `album_pic` TEXT, `poster_pic` TEXT, `score` TEXT, `drm` TEXT, `hdr` TEXT, `short_name` TEXT, `is_exclusive` INTEGER NOT NULL, `is_3d` INTEGER NOT NULL, `source_code` INTEGER NOT NULL, `order` INTEGER NOT NULL, `super_id` INTEGER NOT NULL, `init_issue_time` TEXT, `duration` INTEGER NOT NULL, `vip_type` TEXT, `publish_time` TEXT, `is_series` INTEGER NOT NULL, `content_type` INTEGER NOT NULL, `p_count` INTEGER NOT NULL, `desc` TEXT, `tag` TEXT, `cast` TEXT, `type_4k` TEXT, `dolby` TEXT, `vipinfo_is_vip` INTEGER NOT NULL, `vipinfo_is_tvod` INTEGER NOT NULL, `vipinfo_is_coupon` INTEGER NOT NULL, `vipinfo_is_pkg` INTEGER NOT NULL, `vipinfo_sttl_prc` INTEGER NOT NULL, `vipinfo_org_prc` INTEGER NOT NULL, `vipinfo_valid_time` TEXT, `play_time` TEXT, `add_time` INTEGER NOT NULL, `total` INTEGER NOT NULL, `current` INTEGER NOT NULL, `episode_type` INTEGER NOT NULL, `icon_id` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single master row, so recreating the tables overwrites the
        // stored hash instead of adding a second one.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '760904bc2487cf5987542d7623d56640')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the two entity tables are dropped. The caller recreates them afterwards through
        // createAllTables.
        _db.execSQL("DROP TABLE IF EXISTS `personal_record`");
        _db.execSQL("DROP TABLE IF EXISTS `personal_subscription`");
        // mCallbacks may be null when no callbacks were registered, so the loop is guarded. Each
        // callback learns that all data was wiped.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase must be set before the invalidation tracker is initialized, because the
        // tracker works against this open database. Callbacks run last, so they see a fully
        // initialized database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes FTS sync triggers before any migration runs. Neither table here is an FTS table.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Builds the expected shape of personal_record, one entry per column; 51 columns match the
        // initial capacity. Each Column gives name, SQL type, NOT NULL flag and primary-key
        // position. Only _id has position 1; 0 marks a column outside the key.
        final HashMap<String, TableInfo.Column> _columnsRecord = new HashMap<String, TableInfo.Column>(51);
        _columnsRecord.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsRecord.put("_in_db", new TableInfo.Column("_in_db", "INTEGER", true, 0, null, 1));
        _columnsRecord.put("_delete", new TableInfo.Column("_delete", "INTEGER", true, 0, null, 1));
        _columnsRecord.put("_author_cookie", new TableInfo.Column("_author_cookie", "TEXT", false, 0, null, 1));
        _columnsRecord.put("album_type", new TableInfo.Column("album_type", "INTEGER", true, 0, null, 1));
        _columnsRecord.put("sub_type", new TableInfo.Column("sub_type", "INTEGER", true, 0, null, 1));
        _columnsRecord.put("sub_key", new TableInfo.Column("sub_key", "TEXT", false, 0, null, 1));
        _columnsRecord.put("channel_id", new TableInfo.Column("channel_id", "INTEGER", true, 0, null, 1));
        _columnsRecord.put("channel_name", new TableInfo.Column("channel_name", "TEXT", false, 0, null, 1));
        _columnsRecord.put("qipu_id", new TableInfo.Column("qipu_id", "INTEGER", true, 0, null, 1));
        _columnsRecord.put("album_id", new TableInfo.Column("album_id", "INTEGER", true, 0, null, 1));
        _columnsRecord.put("album_name", new TableInfo.Column("album_name", "TEXT", false, 0, null, 1));
        _columnsRecord.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsRecord.put("sub_title", new TableInfo.Column("sub_title", "TEXT", false, 0, null, 1));
        _columnsRecord.put("focus", new TableInfo.Column("focus", "TEXT", false, 0, null, 1));
        _columnsRecord.put("album_pic", new TableInfo.Column("album_pic", "TEXT", false, 0, null, 1));
        _columnsRecord.put("poster_pic", new TableInfo.Column("poster_pic", "TEXT", false, 0, null, 1));
        _columnsRecord.put("score", new TableInfo.Column("score", "TEXT", false, 0, null, 1));
        _columnsRecord.put("drm", new TableInfo.Column("drm", "TEXT", false, 0, null, 1));
        _columnsRecord.put("hdr", new TableInfo.Column("hdr", "TEXT", false, 0, null, 1));
        _columnsRecord.put("short_name", new TableInfo.Column("short_name", "TEXT", false, 0, null, 1));
        _columnsRecord.put("is_exclusive", new TableInfo.Column("is_exclusive", "INTEGER", true, 0, null, 1));
        _columnsRecord.put("is_3d", new TableInfo.Column("is_3d", "INTEGER", true, 0, null, 1));
        _columnsRecord.put("source_code", new TableInfo.Column("source_code", "INTEGER", true, 0, null, 1));
        _columnsRecord.put("order", new TableInfo.Column("order", "INTEGER", true, 0, null, 1));
        _columnsRecord.put("super_id", new TableInfo.Column("super_id", "INTEGER", true, 0, null, 1));
        _columnsRecord.put("init_issue_time", new TableInfo.Column("init_issue_time", "TEXT", false, 0, null, 1));
        _columnsRecord.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, 1));
        _columnsRecord.put("vip_type", new TableInfo.Column("vip_type", "TEXT", false, 0, null, 1));
        _columnsRecord.put("publish_time", new TableInfo.Column("publish_time", "TEXT", false, 0, null, 1));
        _columnsRecord.put("is_series", new TableInfo.Column("is_series", "INTEGER", true, 0, null, 1));
        _columnsRecord.put("content_type", new TableInfo.Column("content_type", "INTEGER", true, 0, null, 1));
        _columnsRecord.put("p_count", new TableInfo.Column("p_count", "INTEGER", true, 0, null, 1));
        _columnsRecord.put("desc", new TableInfo.Column("desc", "TEXT", false, 0, null, 1));
        _columnsRecord.put("tag", new TableInfo.Column("tag", "TEXT", false, 0, null, 1));
        _columnsRecord.put("cast", new TableInfo.Column("cast", "TEXT", false, 0, null, 1));
        _columnsRecord.put("type_4k", new TableInfo.Column("type_4k", "TEXT", false, 0, null, 1));
        _columnsRecord.put("dolby", new TableInfo.Column("dolby", "TEXT", false, 0, null, 1));
        _columnsRecord.put("vipinfo_is_vip", new TableInfo.Column("vipinfo_is_vip", "INTEGER", true, 0, null, 1));
        _columnsRecord.put("vipinfo_is_tvod", new TableInfo.Column("vipinfo_is_tvod", "INTEGER", true, 0, null, 1));
        _columnsRecord.put("vipinfo_is_coupon", new TableInfo.Column("vipinfo_is_coupon", "INTEGER", true, 0, null, 1));
        _columnsRecord.put("vipinfo_is_pkg", new TableInfo.Column("vipinfo_is_pkg", "INTEGER", true, 0, null, 1));
        _columnsRecord.put("vipinfo_sttl_prc", new TableInfo.Column("vipinfo_sttl_prc", "INTEGER", true, 0, null, 1));
        _columnsRecord.put("vipinfo_org_prc", new TableInfo.Column("vipinfo_org_prc", "INTEGER", true, 0, null, 1));
        _columnsRecord.put("vipinfo_valid_time", new TableInfo.Column("vipinfo_valid_time", "TEXT", false, 0, null, 1));
        _columnsRecord.put("play_time", new TableInfo.Column("play_time", "TEXT", false, 0, null, 1));
        _columnsRecord.put("add_time", new TableInfo.Column("add_time", "INTEGER", true, 0, null, 1));
        _columnsRecord.put("total", new TableInfo.Column("total", "INTEGER", true, 0, null, 1));
        _columnsRecord.put("current", new TableInfo.Column("current", "INTEGER", true, 0, null, 1));
        _columnsRecord.put("episode_type", new TableInfo.Column("episode_type", "INTEGER", true, 0, null, 1));
        _columnsRecord.put("icon_id", new TableInfo.Column("icon_id", "TEXT", false, 0, null, 1));
        // Empty sets: the expected table declares no foreign keys and no indices.
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecord = new TableInfo("personal_record", _columnsRecord, _foreignKeysRecord, _indicesRecord);
        // Reads the schema the file actually has, so the comparison below catches any column whose
        // type, nullability or key position differs.
        final TableInfo _existingRecord = TableInfo.read(_db, "personal_record");
        // On mismatch, returns a failed result whose message prints both the expected and the
        // found table description. personal_subscription is then not checked, so only the first
        // differing table is reported.
        if (! _infoRecord.equals(_existingRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "personal_record(com.galrivan.iv.personal.dao.AlbumRecord).\n"
                  + " Expected:\n" + _infoRecord + "\n"
                  + " Found:\n" + _existingRecord);
        }
        // Same column list as personal_record, rebuilt separately so it can be compared against
        // the subscription table's own schema.
        final HashMap<String, TableInfo.Column> _columnsSubscription = new HashMap<String, TableInfo.Column>(51);
        _columnsSubscription.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsSubscription.put("_in_db", new TableInfo.Column("_in_db", "INTEGER", true, 0, null, 1));
        _columnsSubscription.put("_delete", new TableInfo.Column("_delete", "INTEGER", true, 0, null, 1));
        _columnsSubscription.put("_author_cookie", new TableInfo.Column("_author_cookie", "TEXT", false, 0, null, 1));
        _columnsSubscription.put("album_type", new TableInfo.Column("album_type", "INTEGER", true, 0, null, 1));
        _columnsSubscription.put("sub_type", new TableInfo.Column("sub_type", "INTEGER", true, 0, null, 1));
        _columnsSubscription.put("sub_key", new TableInfo.Column("sub_key", "TEXT", false, 0, null, 1));
        _columnsSubscription.put("channel_id", new TableInfo.Column("channel_id", "INTEGER", true, 0, null, 1));
        _columnsSubscription.put("channel_name", new TableInfo.Column("channel_name", "TEXT", false, 0, null, 1));
        _columnsSubscription.put("qipu_id", new TableInfo.Column("qipu_id", "INTEGER", true, 0, null, 1));
        _columnsSubscription.put("album_id", new TableInfo.Column("album_id", "INTEGER", true, 0, null, 1));
        _columnsSubscription.put("album_name", new TableInfo.Column("album_name", "TEXT", false, 0, null, 1));
        _columnsSubscription.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsSubscription.put("sub_title", new TableInfo.Column("sub_title", "TEXT", false, 0, null, 1));
        _columnsSubscription.put("focus", new TableInfo.Column("focus", "TEXT", false, 0, null, 1));
        _columnsSubscription.put("album_pic", new TableInfo.Column("album_pic", "TEXT", false, 0, null, 1));
        _columnsSubscription.put("poster_pic", new TableInfo.Column("poster_pic", "TEXT", false, 0, null, 1));
        _columnsSubscription.put("score", new TableInfo.Column("score", "TEXT", false, 0, null, 1));
        _columnsSubscription.put("drm", new TableInfo.Column("drm", "TEXT", false, 0, null, 1));
        _columnsSubscription.put("hdr", new TableInfo.Column("hdr", "TEXT", false, 0, null, 1));
        _columnsSubscription.put("short_name", new TableInfo.Column("short_name", "TEXT", false, 0, null, 1));
        _columnsSubscription.put("is_exclusive", new TableInfo.Column("is_exclusive", "INTEGER", true, 0, null, 1));
        _columnsSubscription.put("is_3d", new TableInfo.Column("is_3d", "INTEGER", true, 0, null, 1));
        _columnsSubscription.put("source_code", new TableInfo.Column("source_code", "INTEGER", true, 0, null, 1));
        _columnsSubscription.put("order", new TableInfo.Column("order", "INTEGER", true, 0, null, 1));
        _columnsSubscription.put("super_id", new TableInfo.Column("super_id", "INTEGER", true, 0, null, 1));
        _columnsSubscription.put("init_issue_time", new TableInfo.Column("init_issue_time", "TEXT", false, 0, null, 1));
        _columnsSubscription.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, 1));
        _columnsSubscription.put("vip_type", new TableInfo.Column("vip_type", "TEXT", false, 0, null, 1));
        _columnsSubscription.put("publish_time", new TableInfo.Column("publish_time", "TEXT", false, 0, null, 1));
        _columnsSubscription.put("is_series", new TableInfo.Column("is_series", "INTEGER", true, 0, null, 1));
        _columnsSubscription.put("content_type", new TableInfo.Column("content_type", "INTEGER", true, 0, null, 1));
        _columnsSubscription.put("p_count", new TableInfo.Column("p_count", "INTEGER", true, 0, null, 1));
        _columnsSubscription.put("desc", new TableInfo.Column("desc", "TEXT", false, 0, null, 1));
        _columnsSubscription.put("tag", new TableInfo.Column("tag", "TEXT", false, 0, null, 1));
        _columnsSubscription.put("cast", new TableInfo.Column("cast", "TEXT", false, 0, null, 1));
        _columnsSubscription.put("type_4k", new TableInfo.Column("type_4k", "TEXT", false, 0, null, 1));
        _columnsSubscription.put("dolby", new TableInfo.Column("dolby", "TEXT", false, 0, null, 1));
        _columnsSubscription.put("vipinfo_is_vip", new TableInfo.Column("vipinfo_is_vip", "INTEGER", true, 0, null, 1));
        _columnsSubscription.put("vipinfo_is_tvod", new TableInfo.Column("vipinfo_is_tvod", "INTEGER", true, 0, null, 1));
        _columnsSubscription.put("vipinfo_is_coupon", new TableInfo.Column("vipinfo_is_coupon", "INTEGER", true, 0, null, 1));
        _columnsSubscription.put("vipinfo_is_pkg", new TableInfo.Column("vipinfo_is_pkg", "INTEGER", true, 0, null, 1));
        _columnsSubscription.put("vipinfo_sttl_prc", new TableInfo.Column("vipinfo_sttl_prc", "INTEGER", true, 0, null, 1));
        _columnsSubscription.put("vipinfo_org_prc", new TableInfo.Column("vipinfo_org_prc", "INTEGER", true, 0, null, 1));
        _columnsSubscription.put("vipinfo_valid_time", new TableInfo.Column("vipinfo_valid_time", "TEXT", false, 0, null, 1));
        _columnsSubscription.put("play_time", new TableInfo.Column("play_time", "TEXT", false, 0, null, 1));
        _columnsSubscription.put("add_time", new TableInfo.Column("add_time", "INTEGER", true, 0, null, 1));
        _columnsSubscription.put("total", new TableInfo.Column("total", "INTEGER", true, 0, null, 1));
        _columnsSubscription.put("current", new TableInfo.Column("current", "INTEGER", true, 0, null, 1));
        _columnsSubscription.put("episode_type", new TableInfo.Column("episode_type", "INTEGER", true, 0, null, 1));
        _columnsSubscription.put("icon_id", new TableInfo.Column("icon_id", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSubscription = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSubscription = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSubscription = new TableInfo("personal_subscription", _columnsSubscription, _foreignKeysSubscription, _indicesSubscription);
        final TableInfo _existingSubscription = TableInfo.read(_db, "personal_subscription");
        // The failure message names AlbumSubs as the entity bound to personal_subscription, just
        // as the earlier message names AlbumRecord for personal_record.
        if (! _infoSubscription.equals(_existingSubscription)) {
          return new RoomOpenHelper.ValidationResult(false, "personal_subscription(com.galrivan.iv.personal.dao.AlbumSubs).\n"
                  + " Expected:\n" + _infoSubscription + "\n"
                  + " Found:\n" + _existingSubscription);
        }
        // Reached only when both tables match their expected description exactly.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "760904bc2487cf5987542d7623d56640", "7abe30208253b128305d849f3d081513");
    // The helper gets the context and database name from the Room configuration, plus the
    // RoomOpenHelper above as its callback. That callback is how create, upgrade and open events
    // reach the delegate.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No FTS shadow tables and no views, so both maps stay empty. Only the two named tables are
    // watched for changes.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "personal_record","personal_subscription");
  }

  @Override
  public void clearAllTables() {
    // Fails when called on the main thread, because the deletes and the VACUUM below do blocking
    // disk work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both tables are cleared in one transaction, so either both deletes commit or neither does.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `personal_record`");
      _db.execSQL("DELETE FROM `personal_subscription`");
      super.setTransactionSuccessful();
    } finally {
      // Runs even if a delete throws. Without setTransactionSuccessful the transaction rolls back
      // here.
      super.endTransaction();
      // A full WAL checkpoint moves pending log pages into the main file before compaction. The
      // returned cursor is closed right away.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot VACUUM inside a transaction. If the caller already holds an outer
      // transaction, endTransaction leaves it open and compaction is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation needs, so Room can check
    // that they were supplied when the database was built.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(AlbumRecordDao.class, AlbumRecordDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AlbumSubscriptDao.class, AlbumSubscriptDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty set: this database declares no auto-migration specs.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No auto-migrations; an empty fixed-size list is returned.
    final List<Migration> _autoMigrations = Arrays.asList(new Migration[0]);
    return _autoMigrations;
  }

  @Override
  public AlbumRecordDao record() {
    // Fast path without locking once the DAO exists.
    if (_albumRecordDao != null) {
      return _albumRecordDao;
    } else {
      // Locks the database object and re-checks the field, so concurrent first calls create only
      // one AlbumRecordDao_Impl.
      synchronized(this) {
        if(_albumRecordDao == null) {
          _albumRecordDao = new AlbumRecordDao_Impl(this);
        }
        return _albumRecordDao;
      }
    }
  }

  @Override
  public AlbumSubscriptDao subscript() {
    // Same double-checked creation as record(), here for AlbumSubscriptDao_Impl.
    if (_albumSubscriptDao != null) {
      return _albumSubscriptDao;
    } else {
      synchronized(this) {
        if(_albumSubscriptDao == null) {
          _albumSubscriptDao = new AlbumSubscriptDao_Impl(this);
        }
        return _albumSubscriptDao;
      }
    }
  }
}
