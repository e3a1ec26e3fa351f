package app.device3

import android.content.Context
import statistics2.SpUtil

/**
 * Timestamps are kept per package, and 0L means the value was never stored.
 */
object UsageStore {
    private const val FILE = "qy_statistics_time"

    /**
     * Values are written exactly as given; this store enforces no unit or clock.
     */
    fun setInitTime(context: Context, value: Long, packageName: String): Unit =
        SpUtil.putLong2(context, FILE, SpUtil.buildKey(packageName, "init_time"), value)

    fun getInitTime(context: Context, packageName: String): Long =
        SpUtil.getLong3(context, FILE, SpUtil.buildKey(packageName, "init_time"), 0L)

    fun setStartTime(context: Context, value: Long, packageName: String): Unit =
        SpUtil.putLong2(context, FILE, SpUtil.buildKey(packageName, "start_time"), value)

    fun getStartTime(context: Context, packageName: String): Long =
        SpUtil.getLong3(context, FILE, SpUtil.buildKey(packageName, "start_time"), 0L)

    fun setLastPauseTime(context: Context, value: Long, packageName: String): Unit =
        SpUtil.putLong2(context, FILE, SpUtil.buildKey(packageName, "last_pause_time"), value)

    fun getLastPauseTime(context: Context, packageName: String): Long =
        SpUtil.getLong3(context, FILE, SpUtil.buildKey(packageName, "last_pause_time"), 0L)

    /**
     * All package names travel as one string. This store does no splitting or joining, and an
     * unset value reads as empty.
     */
    fun setPackageNames(context: Context, packageNames: String, packageName: String): Unit =
        SpUtil.putString2(context, FILE, SpUtil.buildKey(packageName, "package_names"), packageNames)

    fun getPackageNames(context: Context, packageName: String): String =
        SpUtil.getString4(context, FILE, SpUtil.buildKey(packageName, "package_names"), "")
}
