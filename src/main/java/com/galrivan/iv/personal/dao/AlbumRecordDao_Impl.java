/*
 * Stores AlbumRecord objects in the personal_record table and reads them back through Room. The
 * insert, update and delete methods each accept any number of records and run them inside one
 * database transaction. The two load methods select rows by author cookie, and optionally by album
 * id, then rebuild AlbumRecord objects column by column. Writes go through three adapters built
 * once in the constructor. Each adapter pairs a SQL string with a bind routine that copies record
 * fields into numbered placeholders, so the column order in each SQL string must match the bind
 * indexes. Every operation shares the one RoomDatabase given to the constructor.
 */
package com.galrivan.iv.personal.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;

import java.util.Collections;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Implements AlbumRecordDao on one RoomDatabase. The unchecked, deprecation and resource warnings
 * are silenced for the whole class, so warnings in any code added here will not be reported
 * either.
 */
@SuppressWarnings({"unchecked", "deprecation", "resource"})
public final class AlbumRecordDao_Impl implements AlbumRecordDao {
  // Database that every method runs against. It supplies the transactions used by the write
  // methods and the cursor read by both load methods.
  private final RoomDatabase __db;

  // Removes one row per record, matched only by its _id. Every other field of the record is
  // ignored for deletion.
  private final EntityDeletionOrUpdateAdapter<AlbumRecord> __deletionAdapterOfAlbumRecord;

  // Writes every column of a record with INSERT OR REPLACE. Only the insert method uses it.
  private final EntityInsertionAdapter<AlbumRecord> __insertionAdapterOfAlbumRecord;

  // Rewrites every column of the row whose _id equals the record's _id. Only the update method
  // uses it.
  private final EntityDeletionOrUpdateAdapter<AlbumRecord> __updateAdapterOfAlbumRecord;

  // Keeps the database and creates the three write adapters once, so every later write reuses the
  // same SQL strings and bind routines instead of building them per call.
  public AlbumRecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__deletionAdapterOfAlbumRecord = new EntityDeletionOrUpdateAdapter<AlbumRecord>(__db) {
      @Override
      public String createQuery() {
        // The single placeholder is filled from the record's _id. If no row has that id, the
        // statement affects no row and no error is raised for that record.
        return "DELETE FROM `personal_record` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, AlbumRecord value) {
        // Only the key is bound. A record loaded earlier and a new record with just its _id set
        // therefore delete the same row.
        statement.bindLong(1, value._id);
      }
    };
    // Insertion adapter: its SQL names 51 columns, and the bind routine below fills placeholders 1
    // to 51 in exactly that order.
    this.__insertionAdapterOfAlbumRecord = new EntityInsertionAdapter<AlbumRecord>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores NULL instead of an _id of 0, so a new record whose id was left at
        // zero is not kept under key 0. Because of OR REPLACE, a record whose _id (or any other
        // unique column) collides with an existing row deletes that row and inserts this one in
        // its place, instead of failing.
        return "INSERT OR REPLACE INTO `personal_record` (`_id`,`_in_db`,`_delete`,`_author_cookie`,`album_type`,`sub_type`,`sub_key`,`channel_id`,`channel_name`,`qipu_id`,`album_id`,`album_name`,`name`,`sub_title`,`focus`,`album_pic`,`poster_pic`,`score`,`drm`,`hdr`,`short_name`,`is_exclusive`,`is_3d`,`source_code`,`order`,`super_id`,`init_issue_time`,`duration`,`vip_type`,`publish_time`,`is_series`,`content_type`,`p_count`,`desc`,`tag`,`cast`,`type_4k`,`dolby`,`vipinfo_is_vip`,`vipinfo_is_tvod`,`vipinfo_is_coupon`,`vipinfo_is_pkg`,`vipinfo_sttl_prc`,`vipinfo_org_prc`,`vipinfo_valid_time`,`play_time`,`add_time`,`total`,`current`,`episode_type`,`icon_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, AlbumRecord value) {
        // Placeholder 1 feeds the nullif above. An _id of 0 becomes NULL, while any other value,
        // such as 42, is stored exactly as given.
        statement.bindLong(1, value._id);
        statement.bindLong(2, value._in_db);
        statement.bindLong(3, value._delete);
        // Each nullable text field gets this null check, so a null field becomes SQL NULL instead
        // of reaching bindString. load later turns that NULL back into a null field.
        if (value._author_cookie == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value._author_cookie);
        }
        // Numeric fields are bound directly with no null handling, so every numeric column always
        // receives a number from this routine.
        statement.bindLong(5, value.albumType);
        statement.bindLong(6, value.subType);
        if (value.subKey == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.subKey);
        }
        // Field chnId goes to column channel_id. Several fields are stored under column names that
        // differ from the field names, and both load methods map them back by these same column
        // names.
        statement.bindLong(8, value.chnId);
        if (value.chnName == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.chnName);
        }
        // qipuId and albumId are separate columns. The album_id value written here is one of the
        // two keys the two-argument load filters on.
        statement.bindLong(10, value.qipuId);
        statement.bindLong(11, value.albumId);
        if (value.albumName == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, value.albumName);
        }
        if (value.name == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, value.name);
        }
        if (value.subTitle == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, value.subTitle);
        }
        if (value.focus == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, value.focus);
        }
        if (value.albumPic == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, value.albumPic);
        }
        if (value.posterPic == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, value.posterPic);
        }
        if (value.score == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, value.score);
        }
        if (value.drm == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, value.drm);
        }
        if (value.hdr == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, value.hdr);
        }
        if (value.shortName == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, value.shortName);
        }
        // From here the mix of numeric and text placeholders must keep matching the column list
        // position by position. SQLite columns accept any type, so a shifted index would silently
        // put a value into the wrong column instead of failing.
        statement.bindLong(22, value.isExclusive);
        statement.bindLong(23, value.is3D);
        statement.bindLong(24, value.sourceCode);
        statement.bindLong(25, value.order);
        statement.bindLong(26, value.superId);
        if (value.initIssueTime == null) {
          statement.bindNull(27);
        } else {
          statement.bindString(27, value.initIssueTime);
        }
        // Field len is written to the duration column at placeholder 28. Both load methods read it
        // back from duration.
        statement.bindLong(28, value.len);
        if (value.vipType == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, value.vipType);
        }
        if (value.publishTime == null) {
          statement.bindNull(30);
        } else {
          statement.bindString(30, value.publishTime);
        }
        statement.bindLong(31, value.isSeries);
        statement.bindLong(32, value.contentType);
        statement.bindLong(33, value.pCount);
        if (value.desc == null) {
          statement.bindNull(34);
        } else {
          statement.bindString(34, value.desc);
        }
        if (value.tag == null) {
          statement.bindNull(35);
        } else {
          statement.bindString(35, value.tag);
        }
        if (value.cast == null) {
          statement.bindNull(36);
        } else {
          statement.bindString(36, value.cast);
        }
        if (value.type4k == null) {
          statement.bindNull(37);
        } else {
          statement.bindString(37, value.type4k);
        }
        if (value.dolby == null) {
          statement.bindNull(38);
        } else {
          statement.bindString(38, value.dolby);
        }
        // The six vipinfo numbers fill placeholders 39 to 44. vipinfo_validTime follows as text at
        // placeholder 45.
        statement.bindLong(39, value.vipinfo_isVip);
        statement.bindLong(40, value.vipinfo_isTvod);
        statement.bindLong(41, value.vipinfo_isCoupon);
        statement.bindLong(42, value.vipinfo_isPkg);
        statement.bindLong(43, value.vipinfo_sttlPrc);
        statement.bindLong(44, value.vipinfo_orgPrc);
        if (value.vipinfo_validTime == null) {
          statement.bindNull(45);
        } else {
          statement.bindString(45, value.vipinfo_validTime);
        }
        if (value.playtime == null) {
          statement.bindNull(46);
        } else {
          statement.bindString(46, value.playtime);
        }
        // addTime, total, current and episodeType fill the numeric placeholders 47 to 50.
        statement.bindLong(47, value.addTime);
        statement.bindLong(48, value.total);
        statement.bindLong(49, value.current);
        statement.bindLong(50, value.episodeType);
        // iconId fills the last placeholder, 51, matching the 51st column, icon_id. Adding a
        // column means extending the SQL and this routine together, and doing the same in the
        // update adapter and both load methods.
        if (value.iconId == null) {
          statement.bindNull(51);
        } else {
          statement.bindString(51, value.iconId);
        }
      }
    };
    // Update adapter: 51 SET placeholders plus a 52nd for the WHERE clause. Its bind routine
    // therefore writes one more value than the insertion routine.
    this.__updateAdapterOfAlbumRecord = new EntityDeletionOrUpdateAdapter<AlbumRecord>(__db) {
      @Override
      public String createQuery() {
        // With UPDATE OR ABORT, a constraint violation makes the statement throw instead of
        // skipping or replacing. _id is both set and matched, and both values come from the same
        // field, so this path never changes a row's key. A record whose _id matches no row changes
        // nothing.
        return "UPDATE OR ABORT `personal_record` SET `_id` = ?,`_in_db` = ?,`_delete` = ?,`_author_cookie` = ?,`album_type` = ?,`sub_type` = ?,`sub_key` = ?,`channel_id` = ?,`channel_name` = ?,`qipu_id` = ?,`album_id` = ?,`album_name` = ?,`name` = ?,`sub_title` = ?,`focus` = ?,`album_pic` = ?,`poster_pic` = ?,`score` = ?,`drm` = ?,`hdr` = ?,`short_name` = ?,`is_exclusive` = ?,`is_3d` = ?,`source_code` = ?,`order` = ?,`super_id` = ?,`init_issue_time` = ?,`duration` = ?,`vip_type` = ?,`publish_time` = ?,`is_series` = ?,`content_type` = ?,`p_count` = ?,`desc` = ?,`tag` = ?,`cast` = ?,`type_4k` = ?,`dolby` = ?,`vipinfo_is_vip` = ?,`vipinfo_is_tvod` = ?,`vipinfo_is_coupon` = ?,`vipinfo_is_pkg` = ?,`vipinfo_sttl_prc` = ?,`vipinfo_org_prc` = ?,`vipinfo_valid_time` = ?,`play_time` = ?,`add_time` = ?,`total` = ?,`current` = ?,`episode_type` = ?,`icon_id` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, AlbumRecord value) {
        // Placeholders 1 to 51 mirror the insertion bind, except that _id is bound as given with
        // no nullif. An _id of 0 is therefore written and matched as 0.
        statement.bindLong(1, value._id);
        statement.bindLong(2, value._in_db);
        statement.bindLong(3, value._delete);
        if (value._author_cookie == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value._author_cookie);
        }
        // Numeric and text fields follow the order of the SET list. The SQL and this routine must
        // be changed together, or values land in the wrong columns.
        statement.bindLong(5, value.albumType);
        statement.bindLong(6, value.subType);
        if (value.subKey == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.subKey);
        }
        statement.bindLong(8, value.chnId);
        // A null chnName sets channel_name to NULL on update, so fields left null on a partly
        // filled record erase the stored text rather than keeping it.
        if (value.chnName == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.chnName);
        }
        statement.bindLong(10, value.qipuId);
        statement.bindLong(11, value.albumId);
        if (value.albumName == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, value.albumName);
        }
        if (value.name == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, value.name);
        }
        if (value.subTitle == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, value.subTitle);
        }
        if (value.focus == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, value.focus);
        }
        if (value.albumPic == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, value.albumPic);
        }
        if (value.posterPic == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, value.posterPic);
        }
        if (value.score == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, value.score);
        }
        if (value.drm == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, value.drm);
        }
        if (value.hdr == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, value.hdr);
        }
        if (value.shortName == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, value.shortName);
        }
        statement.bindLong(22, value.isExclusive);
        statement.bindLong(23, value.is3D);
        statement.bindLong(24, value.sourceCode);
        statement.bindLong(25, value.order);
        statement.bindLong(26, value.superId);
        if (value.initIssueTime == null) {
          statement.bindNull(27);
        } else {
          statement.bindString(27, value.initIssueTime);
        }
        // len again maps to the duration column, at placeholder 28.
        statement.bindLong(28, value.len);
        if (value.vipType == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, value.vipType);
        }
        if (value.publishTime == null) {
          statement.bindNull(30);
        } else {
          statement.bindString(30, value.publishTime);
        }
        statement.bindLong(31, value.isSeries);
        statement.bindLong(32, value.contentType);
        statement.bindLong(33, value.pCount);
        if (value.desc == null) {
          statement.bindNull(34);
        } else {
          statement.bindString(34, value.desc);
        }
        if (value.tag == null) {
          statement.bindNull(35);
        } else {
          statement.bindString(35, value.tag);
        }
        if (value.cast == null) {
          statement.bindNull(36);
        } else {
          statement.bindString(36, value.cast);
        }
        if (value.type4k == null) {
          statement.bindNull(37);
        } else {
          statement.bindString(37, value.type4k);
        }
        if (value.dolby == null) {
          statement.bindNull(38);
        } else {
          statement.bindString(38, value.dolby);
        }
        // The vipinfo numbers fill placeholders 39 to 44, the same positions the insertion routine
        // uses.
        statement.bindLong(39, value.vipinfo_isVip);
        statement.bindLong(40, value.vipinfo_isTvod);
        statement.bindLong(41, value.vipinfo_isCoupon);
        statement.bindLong(42, value.vipinfo_isPkg);
        statement.bindLong(43, value.vipinfo_sttlPrc);
        statement.bindLong(44, value.vipinfo_orgPrc);
        if (value.vipinfo_validTime == null) {
          statement.bindNull(45);
        } else {
          statement.bindString(45, value.vipinfo_validTime);
        }
        if (value.playtime == null) {
          statement.bindNull(46);
        } else {
          statement.bindString(46, value.playtime);
        }
        statement.bindLong(47, value.addTime);
        statement.bindLong(48, value.total);
        statement.bindLong(49, value.current);
        statement.bindLong(50, value.episodeType);
        // iconId fills placeholder 51, the last SET column. Only the WHERE key follows it.
        if (value.iconId == null) {
          statement.bindNull(51);
        } else {
          statement.bindString(51, value.iconId);
        }
        // Index 52 is the WHERE `_id` = ? placeholder. Binding the same _id as at placeholder 1 is
        // what keeps the row's key unchanged.
        statement.bindLong(52, value._id);
      }
    };
  }

  // Removes each record's row by _id inside one transaction. If any delete throws,
  // setTransactionSuccessful is skipped and the earlier deletes in the same call are rolled back
  // too. Calling it with no records opens and commits an empty transaction.
  @Override
  public void delete(final AlbumRecord... dtos) {
    // Room check that fails fast when this blocking call is made from inside a
    // coroutine-suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the delete statement once per record. The number of removed rows it reports is not
      // passed back to the caller.
      __deletionAdapterOfAlbumRecord.handleMultiple(dtos);
      // Marks success only after every record has been handled. Without this call, endTransaction
      // would roll back the whole batch.
      __db.setTransactionSuccessful();
    } finally {
      // Ends the transaction in every case: it commits if the transaction was marked successful
      // and rolls back otherwise, so no transaction is left open after an exception.
      __db.endTransaction();
    }
  }

  // Inserts or replaces every given record in one transaction, so either all rows are written or,
  // if one insert throws, none are. Ids the database assigns to records whose _id was 0 are not
  // written back into the objects, which still hold 0 afterwards.
  @Override
  public void insert(final AlbumRecord... dtos) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Executes the insertion once per record in array order. When two records share an _id, the
      // later one wins because REPLACE removes the earlier row. For example, two records with _id
      // 5 leave only the second in the table.
      __insertionAdapterOfAlbumRecord.insert(dtos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns every row whose _author_cookie equals authorCookie and whose album_id equals albumId,
  // as a fully filled array. No match gives a zero-length array, not null.
  @Override
  public AlbumRecord[] load(final String authorCookie, final long albumId) {
    final String _sql = "select * from personal_record where _author_cookie = ? and album_id = ?";
    // Borrows a pooled query object sized for two arguments. It must be given back with release,
    // which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null cookie is bound as SQL NULL, but _author_cookie = NULL is never true in SQL. A null
    // cookie therefore always yields an empty array, even if rows were stored with a null cookie.
    if (authorCookie == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, authorCookie);
    }
    // The album id is bound as a long at the second placeholder. It is compared exactly, with no
    // range or wildcard.
    _argIndex = 2;
    _statement.bindLong(_argIndex, albumId);
    // Same blocking-call check as in the write methods, made before the query runs.
    __db.assertNotSuspendingTransaction();
    // Runs the query without copying the cursor and without a cancellation signal. Rows are read
    // straight from the returned cursor.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the row loop. The loop then does not
      // depend on the column order that select * returns.
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "_id");
      final int _cursorIndexOfInDb = CursorUtil.getColumnIndex(_cursor, "_in_db");
      final int _cursorIndexOfDelete = CursorUtil.getColumnIndex(_cursor, "_delete");
      final int _cursorIndexOfAuthorCookie = CursorUtil.getColumnIndex(_cursor, "_author_cookie");
      final int _cursorIndexOfAlbumType = CursorUtil.getColumnIndex(_cursor, "album_type");
      final int _cursorIndexOfSubType = CursorUtil.getColumnIndex(_cursor, "sub_type");
      final int _cursorIndexOfSubKey = CursorUtil.getColumnIndex(_cursor, "sub_key");
      final int _cursorIndexOfChnId = CursorUtil.getColumnIndex(_cursor, "channel_id");
      final int _cursorIndexOfChnName = CursorUtil.getColumnIndex(_cursor, "channel_name");
      final int _cursorIndexOfQipuId = CursorUtil.getColumnIndex(_cursor, "qipu_id");
      final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndex(_cursor, "album_id");
      final int _cursorIndexOfAlbumName = CursorUtil.getColumnIndex(_cursor, "album_name");
      final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
      final int _cursorIndexOfSubTitle = CursorUtil.getColumnIndex(_cursor, "sub_title");
      final int _cursorIndexOfFocus = CursorUtil.getColumnIndex(_cursor, "focus");
      final int _cursorIndexOfAlbumPic = CursorUtil.getColumnIndex(_cursor, "album_pic");
      final int _cursorIndexOfPosterPic = CursorUtil.getColumnIndex(_cursor, "poster_pic");
      final int _cursorIndexOfScore = CursorUtil.getColumnIndex(_cursor, "score");
      final int _cursorIndexOfDrm = CursorUtil.getColumnIndex(_cursor, "drm");
      final int _cursorIndexOfHdr = CursorUtil.getColumnIndex(_cursor, "hdr");
      final int _cursorIndexOfShortName = CursorUtil.getColumnIndex(_cursor, "short_name");
      final int _cursorIndexOfIsExclusive = CursorUtil.getColumnIndex(_cursor, "is_exclusive");
      final int _cursorIndexOfIs3D = CursorUtil.getColumnIndex(_cursor, "is_3d");
      final int _cursorIndexOfSourceCode = CursorUtil.getColumnIndex(_cursor, "source_code");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndex(_cursor, "order");
      final int _cursorIndexOfSuperId = CursorUtil.getColumnIndex(_cursor, "super_id");
      final int _cursorIndexOfInitIssueTime = CursorUtil.getColumnIndex(_cursor, "init_issue_time");
      // The duration column is read into field len, reversing the mapping used by the write
      // adapters.
      final int _cursorIndexOfLen = CursorUtil.getColumnIndex(_cursor, "duration");
      final int _cursorIndexOfVipType = CursorUtil.getColumnIndex(_cursor, "vip_type");
      final int _cursorIndexOfPublishTime = CursorUtil.getColumnIndex(_cursor, "publish_time");
      final int _cursorIndexOfIsSeries = CursorUtil.getColumnIndex(_cursor, "is_series");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndex(_cursor, "content_type");
      final int _cursorIndexOfPCount = CursorUtil.getColumnIndex(_cursor, "p_count");
      final int _cursorIndexOfDesc = CursorUtil.getColumnIndex(_cursor, "desc");
      final int _cursorIndexOfTag = CursorUtil.getColumnIndex(_cursor, "tag");
      final int _cursorIndexOfCast = CursorUtil.getColumnIndex(_cursor, "cast");
      final int _cursorIndexOfType4k = CursorUtil.getColumnIndex(_cursor, "type_4k");
      final int _cursorIndexOfDolby = CursorUtil.getColumnIndex(_cursor, "dolby");
      final int _cursorIndexOfVipinfoIsVip = CursorUtil.getColumnIndex(_cursor, "vipinfo_is_vip");
      final int _cursorIndexOfVipinfoIsTvod = CursorUtil.getColumnIndex(_cursor, "vipinfo_is_tvod");
      final int _cursorIndexOfVipinfoIsCoupon = CursorUtil.getColumnIndex(_cursor, "vipinfo_is_coupon");
      final int _cursorIndexOfVipinfoIsPkg = CursorUtil.getColumnIndex(_cursor, "vipinfo_is_pkg");
      final int _cursorIndexOfVipinfoSttlPrc = CursorUtil.getColumnIndex(_cursor, "vipinfo_sttl_prc");
      final int _cursorIndexOfVipinfoOrgPrc = CursorUtil.getColumnIndex(_cursor, "vipinfo_org_prc");
      final int _cursorIndexOfVipinfoValidTime = CursorUtil.getColumnIndex(_cursor, "vipinfo_valid_time");
      final int _cursorIndexOfPlaytime = CursorUtil.getColumnIndex(_cursor, "play_time");
      final int _cursorIndexOfAddTime = CursorUtil.getColumnIndex(_cursor, "add_time");
      final int _cursorIndexOfTotal = CursorUtil.getColumnIndex(_cursor, "total");
      final int _cursorIndexOfCurrent = CursorUtil.getColumnIndex(_cursor, "current");
      final int _cursorIndexOfEpisodeType = CursorUtil.getColumnIndex(_cursor, "episode_type");
      final int _cursorIndexOfIconId = CursorUtil.getColumnIndex(_cursor, "icon_id");
      // The array is sized from the row count up front and filled by index in cursor order. For
      // example, three matching rows fill indexes 0, 1 and 2.
      final AlbumRecord[] _result = new AlbumRecord[_cursor.getCount()];
      int _index = 0;
      while(_cursor.moveToNext()) {
        final AlbumRecord _item;
        // Each row gets a new AlbumRecord, and its fields are then assigned one column at a time.
        _item = new AlbumRecord();
        // _id is read back as stored, so the returned records can be passed straight to update or
        // delete.
        _item._id = _cursor.getLong(_cursorIndexOfId);
        _item._in_db = _cursor.getInt(_cursorIndexOfInDb);
        _item._delete = _cursor.getInt(_cursorIndexOfDelete);
        // Text columns are checked with isNull first so a stored NULL becomes a null field,
        // mirroring the null checks in the bind routines.
        if (_cursor.isNull(_cursorIndexOfAuthorCookie)) {
          _item._author_cookie = null;
        } else {
          _item._author_cookie = _cursor.getString(_cursorIndexOfAuthorCookie);
        }
        // Numeric columns are read without a null check, matching the write side, which always
        // stores numbers in them.
        _item.albumType = _cursor.getInt(_cursorIndexOfAlbumType);
        _item.subType = _cursor.getInt(_cursorIndexOfSubType);
        if (_cursor.isNull(_cursorIndexOfSubKey)) {
          _item.subKey = null;
        } else {
          _item.subKey = _cursor.getString(_cursorIndexOfSubKey);
        }
        _item.chnId = _cursor.getInt(_cursorIndexOfChnId);
        if (_cursor.isNull(_cursorIndexOfChnName)) {
          _item.chnName = null;
        } else {
          _item.chnName = _cursor.getString(_cursorIndexOfChnName);
        }
        _item.qipuId = _cursor.getLong(_cursorIndexOfQipuId);
        _item.albumId = _cursor.getLong(_cursorIndexOfAlbumId);
        if (_cursor.isNull(_cursorIndexOfAlbumName)) {
          _item.albumName = null;
        } else {
          _item.albumName = _cursor.getString(_cursorIndexOfAlbumName);
        }
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.name = null;
        } else {
          _item.name = _cursor.getString(_cursorIndexOfName);
        }
        if (_cursor.isNull(_cursorIndexOfSubTitle)) {
          _item.subTitle = null;
        } else {
          _item.subTitle = _cursor.getString(_cursorIndexOfSubTitle);
        }
        if (_cursor.isNull(_cursorIndexOfFocus)) {
          _item.focus = null;
        } else {
          _item.focus = _cursor.getString(_cursorIndexOfFocus);
        }
        if (_cursor.isNull(_cursorIndexOfAlbumPic)) {
          _item.albumPic = null;
        } else {
          _item.albumPic = _cursor.getString(_cursorIndexOfAlbumPic);
        }
        if (_cursor.isNull(_cursorIndexOfPosterPic)) {
          _item.posterPic = null;
        } else {
          _item.posterPic = _cursor.getString(_cursorIndexOfPosterPic);
        }
        if (_cursor.isNull(_cursorIndexOfScore)) {
          _item.score = null;
        } else {
          _item.score = _cursor.getString(_cursorIndexOfScore);
        }
        if (_cursor.isNull(_cursorIndexOfDrm)) {
          _item.drm = null;
        } else {
          _item.drm = _cursor.getString(_cursorIndexOfDrm);
        }
        if (_cursor.isNull(_cursorIndexOfHdr)) {
          _item.hdr = null;
        } else {
          _item.hdr = _cursor.getString(_cursorIndexOfHdr);
        }
        if (_cursor.isNull(_cursorIndexOfShortName)) {
          _item.shortName = null;
        } else {
          _item.shortName = _cursor.getString(_cursorIndexOfShortName);
        }
        _item.isExclusive = _cursor.getInt(_cursorIndexOfIsExclusive);
        _item.is3D = _cursor.getInt(_cursorIndexOfIs3D);
        // sourceCode, superId, len and addTime are read as long values. order and the flag-like
        // columns are read as int.
        _item.sourceCode = _cursor.getLong(_cursorIndexOfSourceCode);
        _item.order = _cursor.getInt(_cursorIndexOfOrder);
        _item.superId = _cursor.getLong(_cursorIndexOfSuperId);
        if (_cursor.isNull(_cursorIndexOfInitIssueTime)) {
          _item.initIssueTime = null;
        } else {
          _item.initIssueTime = _cursor.getString(_cursorIndexOfInitIssueTime);
        }
        _item.len = _cursor.getLong(_cursorIndexOfLen);
        if (_cursor.isNull(_cursorIndexOfVipType)) {
          _item.vipType = null;
        } else {
          _item.vipType = _cursor.getString(_cursorIndexOfVipType);
        }
        if (_cursor.isNull(_cursorIndexOfPublishTime)) {
          _item.publishTime = null;
        } else {
          _item.publishTime = _cursor.getString(_cursorIndexOfPublishTime);
        }
        _item.isSeries = _cursor.getInt(_cursorIndexOfIsSeries);
        _item.contentType = _cursor.getInt(_cursorIndexOfContentType);
        _item.pCount = _cursor.getInt(_cursorIndexOfPCount);
        if (_cursor.isNull(_cursorIndexOfDesc)) {
          _item.desc = null;
        } else {
          _item.desc = _cursor.getString(_cursorIndexOfDesc);
        }
        if (_cursor.isNull(_cursorIndexOfTag)) {
          _item.tag = null;
        } else {
          _item.tag = _cursor.getString(_cursorIndexOfTag);
        }
        if (_cursor.isNull(_cursorIndexOfCast)) {
          _item.cast = null;
        } else {
          _item.cast = _cursor.getString(_cursorIndexOfCast);
        }
        if (_cursor.isNull(_cursorIndexOfType4k)) {
          _item.type4k = null;
        } else {
          _item.type4k = _cursor.getString(_cursorIndexOfType4k);
        }
        if (_cursor.isNull(_cursorIndexOfDolby)) {
          _item.dolby = null;
        } else {
          _item.dolby = _cursor.getString(_cursorIndexOfDolby);
        }
        _item.vipinfo_isVip = _cursor.getInt(_cursorIndexOfVipinfoIsVip);
        _item.vipinfo_isTvod = _cursor.getInt(_cursorIndexOfVipinfoIsTvod);
        _item.vipinfo_isCoupon = _cursor.getInt(_cursorIndexOfVipinfoIsCoupon);
        _item.vipinfo_isPkg = _cursor.getInt(_cursorIndexOfVipinfoIsPkg);
        _item.vipinfo_sttlPrc = _cursor.getInt(_cursorIndexOfVipinfoSttlPrc);
        _item.vipinfo_orgPrc = _cursor.getInt(_cursorIndexOfVipinfoOrgPrc);
        if (_cursor.isNull(_cursorIndexOfVipinfoValidTime)) {
          _item.vipinfo_validTime = null;
        } else {
          _item.vipinfo_validTime = _cursor.getString(_cursorIndexOfVipinfoValidTime);
        }
        if (_cursor.isNull(_cursorIndexOfPlaytime)) {
          _item.playtime = null;
        } else {
          _item.playtime = _cursor.getString(_cursorIndexOfPlaytime);
        }
        _item.addTime = _cursor.getLong(_cursorIndexOfAddTime);
        _item.total = _cursor.getInt(_cursorIndexOfTotal);
        _item.current = _cursor.getInt(_cursorIndexOfCurrent);
        _item.episodeType = _cursor.getInt(_cursorIndexOfEpisodeType);
        if (_cursor.isNull(_cursorIndexOfIconId)) {
          _item.iconId = null;
        } else {
          _item.iconId = _cursor.getString(_cursorIndexOfIconId);
        }
        // _index marks the next free slot. It cannot run past the array, because the loop visits
        // exactly as many rows as getCount reported.
        _result[_index] = _item;
        _index++;
      }
      // The returned objects hold plain copied values, so closing the cursor in the finally block
      // does not affect them.
      return _result;
    } finally {
      // Closes the cursor and then returns the pooled query for reuse. Both happen even if reading
      // a column throws, and the statement must not be used after release.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every row for the given author cookie across all albums, using the same row-to-object
  // mapping as the two-argument load. A null cookie again matches nothing, and no match gives a
  // zero-length array.
  @Override
  public AlbumRecord[] load(final String authorCookie) {
    final String _sql = "select * from personal_record where _author_cookie = ?";
    // Pooled query sized for its single argument. The finally block below releases it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (authorCookie == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, authorCookie);
    }
    // Blocking-call check before the query, as in the other methods.
    __db.assertNotSuspendingTransaction();
    // Same uncopied, uncancellable query as the two-argument load.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Name-based column lookup again. Any column added to the table must also be read here and
      // in the two-argument load, or it stays at its default in returned records.
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "_id");
      final int _cursorIndexOfInDb = CursorUtil.getColumnIndex(_cursor, "_in_db");
      final int _cursorIndexOfDelete = CursorUtil.getColumnIndex(_cursor, "_delete");
      final int _cursorIndexOfAuthorCookie = CursorUtil.getColumnIndex(_cursor, "_author_cookie");
      final int _cursorIndexOfAlbumType = CursorUtil.getColumnIndex(_cursor, "album_type");
      final int _cursorIndexOfSubType = CursorUtil.getColumnIndex(_cursor, "sub_type");
      final int _cursorIndexOfSubKey = CursorUtil.getColumnIndex(_cursor, "sub_key");
      final int _cursorIndexOfChnId = CursorUtil.getColumnIndex(_cursor, "channel_id");
      final int _cursorIndexOfChnName = CursorUtil.getColumnIndex(_cursor, "channel_name");
      final int _cursorIndexOfQipuId = CursorUtil.getColumnIndex(_cursor, "qipu_id");
      final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndex(_cursor, "album_id");
      final int _cursorIndexOfAlbumName = CursorUtil.getColumnIndex(_cursor, "album_name");
      final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
      final int _cursorIndexOfSubTitle = CursorUtil.getColumnIndex(_cursor, "sub_title");
      final int _cursorIndexOfFocus = CursorUtil.getColumnIndex(_cursor, "focus");
      final int _cursorIndexOfAlbumPic = CursorUtil.getColumnIndex(_cursor, "album_pic");
      final int _cursorIndexOfPosterPic = CursorUtil.getColumnIndex(_cursor, "poster_pic");
      final int _cursorIndexOfScore = CursorUtil.getColumnIndex(_cursor, "score");
      final int _cursorIndexOfDrm = CursorUtil.getColumnIndex(_cursor, "drm");
      final int _cursorIndexOfHdr = CursorUtil.getColumnIndex(_cursor, "hdr");
      final int _cursorIndexOfShortName = CursorUtil.getColumnIndex(_cursor, "short_name");
      final int _cursorIndexOfIsExclusive = CursorUtil.getColumnIndex(_cursor, "is_exclusive");
      final int _cursorIndexOfIs3D = CursorUtil.getColumnIndex(_cursor, "is_3d");
      final int _cursorIndexOfSourceCode = CursorUtil.getColumnIndex(_cursor, "source_code");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndex(_cursor, "order");
      final int _cursorIndexOfSuperId = CursorUtil.getColumnIndex(_cursor, "super_id");
      final int _cursorIndexOfInitIssueTime = CursorUtil.getColumnIndex(_cursor, "init_issue_time");
      // duration again fills field len.
      final int _cursorIndexOfLen = CursorUtil.getColumnIndex(_cursor, "duration");
      final int _cursorIndexOfVipType = CursorUtil.getColumnIndex(_cursor, "vip_type");
      final int _cursorIndexOfPublishTime = CursorUtil.getColumnIndex(_cursor, "publish_time");
      final int _cursorIndexOfIsSeries = CursorUtil.getColumnIndex(_cursor, "is_series");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndex(_cursor, "content_type");
      final int _cursorIndexOfPCount = CursorUtil.getColumnIndex(_cursor, "p_count");
      final int _cursorIndexOfDesc = CursorUtil.getColumnIndex(_cursor, "desc");
      final int _cursorIndexOfTag = CursorUtil.getColumnIndex(_cursor, "tag");
      final int _cursorIndexOfCast = CursorUtil.getColumnIndex(_cursor, "cast");
      final int _cursorIndexOfType4k = CursorUtil.getColumnIndex(_cursor, "type_4k");
      final int _cursorIndexOfDolby = CursorUtil.getColumnIndex(_cursor, "dolby");
      final int _cursorIndexOfVipinfoIsVip = CursorUtil.getColumnIndex(_cursor, "vipinfo_is_vip");
      final int _cursorIndexOfVipinfoIsTvod = CursorUtil.getColumnIndex(_cursor, "vipinfo_is_tvod");
      final int _cursorIndexOfVipinfoIsCoupon = CursorUtil.getColumnIndex(_cursor, "vipinfo_is_coupon");
      final int _cursorIndexOfVipinfoIsPkg = CursorUtil.getColumnIndex(_cursor, "vipinfo_is_pkg");
      final int _cursorIndexOfVipinfoSttlPrc = CursorUtil.getColumnIndex(_cursor, "vipinfo_sttl_prc");
      final int _cursorIndexOfVipinfoOrgPrc = CursorUtil.getColumnIndex(_cursor, "vipinfo_org_prc");
      final int _cursorIndexOfVipinfoValidTime = CursorUtil.getColumnIndex(_cursor, "vipinfo_valid_time");
      final int _cursorIndexOfPlaytime = CursorUtil.getColumnIndex(_cursor, "play_time");
      final int _cursorIndexOfAddTime = CursorUtil.getColumnIndex(_cursor, "add_time");
      final int _cursorIndexOfTotal = CursorUtil.getColumnIndex(_cursor, "total");
      final int _cursorIndexOfCurrent = CursorUtil.getColumnIndex(_cursor, "current");
      final int _cursorIndexOfEpisodeType = CursorUtil.getColumnIndex(_cursor, "episode_type");
      final int _cursorIndexOfIconId = CursorUtil.getColumnIndex(_cursor, "icon_id");
      // Sized from the row count, so the array length always equals the number of rows for this
      // cookie.
      final AlbumRecord[] _result = new AlbumRecord[_cursor.getCount()];
      int _index = 0;
      while(_cursor.moveToNext()) {
        final AlbumRecord _item;
        _item = new AlbumRecord();
        _item._id = _cursor.getLong(_cursorIndexOfId);
        _item._in_db = _cursor.getInt(_cursorIndexOfInDb);
        _item._delete = _cursor.getInt(_cursorIndexOfDelete);
        // A NULL cookie column cannot occur in these results, since the WHERE clause only matches
        // non-null equal values. The check is kept consistent with the shared mapping.
        if (_cursor.isNull(_cursorIndexOfAuthorCookie)) {
          _item._author_cookie = null;
        } else {
          _item._author_cookie = _cursor.getString(_cursorIndexOfAuthorCookie);
        }
        _item.albumType = _cursor.getInt(_cursorIndexOfAlbumType);
        _item.subType = _cursor.getInt(_cursorIndexOfSubType);
        if (_cursor.isNull(_cursorIndexOfSubKey)) {
          _item.subKey = null;
        } else {
          _item.subKey = _cursor.getString(_cursorIndexOfSubKey);
        }
        _item.chnId = _cursor.getInt(_cursorIndexOfChnId);
        if (_cursor.isNull(_cursorIndexOfChnName)) {
          _item.chnName = null;
        } else {
          _item.chnName = _cursor.getString(_cursorIndexOfChnName);
        }
        _item.qipuId = _cursor.getLong(_cursorIndexOfQipuId);
        _item.albumId = _cursor.getLong(_cursorIndexOfAlbumId);
        if (_cursor.isNull(_cursorIndexOfAlbumName)) {
          _item.albumName = null;
        } else {
          _item.albumName = _cursor.getString(_cursorIndexOfAlbumName);
        }
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.name = null;
        } else {
          _item.name = _cursor.getString(_cursorIndexOfName);
        }
        if (_cursor.isNull(_cursorIndexOfSubTitle)) {
          _item.subTitle = null;
        } else {
          _item.subTitle = _cursor.getString(_cursorIndexOfSubTitle);
        }
        if (_cursor.isNull(_cursorIndexOfFocus)) {
          _item.focus = null;
        } else {
          _item.focus = _cursor.getString(_cursorIndexOfFocus);
        }
        if (_cursor.isNull(_cursorIndexOfAlbumPic)) {
          _item.albumPic = null;
        } else {
          _item.albumPic = _cursor.getString(_cursorIndexOfAlbumPic);
        }
        if (_cursor.isNull(_cursorIndexOfPosterPic)) {
          _item.posterPic = null;
        } else {
          _item.posterPic = _cursor.getString(_cursorIndexOfPosterPic);
        }
        if (_cursor.isNull(_cursorIndexOfScore)) {
          _item.score = null;
        } else {
          _item.score = _cursor.getString(_cursorIndexOfScore);
        }
        if (_cursor.isNull(_cursorIndexOfDrm)) {
          _item.drm = null;
        } else {
          _item.drm = _cursor.getString(_cursorIndexOfDrm);
        }
        if (_cursor.isNull(_cursorIndexOfHdr)) {
          _item.hdr = null;
        } else {
          _item.hdr = _cursor.getString(_cursorIndexOfHdr);
        }
        if (_cursor.isNull(_cursorIndexOfShortName)) {
          _item.shortName = null;
        } else {
          _item.shortName = _cursor.getString(_cursorIndexOfShortName);
        }
        _item.isExclusive = _cursor.getInt(_cursorIndexOfIsExclusive);
        _item.is3D = _cursor.getInt(_cursorIndexOfIs3D);
        _item.sourceCode = _cursor.getLong(_cursorIndexOfSourceCode);
        _item.order = _cursor.getInt(_cursorIndexOfOrder);
        _item.superId = _cursor.getLong(_cursorIndexOfSuperId);
        if (_cursor.isNull(_cursorIndexOfInitIssueTime)) {
          _item.initIssueTime = null;
        } else {
          _item.initIssueTime = _cursor.getString(_cursorIndexOfInitIssueTime);
        }
        // len is read from duration as a long.
        _item.len = _cursor.getLong(_cursorIndexOfLen);
        if (_cursor.isNull(_cursorIndexOfVipType)) {
          _item.vipType = null;
        } else {
          _item.vipType = _cursor.getString(_cursorIndexOfVipType);
        }
        if (_cursor.isNull(_cursorIndexOfPublishTime)) {
          _item.publishTime = null;
        } else {
          _item.publishTime = _cursor.getString(_cursorIndexOfPublishTime);
        }
        _item.isSeries = _cursor.getInt(_cursorIndexOfIsSeries);
        _item.contentType = _cursor.getInt(_cursorIndexOfContentType);
        _item.pCount = _cursor.getInt(_cursorIndexOfPCount);
        if (_cursor.isNull(_cursorIndexOfDesc)) {
          _item.desc = null;
        } else {
          _item.desc = _cursor.getString(_cursorIndexOfDesc);
        }
        if (_cursor.isNull(_cursorIndexOfTag)) {
          _item.tag = null;
        } else {
          _item.tag = _cursor.getString(_cursorIndexOfTag);
        }
        if (_cursor.isNull(_cursorIndexOfCast)) {
          _item.cast = null;
        } else {
          _item.cast = _cursor.getString(_cursorIndexOfCast);
        }
        if (_cursor.isNull(_cursorIndexOfType4k)) {
          _item.type4k = null;
        } else {
          _item.type4k = _cursor.getString(_cursorIndexOfType4k);
        }
        if (_cursor.isNull(_cursorIndexOfDolby)) {
          _item.dolby = null;
        } else {
          _item.dolby = _cursor.getString(_cursorIndexOfDolby);
        }
        _item.vipinfo_isVip = _cursor.getInt(_cursorIndexOfVipinfoIsVip);
        _item.vipinfo_isTvod = _cursor.getInt(_cursorIndexOfVipinfoIsTvod);
        _item.vipinfo_isCoupon = _cursor.getInt(_cursorIndexOfVipinfoIsCoupon);
        _item.vipinfo_isPkg = _cursor.getInt(_cursorIndexOfVipinfoIsPkg);
        _item.vipinfo_sttlPrc = _cursor.getInt(_cursorIndexOfVipinfoSttlPrc);
        _item.vipinfo_orgPrc = _cursor.getInt(_cursorIndexOfVipinfoOrgPrc);
        if (_cursor.isNull(_cursorIndexOfVipinfoValidTime)) {
          _item.vipinfo_validTime = null;
        } else {
          _item.vipinfo_validTime = _cursor.getString(_cursorIndexOfVipinfoValidTime);
        }
        if (_cursor.isNull(_cursorIndexOfPlaytime)) {
          _item.playtime = null;
        } else {
          _item.playtime = _cursor.getString(_cursorIndexOfPlaytime);
        }
        _item.addTime = _cursor.getLong(_cursorIndexOfAddTime);
        _item.total = _cursor.getInt(_cursorIndexOfTotal);
        _item.current = _cursor.getInt(_cursorIndexOfCurrent);
        _item.episodeType = _cursor.getInt(_cursorIndexOfEpisodeType);
        if (_cursor.isNull(_cursorIndexOfIconId)) {
          _item.iconId = null;
        } else {
          _item.iconId = _cursor.getString(_cursorIndexOfIconId);
        }
        // Rows are stored in cursor order. The SQL has no ORDER BY, so callers should not rely on
        // any particular order.
        _result[_index] = _item;
        _index++;
      }
      return _result;
    } finally {
      // Cleanup runs even if mapping a row throws. The cursor is closed first, then the query
      // returns to the pool.
      _cursor.close();
      _statement.release();
    }
  }

  // Rewrites each record's row by _id in one transaction. An abort from a constraint violation
  // rolls back every record in the call. Records not already stored are not inserted, because
  // their update touches no row.
  @Override
  public void update(final AlbumRecord... dtos) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the update once per record in array order. The count of changed rows is not returned,
      // so a missing row goes unnoticed.
      __updateAdapterOfAlbumRecord.handleMultiple(dtos);
      __db.setTransactionSuccessful();
    } finally {
      // Commits when the batch succeeded and rolls back otherwise, closing the transaction in both
      // cases.
      __db.endTransaction();
    }
  }

  // Reports no type converters, because every AlbumRecord field is bound and read directly as a
  // number or a string.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
