/*
 * Wraps one SQLite table of cached URL records, named by the subclass's tableName, behind
 * synchronized calls that all go through SqlExecutor. Each SQL string is built lazily from
 * tableName on first use, after the subclass is constructed. Records go in through insertAll with
 * info encrypted, and come back a page at a time through queryPage, where RecordRowMapper decrypts
 * info. deleteRange removes a span of ids for one url. incrementTimes and deleteStale together
 * drop rows whose times counter grows past 3.
 */
package cache.history

import analytics.SqlExecutor
import android.database.Cursor
import app.device3.DesCipher
import app.statistics.model.CacheRecord

/**
 * url 缓存表。
 */
abstract class UrlCacheTable {

//-------------------------------------------------------------------------------------- PUBLIC

    abstract val tableName: String

    /**
     * Synchronized methods lock this instance, so calls on one table object run one at a time.
     */
    @Synchronized
    fun isEmpty(): Boolean {
        val list = SqlExecutor.query(countSql, arrayOf(), intMapper)
        // A missing row and a count of 0 both mean empty.
        return list.isEmpty() || list[0] == 0
    }

    /**
     * 删除 times 大于 3 的数据项
     */
    @Synchronized
    fun deleteStale(): Boolean {
        // Rows with times 4 or more go; times only grows here through incrementTimes.
        return SqlExecutor.execute(deleteStaleSql)
    }

    /**
     * 表索引置零
     */
    @Synchronized
    fun resetSequence(): Boolean {
        // Zeroes this table's counter in sqlite_sequence, which SQLite keeps for AUTOINCREMENT
        // ids, so ids can start low again once the table is empty.
        return SqlExecutor.execute(resetSequenceSql)
    }

    /**
     * 查询所有url（不重复）。
     */
    @Synchronized
    fun getDistinctUrls(): List<String> {
        // Each url appears once; with no ORDER BY the order is not fixed.
        return SqlExecutor.query(selectUrlsSql, arrayOf(), stringMapper)
    }

    @Synchronized
    fun deleteRange(minId: Int, maxId: Int, url: String): Boolean {
        // Both bounds are inclusive and only rows of this url match, e.g. 5, 9, "u" removes ids 5
        // through 9 of "u".
        return SqlExecutor.execute(
                deleteRangeSql,
                arrayOf(minId.toString(), maxId.toString(), url)
        )
    }

    @Synchronized
    fun incrementTimes(url: String): Boolean {
        // Bumps times on every row with this url, not just one.
        return SqlExecutor.execute(incrementTimesSql, arrayOf(url))
    }

    @Synchronized
    fun insertAll(records: List<CacheRecord>?): Boolean {
        // Null is reported as failure without touching the table; an empty list returns true.
        if (records == null) return false

        var success = true

        records.forEach { record ->
            val token = DesCipher.encryptWithDefaultKey(record.info)
            // Non-short-circuit and, so later records are still inserted after a failure, while
            // the result stays false. id and times are left to the table's defaults.
            success = success and SqlExecutor.execute(insertSql, arrayOf(
                record.remote,
                record.url,
                record.urlAppend,
                token
            ))
        }

        return success
    }

    /**
     * Same as insertAll, for a list that is never null.
     */
    fun insertRecords(records: List<CacheRecord>): Boolean = insertAll(records)

    @Synchronized
    fun queryPage(minId: Int, limit: Int, url: String): List<CacheRecord> {
        // Guards the query because SQLite treats a negative LIMIT as no limit.
        return if (limit <= 0) {
            emptyList()
        } else {
            // Ids at or above minId, ascending, so the next page can start at the last id returned
            // plus one.
            SqlExecutor.query(selectPageSql, arrayOf(
                    minId.toString(),
                    url,
                    limit.toString()
            ), recordMapper)
        }
    }

//------------------------------------------------------------------------------------- PRIVATE

    private class RecordRowMapper : SqlExecutor.RowCreator<CacheRecord> {
        /**
         * Columns are found by name, so the select * column order does not matter.
         */
        override fun create(cursor: Cursor): CacheRecord {
            val id = cursor.getInt(cursor.getColumnIndex("id"))
            val remote = cursor.getString(cursor.getColumnIndex("remote"))
            val url = cursor.getString(cursor.getColumnIndex("url"))
            val urlAppend = cursor.getString(cursor.getColumnIndex("urlAppend"))
            val info = cursor.getString(cursor.getColumnIndex("info"))

            // info is stored encrypted by insertAll and is decrypted before it reaches
            // CacheRecord.
            val nameValues = DesCipher.decryptWithDefaultKey(info)

            return CacheRecord(id, remote, url, urlAppend, nameValues)
        }
    }

    private class IntRowMapper : SqlExecutor.RowCreator<Int> {
        override fun create(cursor: Cursor): Int {
            // count(*) returns a single column, read by position.
            return cursor.getInt(0)
        }
    }

    private class StringRowMapper : SqlExecutor.RowCreator<String> {
        override fun create(cursor: Cursor): String {
            return cursor.getString(0)
        }
    }


    /**
     * Built on first use with no locking; the calls that reach these strings hold the instance
     * lock, apart from insertRecords, which goes through insertAll.
     */
    private val insertSql: String by lazy(LazyThreadSafetyMode.NONE) {
        "insert into $tableName (remote, url, urlAppend, info) values (?, ?, ?, ?)"
    }
    private val selectPageSql: String by lazy(LazyThreadSafetyMode.NONE) {
        "select * from $tableName where id>=? and url=? order by id asc limit ?"
    }
    private val countSql: String by lazy(LazyThreadSafetyMode.NONE) {
        "select count(*) from $tableName"
    }
    private val selectUrlsSql: String by lazy(LazyThreadSafetyMode.NONE) {
        "select distinct url from $tableName"
    }
    private val deleteRangeSql: String by lazy(LazyThreadSafetyMode.NONE) {
        "delete from $tableName where id>=? and id<=? and url=?"
    }
    private val deleteStaleSql: String by lazy(LazyThreadSafetyMode.NONE) {
        "delete from $tableName where times>3"
    }
    private val incrementTimesSql: String by lazy(LazyThreadSafetyMode.NONE) {
        "update $tableName set times = times + 1 where url=?"
    }
    private val resetSequenceSql: String by lazy(LazyThreadSafetyMode.NONE) {
        "UPDATE sqlite_sequence SET seq = 0 WHERE name='$tableName'"
    }

    /**
     * The mappers hold no state, so one of each serves every query.
     */
    private val recordMapper = RecordRowMapper()
    private val intMapper = IntRowMapper()
    private val stringMapper = StringRowMapper()

    companion object
}
