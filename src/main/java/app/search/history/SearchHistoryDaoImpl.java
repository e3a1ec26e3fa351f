/*
 * Implements the search-history DAO over a Room database. Writes go through three statement
 * adapters built once in the constructor, and each write runs in its own transaction that commits
 * only if the adapter call returns normally. Reads build a RoomSQLiteQuery and map cursor columns
 * by name into UserSearchHistory objects, then close the cursor and release the query in finally.
 * getOldest, findByName and getAll map rows the same way: the constructor takes name, history and
 * expired_time, and id is set afterwards. All calls are synchronous and block the calling thread.
 */
package app.search.history;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class SearchHistoryDaoImpl implements SearchHistoryDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<UserSearchHistory> insertionAdapter;

  private final EntityDeletionOrUpdateAdapter<UserSearchHistory> deletionAdapter;

  private final EntityDeletionOrUpdateAdapter<UserSearchHistory> updateAdapter;

  public SearchHistoryDaoImpl(RoomDatabase database) {
    this.database = database;
    // Every adapter is tied to the same database given here, so writes share that database's
    // transactions with the reads below.
    this.insertionAdapter = new EntityInsertionAdapter<UserSearchHistory>(database) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0, which a freshly constructed UserSearchHistory still
        // holds, into NULL, so the row is not written with key 0. OR ABORT makes a constraint
        // clash throw and undo this statement.
        return "INSERT OR ABORT INTO `user_search_history` (`id`,`name`,`history`,`expired_time`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, UserSearchHistory entity) {
        statement.bindLong(1, entity.id);
        // bindString does not accept null, so a null name or history is bound as SQL NULL instead.
        // The update adapter repeats the same check.
        if (entity.name == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.name);
        }
        if (entity.history == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.history);
        }
        statement.bindLong(4, entity.expiredTime);
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<UserSearchHistory>(database) {
      @Override
      public String createQuery() {
        // Deletes by id alone, ignoring name, history and expiry on the passed object. An id that
        // matches no row deletes nothing and raises no error.
        return "DELETE FROM `user_search_history` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, UserSearchHistory entity) {
        statement.bindLong(1, entity.id);
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<UserSearchHistory>(database) {
      @Override
      public String createQuery() {
        // The id is both set and matched, bound at positions 1 and 5 from the same field. An
        // update therefore can never move a row to a new id, and a row is found only by its
        // current id.
        return "UPDATE OR ABORT `user_search_history` SET `id` = ?,`name` = ?,`history` = ?,`expired_time` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, UserSearchHistory entity) {
        statement.bindLong(1, entity.id);
        if (entity.name == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.name);
        }
        if (entity.history == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.history);
        }
        statement.bindLong(4, entity.expiredTime);
        statement.bindLong(5, entity.id);
      }
    };
  }

  /**
   * Returns an empty list because every column maps directly to int, long or String, so no type
   * converters are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void update(final UserSearchHistory userSearchHistory) {
    // Throws if called inside a suspending transaction. Otherwise, if handle throws,
    // setTransactionSuccessful is skipped and endTransaction rolls the update back.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      updateAdapter.handle(userSearchHistory);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public UserSearchHistory getOldest() {
    // Picks the row with the smallest id, which is the oldest only while ids grow with insertion
    // order. An empty table yields null.
    final String _sql = "select * from user_search_history order by id asc limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    // false requests no cursor copy, and null passes no cancellation signal. The cursor stays open
    // until the finally block closes it.
    final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
    try {
      // Column positions are looked up by name, so the column order of select * does not matter. A
      // missing column throws IllegalArgumentException.
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfHistory = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "history");
      final int _cursorIndexOfExpiredTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "expired_time");
      final UserSearchHistory _result;
      if (_cursor.moveToFirst()) {
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpHistory;
        if (_cursor.isNull(_cursorIndexOfHistory)) {
          _tmpHistory = null;
        } else {
          _tmpHistory = _cursor.getString(_cursorIndexOfHistory);
        }
        final long _tmpExpiredTime;
        _tmpExpiredTime = _cursor.getLong(_cursorIndexOfExpiredTime);
        _result = new UserSearchHistory(_tmpName,_tmpHistory,_tmpExpiredTime);
        // id is not a constructor argument, so it is set after construction from the id column.
        _result.id = _cursor.getInt(_cursorIndexOfId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query released back to Room's pool even when mapping throws.
      // The released query must not be used afterwards.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(final UserSearchHistory userSearchHistory) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // The key chosen for the new row is not written back, so the passed object keeps its old id.
      // A caller that needs the stored id has to read the row back.
      insertionAdapter.insert(userSearchHistory);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public int count2() {
    final String _sql = "select count(*) from user_search_history";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
    try {
      final int _result;
      // count(*) always returns one row, 0 for an empty table. The else branch is only a fallback
      // that also gives 0.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public UserSearchHistory findByName(final String name) {
    // When several rows share a name, only the first is returned, and with no ORDER BY SQLite
    // decides which row comes first.
    final String _sql = "select * from user_search_history where name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binding NULL makes the condition name = NULL, which SQL never treats as true. A null
    // argument therefore returns null even if rows with a null name exist.
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfHistory = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "history");
      final int _cursorIndexOfExpiredTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "expired_time");
      final UserSearchHistory _result;
      if (_cursor.moveToFirst()) {
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpHistory;
        if (_cursor.isNull(_cursorIndexOfHistory)) {
          _tmpHistory = null;
        } else {
          _tmpHistory = _cursor.getString(_cursorIndexOfHistory);
        }
        final long _tmpExpiredTime;
        _tmpExpiredTime = _cursor.getLong(_cursorIndexOfExpiredTime);
        _result = new UserSearchHistory(_tmpName,_tmpHistory,_tmpExpiredTime);
        _result.id = _cursor.getInt(_cursorIndexOfId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<UserSearchHistory> getAll() {
    // Rows come back in SQLite's natural order with no sort. An empty table gives an empty list,
    // never null.
    final String _sql = "select * from user_search_history";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfHistory = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "history");
      final int _cursorIndexOfExpiredTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "expired_time");
      // getCount sizes the list up front. moveToNext starts before the first row, so the loop
      // visits each row exactly once.
      final List<UserSearchHistory> _result = new ArrayList<UserSearchHistory>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UserSearchHistory _item;
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpHistory;
        if (_cursor.isNull(_cursorIndexOfHistory)) {
          _tmpHistory = null;
        } else {
          _tmpHistory = _cursor.getString(_cursorIndexOfHistory);
        }
        final long _tmpExpiredTime;
        _tmpExpiredTime = _cursor.getLong(_cursorIndexOfExpiredTime);
        _item = new UserSearchHistory(_tmpName,_tmpHistory,_tmpExpiredTime);
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void delete(final UserSearchHistory userSearchHistory) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // As in update, the delete commits only if handle returns normally, and any exception rolls
      // it back.
      deletionAdapter.handle(userSearchHistory);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }
}
