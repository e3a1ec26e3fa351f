/*
 * Maps AlbumSubs objects to and from rows of the personal_subscription table through Room. The
 * constructor builds three statement adapters over the shared RoomDatabase: an INSERT OR REPLACE
 * that writes 51 columns, a DELETE keyed on _id, and an UPDATE that rewrites the same 51 columns
 * of the row whose _id matches. The insert, delete and update methods run their adapter over the
 * whole varargs batch inside one transaction, so a batch commits together or rolls back together.
 * The two load methods bind the author cookie, and in one case an album id, into a pooled query.
 * They read each row's columns by name and return a new array sized to the row count, closing the
 * cursor and releasing the query even when mapping throws.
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
 * Column names in the SQL strings, bind indices and cursor lookups must all agree, so a column
 * added to the table needs edits in the insert SQL, both bind methods, the update SQL and both
 * load methods.
 */
public final class AlbumSubscriptDao_Impl implements AlbumSubscriptDao {
  /**
   * Database shared by the three adapters and every method; each transaction and query in this
   * class goes through it.
   */
  private final RoomDatabase __db;

  /**
   * Reusable insert statement; Room compiles the SQL from createQuery when the statement is first
   * acquired and rebinds it for each entity.
   */
  private final EntityInsertionAdapter<AlbumSubs> __insertionAdapterOfAlbumSubs;

  /**
   * Deletes by primary key only; every other field of the passed entity is ignored.
   */
  private final EntityDeletionOrUpdateAdapter<AlbumSubs> __deletionAdapterOfAlbumSubs;

  /**
   * Full-row update matched on _id; it overwrites every listed column with the entity's current
   * values, including ones the caller may not have meant to change.
   */
  private final EntityDeletionOrUpdateAdapter<AlbumSubs> __updateAdapterOfAlbumSubs;

  /**
   * Building the adapters here only stores the database in them; no SQL runs until one of the DAO
   * methods is called.
   */
  public AlbumSubscriptDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Anonymous adapter whose createQuery and bind together define the insert; the two must keep
    // the same column order.
    this.__insertionAdapterOfAlbumSubs = new EntityInsertionAdapter<AlbumSubs>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an _id of 0 into NULL, which lets SQLite pick a new rowid when _id is
        // an integer primary key, while any other value, say 42, is written as is. OR REPLACE then
        // removes any row that clashes on a unique key, such as an existing _id 42, before writing
        // the new one, so inserting a loaded object again overwrites its row instead of failing.
        return "INSERT OR REPLACE INTO `personal_subscription` (`_id`,`_in_db`,`_delete`,`_author_cookie`,`album_type`,`sub_type`,`sub_key`,`channel_id`,`channel_name`,`qipu_id`,`album_id`,`album_name`,`name`,`sub_title`,`focus`,`album_pic`,`poster_pic`,`score`,`drm`,`hdr`,`short_name`,`is_exclusive`,`is_3d`,`source_code`,`order`,`super_id`,`init_issue_time`,`duration`,`vip_type`,`publish_time`,`is_series`,`content_type`,`p_count`,`desc`,`tag`,`cast`,`type_4k`,`dolby`,`vipinfo_is_vip`,`vipinfo_is_tvod`,`vipinfo_is_coupon`,`vipinfo_is_pkg`,`vipinfo_sttl_prc`,`vipinfo_org_prc`,`vipinfo_valid_time`,`play_time`,`add_time`,`total`,`current`,`episode_type`,`icon_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Placeholder n here must fill the nth column listed in createQuery; integer fields are
      // widened into bindLong, and each String field binds SQL NULL when it is null, because
      // bindString does not accept a null value.
      @Override
      public void bind(SupportSQLiteStatement statement, AlbumSubs value) {
        // _id goes through the nullif in the SQL, so a value of 0 here is stored as NULL.
        statement.bindLong(1, value._id);
        statement.bindLong(2, value._in_db);
        statement.bindLong(3, value._delete);
        if (value._author_cookie == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value._author_cookie);
        }
        statement.bindLong(5, value.albumType);
        statement.bindLong(6, value.subType);
        if (value.subKey == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.subKey);
        }
        // chnId fills channel_id and chnName fills channel_name; the field and column names
        // differ, so match them by position in the SQL.
        statement.bindLong(8, value.chnId);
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
        // Indices 22 to 26 hold five integer columns; sourceCode and superId are read back with
        // getLong, the other three with getInt.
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
        // Field len fills column 28, which the SQL names duration; keep this index tied to the
        // column position, not to the field name.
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
        // isSeries, contentType and pCount are bound as long and read back with getInt.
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
        // Indices 39 to 44 fill the six vipinfo_ integer columns in the order the SQL lists them.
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
        // addTime is written with bindLong and read back with getLong, so it keeps its full 64-bit
        // range.
        statement.bindLong(47, value.addTime);
        statement.bindLong(48, value.total);
        statement.bindLong(49, value.current);
        statement.bindLong(50, value.episodeType);
        // Index 51 is the last of the 51 placeholders in the insert SQL.
        if (value.iconId == null) {
          statement.bindNull(51);
        } else {
          statement.bindString(51, value.iconId);
        }
      }
    };
    // Delete adapter; its one placeholder takes the _id of each entity passed to delete.
    this.__deletionAdapterOfAlbumSubs = new EntityDeletionOrUpdateAdapter<AlbumSubs>(__db) {
      @Override
      public String createQuery() {
        // Only the key is matched; an entity whose row no longer exists deletes nothing and raises
        // no error.
        return "DELETE FROM `personal_subscription` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, AlbumSubs value) {
        // Since only _id is bound, an entity with just its _id set is enough to delete the row.
        statement.bindLong(1, value._id);
      }
    };
    // Update adapter over the same column list as insert, plus a trailing key for the WHERE
    // clause.
    this.__updateAdapterOfAlbumSubs = new EntityDeletionOrUpdateAdapter<AlbumSubs>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint clash stop the statement with an exception; inside the
        // caller's transaction that leaves endTransaction to roll back the whole batch. The 52nd
        // placeholder, in the WHERE clause, picks the row to change.
        return "UPDATE OR ABORT `personal_subscription` SET `_id` = ?,`_in_db` = ?,`_delete` = ?,`_author_cookie` = ?,`album_type` = ?,`sub_type` = ?,`sub_key` = ?,`channel_id` = ?,`channel_name` = ?,`qipu_id` = ?,`album_id` = ?,`album_name` = ?,`name` = ?,`sub_title` = ?,`focus` = ?,`album_pic` = ?,`poster_pic` = ?,`score` = ?,`drm` = ?,`hdr` = ?,`short_name` = ?,`is_exclusive` = ?,`is_3d` = ?,`source_code` = ?,`order` = ?,`super_id` = ?,`init_issue_time` = ?,`duration` = ?,`vip_type` = ?,`publish_time` = ?,`is_series` = ?,`content_type` = ?,`p_count` = ?,`desc` = ?,`tag` = ?,`cast` = ?,`type_4k` = ?,`dolby` = ?,`vipinfo_is_vip` = ?,`vipinfo_is_tvod` = ?,`vipinfo_is_coupon` = ?,`vipinfo_is_pkg` = ?,`vipinfo_sttl_prc` = ?,`vipinfo_org_prc` = ?,`vipinfo_valid_time` = ?,`play_time` = ?,`add_time` = ?,`total` = ?,`current` = ?,`episode_type` = ?,`icon_id` = ? WHERE `_id` = ?";
      }

      // Binds the same 51 values in the same order as the insert adapter, then _id again at index
      // 52 for the WHERE clause.
      @Override
      public void bind(SupportSQLiteStatement statement, AlbumSubs value) {
        // Unlike insert, there is no nullif here: an _id of 0 is written as 0 and, through the
        // WHERE clause, only matches a row whose _id is 0.
        statement.bindLong(1, value._id);
        statement.bindLong(2, value._in_db);
        statement.bindLong(3, value._delete);
        if (value._author_cookie == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value._author_cookie);
        }
        statement.bindLong(5, value.albumType);
        statement.bindLong(6, value.subType);
        if (value.subKey == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.subKey);
        }
        statement.bindLong(8, value.chnId);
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
        // Column 28 again takes len, as in the insert adapter.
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
        // The last four integer columns come right before icon_id at 51; keep this order in step
        // with the SET list.
        statement.bindLong(47, value.addTime);
        statement.bindLong(48, value.total);
        statement.bindLong(49, value.current);
        statement.bindLong(50, value.episodeType);
        if (value.iconId == null) {
          statement.bindNull(51);
        } else {
          statement.bindString(51, value.iconId);
        }
        // Because the same _id sets column 1 and selects the row, update never changes an existing
        // row's key; an _id with no row updates nothing.
        statement.bindLong(52, value._id);
      }
    };
  }

  /**
   * Writes every given entity in one transaction; an empty array commits with no rows written, and
   * if any row throws, none of the batch is kept.
   */
  @Override
  public void insert(final AlbumSubs... subs) {
    // Room's check that this blocking call is not made inside a suspending transaction, done
    // before beginTransaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Binds and executes the insert statement once per element, in array order; the generated
      // row ids are not returned to the caller.
      __insertionAdapterOfAlbumSubs.insert(subs);
      // Marks success only after every row went in; reaching finally without it makes
      // endTransaction roll back. Example: insert(a, b, c) where b throws leaves the table as it
      // was before a.
      __db.setTransactionSuccessful();
    } finally {
      // Runs on both the normal and the exception path, so the transaction is always closed.
      __db.endTransaction();
    }
  }

  /**
   * Removes each entity's row by _id within one transaction; entities without a matching row are
   * skipped without error.
   */
  @Override
  public void delete(final AlbumSubs... subs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple executes the delete once per element and sums the affected rows, but that
      // count is dropped here.
      __deletionAdapterOfAlbumSubs.handleMultiple(subs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Rewrites each entity's row by _id in one transaction; an OR ABORT conflict on any element
   * rolls the whole batch back.
   */
  @Override
  public void update(final AlbumSubs... subs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same per-element run as delete; the changed-row count is not reported, so a missing row
      // can't be told apart from a successful update.
      __updateAdapterOfAlbumSubs.handleMultiple(subs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the subscription rows whose _author_cookie equals the given value, as a new array in
   * the order the cursor yields them, which the query does not fix; no rows gives a zero-length
   * array, not null.
   */
  @Override
  public AlbumSubs[] load(final String _author_cookie) {
    // The cookie is passed as a bound parameter, not concatenated into the text, so any string is
    // compared as a plain value.
    final String _sql = "select * from personal_subscription where _author_cookie = ?";
    // Takes a pooled query object sized for one argument; it goes back to the pool through release
    // in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null cookie binds SQL NULL, and `_author_cookie = NULL` is never true in SQL, so
    // load(null) returns an empty array even when rows have a NULL cookie.
    if (_author_cookie == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _author_cookie);
    }
    __db.assertNotSuspendingTransaction();
    // Runs the query on the database; false means the cursor is not copied into memory first, and
    // null means no cancellation signal is used.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name because select * does not promise a fixed position; each index
      // is computed once, before the row loop.
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "_id");
      final int _cursorIndexOfInDb = CursorUtil.getColumnIndex(_cursor, "_in_db");
      final int _cursorIndexOfDelete = CursorUtil.getColumnIndex(_cursor, "_delete");
      final int _cursorIndexOfAuthorCookie = CursorUtil.getColumnIndex(_cursor, "_author_cookie");
      final int _cursorIndexOfAlbumType = CursorUtil.getColumnIndex(_cursor, "album_type");
      final int _cursorIndexOfSubType = CursorUtil.getColumnIndex(_cursor, "sub_type");
      final int _cursorIndexOfSubKey = CursorUtil.getColumnIndex(_cursor, "sub_key");
      final int _cursorIndexOfChannelId = CursorUtil.getColumnIndex(_cursor, "channel_id");
      final int _cursorIndexOfChannelName = CursorUtil.getColumnIndex(_cursor, "channel_name");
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
      // The duration column fills the field len, mirroring index 28 on writes.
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
      // getCount is the row total, so the array is sized exactly and each pass of the loop fills
      // the next slot. Example: three matching rows give an array of length 3 filled at _index 0,
      // 1 and 2.
      final AlbumSubs[] _tmpResult = new AlbumSubs[_cursor.getCount()];
      int _index = 0;
      while (_cursor.moveToNext()) {
        final AlbumSubs _item;
        // A new object per row, so the returned entries are not shared between calls to load.
        _item = new AlbumSubs();
        // _id, qipuId, albumId, sourceCode, superId, len and addTime are read with getLong; the
        // other numeric columns use getInt.
        _item._id = _cursor.getLong(_cursorIndexOfId);
        _item._in_db = _cursor.getInt(_cursorIndexOfInDb);
        _item._delete = _cursor.getInt(_cursorIndexOfDelete);
        // String columns check isNull first, so a SQL NULL becomes a null field.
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
        _item.chnId = _cursor.getInt(_cursorIndexOfChannelId);
        if (_cursor.isNull(_cursorIndexOfChannelName)) {
          _item.chnName = null;
        } else {
          _item.chnName = _cursor.getString(_cursorIndexOfChannelName);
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
        // The six vipinfo_ columns are all read with getInt, vipinfo_sttl_prc and vipinfo_org_prc
        // included.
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
        // _index only grows inside the loop, so it ends equal to the number of rows read.
        _tmpResult[_index] = _item;
        _index++;
      }
      // The loop ran once per counted row, so the array holds one entity per matching row.
      return _tmpResult;
    } finally {
      // Closing and then releasing runs whether mapping succeeded or threw, so neither the cursor
      // nor the pooled query is left held.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same as the one-argument load, narrowed to rows that also carry the given album_id; an empty
   * result is a zero-length array.
   */
  @Override
  public AlbumSubs[] load(final String _author_cookie, final long _album_id) {
    // Both conditions must hold; rows with the cookie but another album_id are left out.
    final String _sql = "select * from personal_subscription where _author_cookie = ? and album_id = ?";
    // Two placeholders, so the pooled query is sized for two arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (_author_cookie == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _author_cookie);
    }
    // The album id is a primitive long, so it is always bound and needs no null branch.
    _argIndex = 2;
    // Example: load(cookie, 0) matches only rows whose album_id is stored as 0.
    _statement.bindLong(_argIndex, _album_id);
    __db.assertNotSuspendingTransaction();
    // Same direct, uncopied query as the one-argument load.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "_id");
      final int _cursorIndexOfInDb = CursorUtil.getColumnIndex(_cursor, "_in_db");
      final int _cursorIndexOfDelete = CursorUtil.getColumnIndex(_cursor, "_delete");
      final int _cursorIndexOfAuthorCookie = CursorUtil.getColumnIndex(_cursor, "_author_cookie");
      final int _cursorIndexOfAlbumType = CursorUtil.getColumnIndex(_cursor, "album_type");
      final int _cursorIndexOfSubType = CursorUtil.getColumnIndex(_cursor, "sub_type");
      final int _cursorIndexOfSubKey = CursorUtil.getColumnIndex(_cursor, "sub_key");
      final int _cursorIndexOfChannelId = CursorUtil.getColumnIndex(_cursor, "channel_id");
      final int _cursorIndexOfChannelName = CursorUtil.getColumnIndex(_cursor, "channel_name");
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
      // Sized from the filtered row count; a cookie with no rows for this album gives length 0.
      final AlbumSubs[] _tmpResult = new AlbumSubs[_cursor.getCount()];
      int _index = 0;
      // Row mapping matches the one-argument load column by column; a change to one must be made
      // in both.
      while (_cursor.moveToNext()) {
        final AlbumSubs _item;
        _item = new AlbumSubs();
        _item._id = _cursor.getLong(_cursorIndexOfId);
        _item._in_db = _cursor.getInt(_cursorIndexOfInDb);
        _item._delete = _cursor.getInt(_cursorIndexOfDelete);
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
        _item.chnId = _cursor.getInt(_cursorIndexOfChannelId);
        if (_cursor.isNull(_cursorIndexOfChannelName)) {
          _item.chnName = null;
        } else {
          _item.chnName = _cursor.getString(_cursorIndexOfChannelName);
        }
        _item.qipuId = _cursor.getLong(_cursorIndexOfQipuId);
        // album_id is read back as long, the same width it was bound with on insert and in this
        // query's filter.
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
        _tmpResult[_index] = _item;
        _index++;
      }
      // The caller receives the filled array; nothing else in this class keeps a reference to it.
      return _tmpResult;
    } finally {
      // Runs on every exit path, closing the cursor before the query goes back to the pool.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Lists the type converters this DAO depends on; it is empty because every field is bound with
   * bindLong or bindString and read with getInt, getLong or getString, with no conversion step.
   */
  public static List<Class<?>> getRequiredConverters() {
    // Collections.emptyList returns an immutable list, so callers cannot add entries to it.
    return Collections.emptyList();
  }
}
