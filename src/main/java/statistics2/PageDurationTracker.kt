/*
 * Measures how long the app as a whole (the empty key) and each non-empty package key stay in use,
 * and turns those times into session and activity reports. In-memory maps hold start times and a
 * first-time tracking flag per key, while UsageStore keeps the start, end and last-use times that
 * persist. PageStartTask reports any stored activity record, starts the clock and creates a new
 * record, then calls endPage. endPage decides from the stored times whether to report the previous
 * session and whether to update the last-use time. PageEndTask stores the end time and writes the
 * elapsed duration into the activity record. onAppBackground queues finishDefault on the task
 * thread for the app-wide key.
 */
package statistics2

import android.app.Activity
import android.content.Context
import android.os.SystemClock
import app.device3.ActivityInfoManager
import app.device3.ActivityNameResolver
import app.device3.AndroidContextHelper
import app.device3.PageNameResolver
import app.device3.StatsLogger
import app.device3.TimeUtil
import app.device3.UsageStore

/**
 * 页面停留时长统计器 - 统计页面停留时长行统计数据上报
 */
object PageDurationTracker {

    /** 默认页面标记 */
    private const val DEFAULT_PAGE_MARK: String = ""

    /** 默认开始停留时间 */
    private var defaultStartTime: Long = 0

    /** 默认启用统计 */
    private var defaultTracking: Boolean = true

    /** 各页面开始停留时间、各页面启用的统计 */
    private val startTimes: MutableMap<String, Long> = HashMap()
    /**
     * A key that has no entry counts as still tracking, so the first endPage for that key reports
     * and then sets this flag to false.
     */
    private val trackingStates: MutableMap<String, Boolean> = HashMap()

    /** 记录已统计过的页面 */
    private val pendingPages: MutableSet<String> = HashSet()

    /**
     * Used only to read back the pending list, which savePending writes joined with the same
     * character.
     */
    private val SEMICOLON_SEPARATOR: Regex = Regex(";")

    /**
     * 在任务线程中处理默认（应用本身）的停留时长统计
     */
    fun onAppBackground(context: Context) {
        // The time is taken on the calling thread, so the queued work uses the moment of the call
        // rather than when it runs. It also uses the elapsed clock that every other stored time
        // here uses.
        val nowTime: Long = SystemClock.elapsedRealtime()
        // Runs on the single task handler thread, so it executes in turn with anything else posted
        // there.
        TaskExecutor.replaceOnTask { finishDefault(context, nowTime) }
    }

    /**
     * 页面结束任务：记录结束时间并保存页面停留时长
     */
    class PageEndTask(private val endTime: Long, context: Context, private val activityName: String = DEFAULT_PAGE_MARK, private val packageName: String = DEFAULT_PAGE_MARK) : Runnable {
        /**
         * The context is resolved once at construction, and only the resolved one is kept as a
         * field.
         */
        private val appContext: Context = AndroidContextHelper.getAppContext(context)
        /**
         * A name is derived from the Activity only when no activityName was given. Otherwise the
         * given name is used unchanged, even when it is empty.
         */
        private val pageName: String =
            if (activityName.isEmpty() && context is Activity) PageNameResolver.getPageName(ActivityNameResolver.resolve(context)) else activityName
        /**
         * The end time is persisted before the start check, so it is stored even for a key that
         * never started.
         */
        override fun run() {
            UsageStore.setEndTime(appContext, endTime, packageName)
            val startTime = getStartTime(packageName)
            // A start of 0 means no start was recorded or it was already used up, so no duration
            // is written. For example, a start of 1000 and an end of 4500 give 3500 ms.
            if (startTime == 0L) return
            val duration = endTime - startTime
            // The start is cleared only when a name was passed. Without a name, later ends keep
            // measuring from the same start, so the durations grow with each call.
            if(activityName.isNotEmpty()) setStartTime(packageName, 0L)
            ActivityInfoManager.setActivityTime(appContext, pageName, packageName, duration)
        }
    }

    /**
     * 页面开始任务：上报未上报的页面数据并开始新的计时
     */
    class PageStartTask(
        private val startTime: Long,
        context: Context,
        private val activityName: String,
        private val packageName: String
    ) : Runnable {
        private val appContext: Context = AndroidContextHelper.getAppContext(context)

        override fun run() {
            // The previous record for this key is reported and cleared before createActivityInfo
            // makes a new one for the same key.
            flushUsage(appContext, packageName, false)
            setStartTime(packageName, startTime)
            ActivityInfoManager.createActivityInfo(appContext, packageName, activityName)
            // overlay=true makes endPage apply the report-interval check against the stored end
            // time.
            endPage(appContext, packageName, startTime, true)
        }
    }

    /**
     * 保存最后使用时间并上报
     *
     * @param context      app活动，用于获取应用内部存储文件
     * @param activityName 活动的名字
     * @param pkg          包名
     * @param endTime      结束时间
     */
    private fun persistEnd(context: Context, activityName: String, pkg: String, endTime: Long) {
        // Stores the last-use time that endPage later compares against, for both the same-day test
        // and the three-hour test.
        UsageStore.setLastTime(context, endTime, pkg)
        StatisticsReporter.reportSubType(context, activityName, pkg)
    }

    /**
     * 根据时间判断是否需要上报会话时长及更新最后使用时间
     *
     * @param context  应用或活动的上下文
     * @param pkg      包名
     * @param pageTime 当前时间
     * @param overlay  是否按上报间隔判断
     */
    private fun endPage(context: Context, pkg: String, pageTime: Long, overlay: Boolean) {
        // Non-empty keys are added to the pending set and persisted before any decision is made.
        markPending(context, pkg)
        // 开始使用时间
        val startTime: Long = UsageStore.getStartTime(context, pkg)
        // 结束使用时间
        val endTime: Long = UsageStore.getEndTime(context, pkg)
        // 上次使用结束时间
        val lastTime: Long = UsageStore.getLastTime(context, pkg)
        // This empty name is what restartSession and persistEnd receive from this method.
        val pageName: String = ""
        var send: Boolean
        var resetTime: Boolean
        // The first evaluation of a key in this process always reports and resets, then turns off
        // first-time handling for that key.
        if (isTracking(pkg)) {
            // 首次统计
            disableTracking(pkg)
            send = true
            resetTime = true
        } else if (!overlay || pageTime - endTime <= StatsSettings.getReportMode(context) * 1000) {
            send = false
            // This offset shifts elapsed-clock values onto the wall clock, so the day comparison
            // uses calendar days.
            val sysTime: Long = System.currentTimeMillis() - SystemClock.elapsedRealtime()
            if (!TimeUtil.INSTANCE.isSameDay(lastTime + sysTime, pageTime + sysTime)) { // 与上一次使用app不是同一天
                resetTime = true
            } else if (pageTime - lastTime <= 3 * 3600 * 1000) { // 3个小时内，认为是连续使用应用
                resetTime = false
            } else {
                resetTime = true
            }
        } else {
            // A gap longer than the report interval ends the session and reports it.
            send = true // 记录的页面停留时间超过上传频率
            resetTime = true
        }
        if (send) {
            restartSession(context, startTime, endTime, pageName, pkg, pageTime)
        }
        if (resetTime) {
            persistEnd(context, pageName, pkg, pageTime)
        }
    }

    /**
     * 上报前次会话时长，并以当前时间开始新的会话
     */
    private fun restartSession(context: Context, startTime: Long, endTime: Long, pageName: String, pkg: String, nowTime: Long) {
        // The current time becomes both the start and the end of the new session. The old start
        // and end values were already passed in, so the report below still uses them.
        UsageStore.setStartTime(context, nowTime, pkg)
        UsageStore.setEndTime(context, nowTime, pkg)
        if (startTime != 0L) {
            // With a start of 5000 and an end of 65000 the report is 60000 ms. A missing end (0)
            // reports 0.
            reportDuration(context, if (endTime != 0L) endTime - startTime else 0L, pkg)
        }
        // The return value is discarded. The call stores the default id and key under this
        // package.
        StatsSettings.getDeviceIdFor(context, pkg)
        flushPending(context, pkg, pageName, nowTime)
    }

    /**
     * 上报默认页面未上报的数据并处理当前时间
     */
    private fun finishDefault(context: Context, nowTime: Long) {
        flushUsage(context, DEFAULT_PAGE_MARK, true)
        endPage(context, DEFAULT_PAGE_MARK, nowTime, false)
    }

    private fun flushPending(context: Context, pkg: String, pageName: String, nowTime: Long) {
        // Pending keys are processed only when the app-wide key restarts. Per-package restarts
        // return here.
        if (pkg.isNotEmpty()) return

        // The persisted list is merged in first. The loop walks a copy because finishPendingPage
        // removes keys from pendingPages, and the reduced set is saved afterwards.
        if (pageName == "1") {
            loadPendingPages(context)
            val pending = HashSet(pendingPages)
            for (p in pending) {
                flushUsage(context, p, true)
                finishPendingPage(context, p, nowTime)
            }
            savePending(context)
        } else {
            // In this branch only each pending key's activity record is reported. The keys stay in
            // the set.
            for (p in pendingPages) {
                flushUsage(context, p, true)
            }
        }
    }

    private fun finishPendingPage(context: Context, pkg: String, nowTime: Long) {
        var endTime: Long
        val startTime: Long = UsageStore.getStartTime(context, pkg)
        endTime = UsageStore.getEndTime(context, pkg)
        // Only keys still marked as tracking (not yet evaluated by endPage in this process) with a
        // stored start are closed and removed.
        if (isTracking(pkg) && startTime != 0L) {
            val delta: Long = if (endTime == 0L) 0L else (endTime - startTime)
            reportDuration(context, delta, pkg)
            StatsSettings.getDeviceIdFor(context, pkg)
            // 清除开始时间
            UsageStore.setStartTime(context, 0L, pkg)
            endTime = nowTime
            // 以当前时间作为结束时间
            UsageStore.setEndTime(context, endTime, pkg)

            pendingPages.remove(pkg)
        }
    }

    private fun flushUsage(context: Context, key: String, timeOut: Boolean) {
        val info = ActivityInfoManager.loadActivityInfo(context, key)
        // An empty key on the loaded record means nothing is stored, so nothing is reported or
        // cleared.
        if (info.key.isNotEmpty()) {
            StatisticsReporter.reportActivity(context, info.activityName, key, info.sessionId, info.extra, info.duration, timeOut)
            ActivityInfoManager.clearActivityInfo(context, key)
        }
    }

    private fun reportDuration(context: Context, duration: Long, pkg: String) {
        StatsLogger.log("LastDuration: ", duration)
        // The raw value is logged, and a negative duration is reported as 0 (for example, -200
        // becomes 0).
        val actualDuration = if (duration < 0) 0L else duration
        // duration           停留时长
        val nonce: String = StatsSettings.getChannelFor(context, pkg)
        val sign: String = StatsSettings.getKeyFor(context, pkg)
        StatisticsReporter.reportSession(context, nonce, sign, actualDuration, pkg)
    }

    private fun loadPendingPages(context: Context) {
        val saved = UsageStore.getPendingPages(context, "")
        // An empty stored string leaves the in-memory set unchanged.
        if (saved.isEmpty()) return
        val parts = SEMICOLON_SEPARATOR.split(saved)
        if (parts.isNotEmpty()) {
            // 去掉末尾的空项
            for (i in parts.indices.reversed()) {
                if (parts[i].isNotEmpty()) {
                    pendingPages.addAll(parts.take(i + 1))
                    return
                }
            }
        }

        // Reached only when every part is empty, and it adds nothing.
        pendingPages.addAll(emptyList())
    }

    private fun savePending(context: Context) {
        val joined = pendingPages.joinToString(";")
        UsageStore.savePendingPages(context, joined, "")
    }

    private fun markPending(context: Context, pkg: String) {
        if (pkg.isEmpty()) return
        // The list is persisted only when the key is new, so repeated keys cause no extra writes.
        if (pendingPages.add(pkg)) {
            savePending(context)
        }
    }


    // ==================== 辅助方法 ====================
    private fun disableTracking(pkg: String) {
        // The empty key uses the scalar default fields in this helper and the three below, and
        // never the maps.
        if (pkg.isEmpty()) {
            defaultTracking = false
        } else {
            trackingStates[pkg] = false
        }
    }

    private fun setStartTime(pkg: String, time: Long) {
        if (pkg.isEmpty()) {
            defaultStartTime = time
        } else {
            startTimes[pkg] = time
        }
    }

    private fun isTracking(pkg: String): Boolean {
        // A missing map entry means the key is still on its first evaluation.
        return if (pkg.isEmpty()) defaultTracking else trackingStates[pkg] ?: true
    }

    private fun getStartTime(pkg: String): Long {
        // A missing entry reads as 0, which PageEndTask treats as not started.
        return if (pkg.isEmpty()) defaultStartTime else startTimes[pkg] ?: 0L
    }
}
