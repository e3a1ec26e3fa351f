/*
 * Records per-package usage timing (init, start, last pause, end and last-use times) plus a stored
 * package-name list and the pending pages, in the FILE preferences group. Each key is built by
 * SpUtil.buildKey from the package name and a fixed field name, so a value must be read with the
 * same package name it was written under. Time getters return 0L when nothing is stored, which
 * callers can read as never set; string getters return empty.
 */
package app.device3

import android.content.Context
import statistics2.SpUtil

object UsageStore {
    private const val FILE = "qy_statistics_time"

    fun setInitTime(context: Context, value: Long, packageName: String): Unit =
        SpUtil.putLong2(context, FILE, SpUtil.buildKey(packageName, "init_time"), value)

    fun getInitTime(context: Context, packageName: String): Long =
        SpUtil.getLong3(context, FILE, SpUtil.buildKey(packageName, "init_time"), 0L)

    /**
     * start_time is also a field name in ActivityStatsStore, but that store passes its own FILE to
     * SpUtil, not this one.
     */
    fun setStartTime(context: Context, value: Long, packageName: String): Unit =
        SpUtil.putLong2(context, FILE, SpUtil.buildKey(packageName, "start_time"), value)

    fun getStartTime(context: Context, packageName: String): Long =
        SpUtil.getLong3(context, FILE, SpUtil.buildKey(packageName, "start_time"), 0L)

    fun setLastPauseTime(context: Context, value: Long, packageName: String): Unit =
        SpUtil.putLong2(context, FILE, SpUtil.buildKey(packageName, "last_pause_time"), value)

    fun getLastPauseTime(context: Context, packageName: String): Long =
        SpUtil.getLong3(context, FILE, SpUtil.buildKey(packageName, "last_pause_time"), 0L)

    /**
     * The list is kept as one string exactly as given; this store neither splits nor joins it.
     */
    fun setPackageNames(context: Context, packageNames: String, packageName: String): Unit =
        SpUtil.putString2(context, FILE, SpUtil.buildKey(packageName, "package_names"), packageNames)

    fun getPackageNames(context: Context, packageName: String): String =
        SpUtil.getString4(context, FILE, SpUtil.buildKey(packageName, "package_names"), "")

    fun setEndTime(context: Context, value: Long, packageName: String): Unit =
        SpUtil.putLong2(context, FILE, SpUtil.buildKey(packageName, "end_time"), value)

    fun getEndTime(context: Context, packageName: String): Long =
        SpUtil.getLong3(context, FILE, SpUtil.buildKey(packageName, "end_time"), 0L)

    /** When the package was last used, i.e. its last stay ended. */
    fun setLastTime(context: Context, value: Long, packageName: String): Unit =
        SpUtil.putLong2(context, FILE, SpUtil.buildKey(packageName, "last_time"), value)

    fun getLastTime(context: Context, packageName: String): Long =
        SpUtil.getLong3(context, FILE, SpUtil.buildKey(packageName, "last_time"), 0L)

    /** Packages whose stays still wait to be reported, joined with ';'. */
    fun savePendingPages(context: Context, pages: String, packageName: String): Unit =
        SpUtil.putString2(context, FILE, SpUtil.buildKey(packageName, "pending_pages"), pages)

    /**
     * Empty when nothing was saved; otherwise the string is returned exactly as stored.
     */
    fun getPendingPages(context: Context, packageName: String): String =
        SpUtil.getString4(context, FILE, SpUtil.buildKey(packageName, "pending_pages"), "")
}
