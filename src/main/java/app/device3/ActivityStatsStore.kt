/*
 * Persists per-package activity tracking values (a duration, the last activity name, a session id
 * with its time, a channel, a key and a start time) in the preferences group named by FILE. Every
 * setter and getter pair builds its key with SpUtil.buildKey from the package name and one fixed
 * field name, so a value is read back only with the same package name it was written with. Getters
 * fall back to 0L or an empty string when nothing is stored.
 */
package app.device3

import android.content.Context
import statistics2.SpUtil

object ActivityStatsStore {
    private const val FILE = "qy_statistics_act"

    /**
     * Duration and start time are stored as Long, while the sid time is kept as text.
     */
    fun setDuration(context: Context, value: Long, packageName: String): Unit =
        SpUtil.putLong2(context, FILE, SpUtil.buildKey(packageName, "duration"), value)

    fun getDuration(context: Context, packageName: String): Long =
        SpUtil.getLong3(context, FILE, SpUtil.buildKey(packageName, "duration"), 0L)

    fun setActivityName(context: Context, activityName: String, packageName: String): Unit =
        SpUtil.putString2(context, FILE, SpUtil.buildKey(packageName, "activity_name"), activityName)

    fun getActivityName(context: Context, packageName: String): String =
        SpUtil.getString4(context, FILE, SpUtil.buildKey(packageName, "activity_name"), "")

    fun setSid(context: Context, sid: String, packageName: String): Unit =
        SpUtil.putString2(context, FILE, SpUtil.buildKey(packageName, "sid"), sid)

    fun getSid(context: Context, packageName: String): String =
        SpUtil.getString4(context, FILE, SpUtil.buildKey(packageName, "sid"), "")

    /**
     * sidTime is stored as the given string, not a number, so getSidTime returns it unparsed and
     * callers must convert it themselves.
     */
    fun setSidTime(context: Context, sidTime: String, packageName: String): Unit =
        SpUtil.putString2(context, FILE, SpUtil.buildKey(packageName, "sid_time"), sidTime)

    fun getSidTime(context: Context, packageName: String): String =
        SpUtil.getString4(context, FILE, SpUtil.buildKey(packageName, "sid_time"), "")

    fun setChannel(context: Context, channel: String, packageName: String): Unit =
        SpUtil.putString2(context, FILE, SpUtil.buildKey(packageName, "channel"), channel)

    fun getChannel(context: Context, packageName: String): String =
        SpUtil.getString4(context, FILE, SpUtil.buildKey(packageName, "channel"), "")

    fun setKey(context: Context, key: String, packageName: String): Unit =
        SpUtil.putString2(context, FILE, SpUtil.buildKey(packageName, "key"), key)

    fun getKey(context: Context, packageName: String): String =
        SpUtil.getString4(context, FILE, SpUtil.buildKey(packageName, "key"), "")

    /**
     * The start_time field name is also used by UsageStore, but that store passes its own FILE to
     * SpUtil, not this one.
     */
    fun setStartTime(context: Context, startTime: Long, packageName: String): Unit =
        SpUtil.putLong2(context, FILE, SpUtil.buildKey(packageName, "start_time"), startTime)

    fun getStartTime(context: Context, packageName: String): Long =
        SpUtil.getLong3(context, FILE, SpUtil.buildKey(packageName, "start_time"), 0L)
}
