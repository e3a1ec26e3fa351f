/*
 * Keeps a session id, a device id and a time string for each, per package, through SpUtil's
 * stat-string calls, which take no file name unlike the other stores here. Keys come from
 * SpUtil.buildKey with the package name and a fixed field name, and readers return empty text when
 * nothing was stored.
 */
package app.device3

import android.content.Context
import statistics2.SpUtil

object IdentifierStore {
    fun setSessionId(context: Context, sid: String, packageName: String): Unit =
        SpUtil.putStatString(context, SpUtil.buildKey(packageName, "session_id"), sid)

    fun getSessionId(context: Context, packageName: String): String =
        SpUtil.getStatString(context, SpUtil.buildKey(packageName, "session_id"), "")

    fun setSessionIdTime(context: Context, sidTime: String, packageName: String): Unit =
        SpUtil.putStatString(context, SpUtil.buildKey(packageName, "session_id_time"), sidTime)

    fun getSessionIdTime(context: Context, packageName: String): String =
        SpUtil.getStatString(context, SpUtil.buildKey(packageName, "session_id_time"), "")

    /** The device id stored for the package with save; empty when none. */
    fun load(context: Context, packageName: String): String =
        SpUtil.getStatString(context, SpUtil.buildKey(packageName, "device_id"), "")

    /** The value stored for the package with saveTime; empty when none. */
    fun loadKey(context: Context, packageName: String): String =
        SpUtil.getStatString(context, SpUtil.buildKey(packageName, "device_id_time"), "")

    /**
     * A null context makes the call a no-op, so nothing is written and load keeps returning the
     * earlier value or empty.
     */
    fun save(context: Context?, deviceId: String, packageName: String) {
        if (context != null) {
            SpUtil.putStatString(context, SpUtil.buildKey(packageName, "device_id"), deviceId)
        }
    }

    fun saveTime(context: Context?, time: String, packageName: String) {
        if (context != null) {
            SpUtil.putStatString(context, SpUtil.buildKey(packageName, "device_id_time"), time)
        }
    }
}
