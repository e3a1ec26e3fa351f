/*
 * Runs SQL against the analytics database and logs failures instead of throwing them. Writes go
 * through execute, which wraps one statement in a transaction. Reads go through query, which maps
 * cursor rows with a RowCreator. Both fetch the database from AnalyticsDbHelper on every call and
 * close it afterwards.
 */
package analytics

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import app.io.FileUtils
import app.device3.StatsLogger

internal object SqlExecutor {
    private val readableDatabase: SQLiteDatabase
        get() = AnalyticsDbHelper.getInstance().readableDatabase

    private val writableDatabase: SQLiteDatabase
        get() = AnalyticsDbHelper.getInstance().writableDatabase

    /**
     * Returns true only if the statement ran and the transaction was marked successful. If init
     * was never called, getInstance throws inside the try, and the call returns false after
     * logging. On any exception the transaction is ended unmarked, so SQLite rolls it back.
     */
    fun execute(sql: String, bindArgs: Array<String>? = null): Boolean {
        var database: SQLiteDatabase? = null
        try {
            val db = writableDatabase
            database = db
            db.beginTransaction()
            if (bindArgs == null) {
                db.execSQL(sql)
            } else {
                db.execSQL(sql, bindArgs)
            }
            db.setTransactionSuccessful()
            return true
        } catch (e: Exception) {
            StatsLogger.logException(e)
            return false
        } finally {
            endTransactionAndClose(database)
        }
    }

    private fun closeDatabase(db: SQLiteDatabase?) {
        if (db != null) {
            try {
                db.close()
                return
            } catch (e: Throwable) {
                StatsLogger.logException(e)
            }
        }
    }

    /**
     * Ending the transaction commits or rolls back, depending on whether setTransactionSuccessful
     * was reached. Each step has its own try, so a failure to end still lets close run.
     */
    private fun endTransactionAndClose(db: SQLiteDatabase?) {
        if (db != null) {
            try {
                if (db.inTransaction()) {
                    db.endTransaction()
                }
            } catch (e: Exception) {
                StatsLogger.logException(e)
            }
            try {
                db.close()
                return
            } catch (e: Throwable) {
                StatsLogger.logException(e)
            }
        }
    }

    /**
     * Always returns a list, possibly empty. A row whose creator throws is logged and skipped, and
     * null results are dropped, so one bad row keeps the rest. Errors are caught as well as
     * Exceptions.
     */
    fun <V> query(sql: String, selectionArgs: Array<String>, creator: RowCreator<V>): List<V> {
        var cursor: Cursor? = null
        var database: SQLiteDatabase? = null
        val list = ArrayList<V>()
        try {
            database = readableDatabase
            cursor = database.rawQuery(sql, selectionArgs)
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    try {
                        val item = creator.create(cursor)
                        if (item != null) {
                            list.add(item)
                        }
                    } catch (e: Exception) {
                        StatsLogger.logException(e)
                    }
                }
            }
        } catch (e: Exception) {
            StatsLogger.logException(e)
        } catch (e: Error) {
            StatsLogger.logException(e)
        } finally {
            FileUtils.closeQuietly(cursor)
            closeDatabase(database)
        }
        return list
    }

    interface RowCreator<V> {
        fun create(cursor: Cursor): V
    }
}
