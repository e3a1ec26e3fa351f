/*
 * Turns one statistics event into one JSON CacheRecord per matching report configuration.
 * createStatisticsValue copies a process-wide base StatisticsValues, which is built once from
 * device and app details, then stamps the event type, the package and fresh device fields. Callers
 * add their own fields and pass the value to buildItems. buildItems filters the configs from
 * StatsSettings, adds a biqid parameter to each URL and serializes a copy with ReportPolicyParser.
 * Each field set in this file goes through PageNameResolver.encode first.
 */
package statistics2

import android.content.Context
import app.device3.ActivityNameResolver
import app.device3.CachedAppInfo
import app.device3.PageNameResolver
import app.device3.ReportPolicyParser
import app.device3.StatsLogger
import app.statistics.model.CacheRecord
import app.statistics.model.StatisticsValues

internal object StatisticsBuilder {

  /**
   * Volatile so the double-checked locking in getCachedValues publishes a fully built object. Once
   * set it is not replaced, and code outside getCachedValues only works on copies of it.
   */
  @Volatile
  private var cachedValues: StatisticsValues? = null

  fun fillIds(statisticsValue: StatisticsValues, aid: String, tvId: String, cid: String, pid: String) {
    statisticsValue.aid = PageNameResolver.encode(aid)
    statisticsValue.tvId = PageNameResolver.encode(tvId)
    statisticsValue.cid = PageNameResolver.encode(cid)
    statisticsValue.pid = PageNameResolver.encode(pid)
  }

  fun fillIdsWithTime(statisticsValue: StatisticsValues, aid: String, tvId: String, cid: String, pid: String, sendTime: Long) {
    fillIds(statisticsValue, aid, tvId, cid, pid)
    statisticsValue.sendTime = PageNameResolver.encode(sendTime.toString())
  }

  /**
   * An empty vid gives "", and "123" gives "vid=123".
   */
  private fun buildVidParam(statisticsValue: StatisticsValues): String {
    val vid = statisticsValue.vid
    return if (vid.length > 0) "vid=$vid" else ""
  }

  /**
   * Returns an empty list when no config is enabled and matching. If an exception stops the loop
   * part-way, the records built for earlier configs are still returned.
   */
  fun buildItems(context: Context, statisticsValue: StatisticsValues): List<CacheRecord> {
    val records = ArrayList<CacheRecord>()
    val configs = StatsSettings.getConfigs()
    val vidParam = buildVidParam(statisticsValue)
    try {
      for (config in configs) {
        if (!config.enabled) continue
        // An empty types set matches every event type; otherwise the value's type must be listed.
        if (config.types.isNotEmpty() && !config.types.contains(statisticsValue.type)) continue
        // Activity events of an excluded activity are not reported by this config.
        if (config.excludedActivities.isNotEmpty() && "5" == statisticsValue.type &&
          statisticsValue.activityName.isNotEmpty() && config.excludedActivities.contains(statisticsValue.activityName)) continue

        // Called once per config, so every record's URL carries the biqid.
        val url = appendBiqId(context, config.url)
        val type = config.type
        // Works on a copy rather than on statisticsValue itself, which the loop reuses as the
        // source for every config.
        val copy = copyValues(statisticsValue) ?: continue
        applyRules(context, copy, config.ruleKeys)
        val json = ReportPolicyParser.toJsonString(copy)
        StatsLogger.log("StatisticsInfo", json)
        // The vid parameter is computed once before the loop and shared by all records.
        records.add(CacheRecord(type, url, vidParam, json))
      }
    } catch (ex: Exception) {
      StatsLogger.logException(ex)
    }
    return records
  }

  private fun appendBiqId(context: Context, url: String): String {
    val biqId = ActivityNameResolver.getBiqId(context)
    // "/log" becomes "/log?biqid=B", and "/log?t=1" becomes "/log?t=1&biqid=B".
    return if (url.contains('?')) "$url&biqid=$biqId" else "$url?biqid=$biqId"
  }

  private fun applyRules(
    context: Context,
    statisticsValue: StatisticsValues,
    ruleKeys: Set<String>
  ) {
    // No rules are applied.
  }

  private fun copyValues(statisticsValue: StatisticsValues?): StatisticsValues? {
    return statisticsValue?.copy()
  }

  /**
   * Returns null when the base values are missing or any step throws, and each record* caller in
   * StatisticsReporter then drops the event. subType starts as "0". A non-empty packageName
   * overrides the base package and app version; an empty one keeps the base values.
   */
  fun createStatisticsValue(
    type: String,
    context: Context,
    packageName: String
  ): StatisticsValues? {
    try {
      val values = copyValues(getCachedValues(context)) ?: return null
      values.type = PageNameResolver.encode(type)
      values.subType = PageNameResolver.encode("0")
      if (packageName.isNotEmpty()) {
        values.packageName = PageNameResolver.encode(packageName)
        values.appVersion = PageNameResolver.encode(ActivityNameResolver.getAppVersion(packageName))
      }
      // These fields are looked up again on every call instead of being cached, so network type,
      // sid and timestamp reflect the moment this value is created.
      fillDeviceInfo(values, context)
      return values
    } catch (ignored: Exception) {
      StatsLogger.logException(ignored)
    }
    return null
  }

  /**
   * If createBaseValues throws, cachedValues stays null and the next call tries again. The
   * exception reaches the catch in createStatisticsValue.
   */
  private fun getCachedValues(context: Context): StatisticsValues? {
    if (cachedValues == null) {
      synchronized(StatisticsBuilder::class.java) {
        if (cachedValues == null) {
          cachedValues = createBaseValues(context)
        }
      }
    }
    return cachedValues
  }

  private fun fillDeviceInfo(values: StatisticsValues, context: Context) {
    values.appKey = PageNameResolver.encode(CachedAppInfo.getCachedAppKey(context))
    values.deviceId = PageNameResolver.encode(CachedAppInfo.getCachedDeviceId(context))
    values.networkType = PageNameResolver.encode(ActivityNameResolver.getNetworkType(context).toString())
    values.sid = PageNameResolver.encode(ActivityNameResolver.getSid(context))
    values.timestamp = PageNameResolver.encode(ActivityNameResolver.getTimestamp())
  }

  /**
   * sidTime starts as the encoded empty string, and appVersion as the version resolved for an
   * empty package name. Callers overwrite these per event where they have their own values.
   */
  private fun createBaseValues(context: Context): StatisticsValues {
    val values = StatisticsValues()
    values.uniqueId = PageNameResolver.encode(ActivityNameResolver.getUniqueId(context))
    values.osVersion = PageNameResolver.encode(ActivityNameResolver.getOsVersion())
    values.packageName = PageNameResolver.encode(ActivityNameResolver.getPackageName(context))
    values.hostVersion = PageNameResolver.encode(ActivityNameResolver.getHostVersion(context))
    values.model = PageNameResolver.encode(ActivityNameResolver.getModel())
    values.brand = PageNameResolver.encode(ActivityNameResolver.getBrand())
    values.channel = PageNameResolver.encode(ActivityNameResolver.getChannel(context))
    values.platform = PageNameResolver.encode(ActivityNameResolver.getPlatform())
    values.appVersion = PageNameResolver.encode(ActivityNameResolver.getAppVersion(""))
    values.sidTime = PageNameResolver.encode("")
    return values
  }
}
