/*
 * Entry points that turn app events into stored statistics records. Each report* call gathers its
 * arguments on the caller's thread and queues work on TaskExecutor. The record* worker creates a
 * StatisticsValues with a fixed type string ("1" in sendSubTypeRecord, "2" session, "3" channel,
 * "4" playback, "5" activity), fills the event fields and has StatisticsBuilder expand it into
 * CacheRecords. The records are then queued to the background and go either to MainEventDao
 * followed by a main upload, or to SecondaryEventDao with or without a secondary upload. Page
 * enter and exit timing goes to PageDurationTracker tasks instead.
 */
package statistics2

import android.content.Context
import android.os.SystemClock
import app.device3.AndroidContextHelper
import app.device3.PageNameResolver
import app.device3.StatsLogger
import app.statistics.model.CacheRecord
import app.statistics.model.StatisticsValues
import cache.history.MainEventDao
import cache.history.SecondaryEventDao

internal object StatisticsReporter {

  /**
   * Only the app context and the arguments cross to the pool. The value is built there, so the
   * StatisticsBuilder lookups run off the caller's thread.
   */
  fun reportSession(
    context: Context,
    sid: String,
    sidTime: String,
    sendTime: Long,
    packageName: String
  ) {
    val appContext = AndroidContextHelper.getAppContext(context)
    TaskExecutor.executeOnPool {
      recordSession(
        appContext,
        packageName,
        sendTime,
        sid,
        sidTime
      )
    }
  }

  fun reportActivityEnter(
    context: Context,
    activityName: String,
    packageName: String = ""
  ) {
    val rawPage = PageNameResolver.resolvePageName(activityName)
    // The time is taken before queueing, so a delay in TaskExecutor does not shift the recorded
    // start. elapsedRealtime is monotonic and keeps counting through deep sleep, so wall-clock
    // changes don't affect page durations.
    val startTime = SystemClock.elapsedRealtime()
    TaskExecutor.replaceOnTask(PageDurationTracker.PageStartTask(startTime, context, rawPage, packageName))
  }

  fun reportActivityExit(context: Context, activityName: String, packageName: String = "") {
    val rawPage = PageNameResolver.resolvePageName(activityName)
    // The end time is likewise taken before queueing.
    val endTime = SystemClock.elapsedRealtime()
    TaskExecutor.replaceOnTask(PageDurationTracker.PageEndTask(endTime, context, rawPage, packageName))
  }

  /**
   * allStatus picks the path in recordActivity. If true, the pending secondary upload is
   * cancelled, and the records are then stored as secondary with a new secondary upload scheduled.
   * If false, they are only stored.
   */
  fun reportActivity(
    context: Context,
    activityName: String,
    packageName: String,
    sid: String,
    sidTime: String,
    sendTime: Long,
    allStatus: Boolean
  ) {
    val appContext = AndroidContextHelper.getAppContext(context)
    TaskExecutor.executeOnPool {
      recordActivity(
        appContext,
        packageName,
        sendTime,
        sid,
        sidTime,
        activityName,
        allStatus
      )
    }
  }

  fun reportAppStart(context: Context) {
    val endTime = SystemClock.elapsedRealtime()
    TaskExecutor.replaceOnTask(PageDurationTracker.PageEndTask(endTime, context))
  }

  fun reportChannel(
    context: Context,
    aid: String,
    tvId: String,
    cid: String,
    pid: String,
    sid: String,
    sidTime: String
  ) {
    val appContext = AndroidContextHelper.getAppContext(context)
    TaskExecutor.executeOnPool { recordChannel(appContext, aid, tvId, cid, pid, sid, sidTime) }
  }

  fun reportPlayback(
    context: Context,
    aid: String,
    tvId: String,
    cid: String,
    pid: String,
    sendTime: Long,
    sid: String,
    sidTime: String
  ) {
    val appContext = AndroidContextHelper.getAppContext(context)
    TaskExecutor.executeOnPool {
      recordPlayback(
        appContext,
        aid,
        tvId,
        cid,
        pid,
        sendTime,
        sid,
        sidTime
      )
    }
  }

  fun reportSubType(context: Context, subType: String, packageName: String) {
    val appContext = AndroidContextHelper.getAppContext(context)
    TaskExecutor.executeOnPool { sendSubTypeRecord(appContext, packageName, subType) }
    // The flush is queued from the caller's thread while the record is still built on the pool, so
    // nothing here orders the flush after that record's insert.
    flushAsync(context)
  }

  private fun recordSession(
    appContext: Context,
    packageName: String,
    sendTime: Long,
    sid: String,
    sidTime: String
  ) {
    val value = StatisticsBuilder.createStatisticsValue("2", appContext, packageName) ?: return
    value.sendTime = PageNameResolver.encode(sendTime.toString())
    value.sid = PageNameResolver.encode(sid)
    value.sidTime = PageNameResolver.encode(sidTime)
    dispatchValues(appContext, value)
  }

  private fun recordActivity(
    appContext: Context,
    packageName: String,
    sendTime: Long,
    sid: String,
    sidTime: String,
    activityName: String,
    allStatus: Boolean
  ) {
    val value = StatisticsBuilder.createStatisticsValue("5", appContext, packageName) ?: return
    value.sendTime = PageNameResolver.encode(sendTime.toString())
    value.sid = PageNameResolver.encode(sid)
    value.sidTime = PageNameResolver.encode(sidTime)
    value.activityName = PageNameResolver.encode(activityName)
    if (allStatus) {
      // The cancel runs before the records are built and queued; postAndFlush schedules a new
      // secondary upload only after they are stored.
      StatsUploader.cancelSecondaryUpload()
      postAndFlush(appContext, value)
    } else {
      postValues(appContext, value)
    }
  }

  private fun recordChannel(
    appContext: Context,
    aid: String,
    tvId: String,
    cid: String,
    pid: String,
    sid: String,
    sidTime: String
  ) {
    // Channel and playback events pass an empty package name, so they keep the base package and
    // app version.
    val value = StatisticsBuilder.createStatisticsValue("3", appContext, "") ?: return
    StatisticsBuilder.fillIds(value, aid, tvId, cid, pid)
    value.sid = PageNameResolver.encode(sid)
    value.sidTime = PageNameResolver.encode(sidTime)
    dispatchValues(appContext, value)
  }

  private fun recordPlayback(
    appContext: Context,
    aid: String,
    tvId: String,
    cid: String,
    pid: String,
    sendTime: Long,
    sid: String,
    sidTime: String
  ) {
    val value = StatisticsBuilder.createStatisticsValue("4", appContext, "") ?: return
    // Unlike channel events, playback also stamps sendTime, through fillIdsWithTime.
    StatisticsBuilder.fillIdsWithTime(value, aid, tvId, cid, pid, sendTime)
    value.sid = PageNameResolver.encode(sid)
    value.sidTime = PageNameResolver.encode(sidTime)
    dispatchValues(appContext, value)
  }

  private fun sendSubTypeRecord(appContext: Context, packageName: String, subType: String) {
    val value = StatisticsBuilder.createStatisticsValue("1", appContext, packageName) ?: return
    value.subType = PageNameResolver.encode(subType)
    dispatchValues(appContext, value)
  }

  /**
   * An empty record list is dropped without touching the database. Otherwise storing and the main
   * upload run together in one background task.
   */
  private fun dispatchValues(context: Context, value: StatisticsValues) {
    try {
      val records = StatisticsBuilder.buildItems(context, value)
      if (records.isEmpty()) return
      TaskExecutor.replaceOnBackground { sendAndFlushValues(records, context) }
    } catch (ignored: Exception) {
      StatsLogger.logException(ignored)
    }
  }

  private fun postAndFlush(context: Context, value: StatisticsValues) {
    try {
      val records = StatisticsBuilder.buildItems(context, value)
      if (records.isEmpty()) return
      TaskExecutor.replaceOnBackground { sendAndFlushEvents(records, context) }
    } catch (ignored: Exception) {
      StatsLogger.logException(ignored)
    }
  }

  /**
   * Stores to the secondary table without scheduling any upload. These records wait for a later
   * scheduleSecondaryUpload, such as the one from reportSubType or from an activity report with
   * allStatus set.
   */
  private fun postValues(context: Context, value: StatisticsValues) {
    try {
      val records = StatisticsBuilder.buildItems(context, value)
      if (records.isEmpty()) return
      TaskExecutor.replaceOnBackground { sendValues(records) }
    } catch (ignored: Exception) {
      StatsLogger.logException(ignored)
    }
  }

  private fun flushAsync(context: Context) {
    TaskExecutor.replaceOnBackground { flushCache(context) }
  }

  private fun sendValues(values: List<CacheRecord>) {
    try {
      SecondaryEventDao.instance.insertRecords(values)
    } catch (ignored: Exception) {
      StatsLogger.logException(ignored)
    }
  }

  /**
   * The insert and the scheduling sit in separate try blocks, so the main upload is still
   * scheduled when the insert fails. The insert catches Throwable, so even an Error from the
   * database does not stop the upload being scheduled.
   */
  private fun sendAndFlushValues(values: List<CacheRecord>, context: Context) {
    try {
      MainEventDao.instance.insertRecords(values)
    } catch (ignored: Throwable) {
      StatsLogger.logException(ignored)
    }
    try {
      StatsUploader.scheduleMainUpload(context)
    } catch (ignored: Exception) {
      StatsLogger.logException(ignored)
    }
  }

  private fun sendAndFlushEvents(values: List<CacheRecord>, context: Context) {
    try {
      SecondaryEventDao.instance.insertRecords(values)
    } catch (ignored: Exception) {
      StatsLogger.logException(ignored)
    }
    try {
      StatsUploader.scheduleSecondaryUpload(context)
    } catch (ignored: Exception) {
      StatsLogger.logException(ignored)
    }
  }

  /**
   * Schedules a secondary upload without inserting anything. Its only caller is flushAsync, which
   * runs only from reportSubType.
   */
  private fun flushCache(context: Context) {
    try {
      StatsUploader.scheduleSecondaryUpload(context)
    } catch (ignored: Exception) {
      StatsLogger.logException(ignored)
    }
  }
}
