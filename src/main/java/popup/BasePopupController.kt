/*
 * Decides whether a popup may be shown, using a last-shown time and a today count supplied by
 * subclasses, plus a process-wide flag in HomeCacheUtil. shouldShow runs its checks in a fixed
 * order and calls loadData first. The class also holds the fixed link, button and tip text the
 * popup displays.
 */
package popup

import android.content.Context
import android.util.Log
import home.cache.HomeCacheUtil
import java.util.Calendar
import kotlin.math.abs

/**
 * 弹框控制器基类，管理弹框显示逻辑和数据加载
 */
abstract class BasePopupController {

    private val TAG = "BasePopupController"

    private val totalLimit = 1

    val dailyLimit = 20

    val jumpUrl = "sampletv://iv.sampletv.example/app?command=OPEN_LOGIN"

    val buttonText = "立即登录"

    val tipText = "登录同步多端观看记录\n看精彩大片更流畅"

    abstract fun getLastShowTime(context: Context): Long

    abstract fun getTodayShowCount(context: Context): Int

    fun isShownToday(context: Context): Boolean {
        // Compares calendar year and day-of-year in the default time zone. A stored time of 0
        // falls in 1970, so it counts as not shown today.
        val lastShowed: Long = getLastShowTime(context)
        val todayTime: Long = System.currentTimeMillis()
        val lastCalendar: Calendar = Calendar.getInstance()
        lastCalendar.setTimeInMillis(lastShowed)
        val todayCalendar: Calendar = Calendar.getInstance()
        todayCalendar.setTimeInMillis(todayTime)
        return lastCalendar.get(Calendar.YEAR) == todayCalendar.get(Calendar.YEAR) && lastCalendar.get(
            Calendar.DAY_OF_YEAR
        ) == todayCalendar.get(Calendar.DAY_OF_YEAR)
    }

    fun isTimeGapOver(first: Long, second: Long): Boolean {
        // Measures the gap in whole minutes, whichever argument is larger, and requires more than
        // 30. 1,860,000 ms is 31 minutes and passes; 1,800,000 ms is 30 and does not.
        return abs((first - second).toDouble()).toLong() / (1000L * 60L) > 30
    }

    fun shouldShow(context: Context): Boolean {
        loadData()
        if (totalLimit <= 0) {
            Log.i(TAG, "needShow -> total: $totalLimit")
            return false
        }
        // 检查是否是今天第一次显示
        val todayNotShow: Boolean = !isShownToday(context)
        Log.i(TAG, "needShow -> todayNotShow : $todayNotShow , total: $totalLimit")
        if (todayNotShow) {
            return true
        }

        // 检查今日显示次数是否小于总限制
        val todayTimesCanShow: Boolean = getTodayShowCount(context) < totalLimit
        Log.i(TAG, "needShow -> todayTimesCanShow: $todayTimesCanShow")
        if (!todayTimesCanShow) {
            return false
        }

        // 检查本次运行期间是否已显示过弹框，未显示过可以直接显示
        val thisApplicationIsShow: Boolean = HomeCacheUtil.sFeedCacheEnabled
        Log.i(TAG, "needShow -> thisApplicationIsShow: $thisApplicationIsShow")
        if (!thisApplicationIsShow) {
            return true
        }

        // 检查距离上次显示是否超过30分钟
        val lastShowTime = getLastShowTime(context)
        val currentTime = System.currentTimeMillis()
        val time: Boolean = isTimeGapOver(lastShowTime, currentTime)
        Log.i(
            TAG,
            "needShow -> times :${getTodayShowCount(context)} $todayTimesCanShow , time: $time"
        )
        return time && todayTimesCanShow
    }

    abstract fun loadData()
}
