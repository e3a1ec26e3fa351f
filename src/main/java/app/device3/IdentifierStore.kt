package app.device3

import android.content.Context
import statistics2.SpUtil

/**
 * Session keys go through putStatString/getStatString rather than a named file, and are separate
 * from the "sid" keys in ActivityStatsStore.
 */
object IdentifierStore {
    fun setSessionId(context: Context, sid: String, packageName: String): Unit =
        SpUtil.putStatString(context, SpUtil.buildKey(packageName, "session_id"), sid)

    fun getSessionId(context: Context, packageName: String): String =
        SpUtil.getStatString(context, SpUtil.buildKey(packageName, "session_id"), "")

    fun setSessionIdTime(context: Context, sidTime: String, packageName: String): Unit =
        SpUtil.putStatString(context, SpUtil.buildKey(packageName, "session_id_time"), sidTime)

    fun getSessionIdTime(context: Context, packageName: String): String =
        SpUtil.getStatString(context, SpUtil.buildKey(packageName, "session_id_time"), "")
}
