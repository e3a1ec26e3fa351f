/*
 * Keeps one stored activity record per package name in ActivityStatsStore, made of the activity
 * name, channel, key and start time. createActivityInfo builds a PendingUsage from the channel and
 * key in StatsSettings, then passes it to fillActivityInfo, which writes all four fields.
 * loadActivityInfo reads them back into a new PendingUsage, and clearActivityInfo overwrites them
 * with empty strings and 0. setActivityTime rewrites only the start time when the name is empty or
 * already stored; otherwise it replaces the whole record first.
 */
package app.device3

import android.content.Context
import model.PendingUsage
import statistics2.StatsSettings

/**
 * 活动信息管理器
 *
 * 负责创建、填充和管理活动相关的信息，
 * 包括活动名称、包名、渠道、密钥和时间等信息的持久化存储。
 */
internal object ActivityInfoManager {
    /**
     * 创建新的活动信息
     *
     * @param context 上下文
     * @param packageName 包名
     * @param activityName 活动名称
     * @return 新创建的活动信息对象
     */
    fun createActivityInfo(context: Context, packageName: String, activityName: String): PendingUsage {
        // The four-argument form is used here, so the start time that fillActivityInfo writes is
        // whatever this constructor sets when none is passed.
        val activityInfo = PendingUsage(
            activityName,
            packageName,
            StatsSettings.getChannelFor(context, packageName),
            StatsSettings.getKeyFor(context, packageName)
        )
        return fillActivityInfo(context, packageName, activityInfo)
    }

    /**
     * 填充活动信息并持久化存储
     *
     * @param context 上下文
     * @param packageName 包名
     * @param activityInfo 要填充的活动信息对象
     * @return 填充后的活动信息对象
     */
    fun fillActivityInfo(context: Context, packageName: String, activityInfo: PendingUsage): PendingUsage {
        // 持久化存储各个字段值
        ActivityStatsStore.setActivityName(context, activityInfo.activityName, packageName)
        ActivityStatsStore.setChannel(context, activityInfo.channel, packageName)
        ActivityStatsStore.setKey(context, activityInfo.key, packageName)
        ActivityStatsStore.setStartTime(context, activityInfo.startTime, packageName)
        return activityInfo
    }

    /**
     * The values are overwritten rather than removed, so a later loadActivityInfo returns empty
     * strings and a start time of 0.
     */
    fun clearActivityInfo(context: Context, packageName: String) {
        ActivityStatsStore.setActivityName(context, "", packageName)
        ActivityStatsStore.setChannel(context, "", packageName)
        ActivityStatsStore.setKey(context, "", packageName)
        ActivityStatsStore.setStartTime(context, 0, packageName)
    }

    /**
     * Suppose the stored name is "A". Calling with "A" or "" changes only the time and keeps "A".
     * Calling with "B" first stores a new record for "B", with a fresh channel and key, and then
     * sets the time.
     */
    fun setActivityTime(context: Context, activityName: String, packageName: String, startTime: Long) {
        if (activityName.isEmpty()) {
            ActivityStatsStore.setStartTime(context, startTime, packageName)
        } else {
        // 如果 activityName 不为空，检查是否与已记录的一致
            if (ActivityStatsStore.getActivityName(context, packageName) == activityName) {
                // 使用现有记录，更新活动时间
                ActivityStatsStore.setStartTime(context, startTime, packageName)
            } else {
                // 不一致，创建新的活动信息记录
                createActivityInfo(context, packageName, activityName)
                // createActivityInfo has just stored the start time of the new PendingUsage, so
                // this line replaces it with the caller's startTime.
                ActivityStatsStore.setStartTime(context, startTime, packageName)
            }
        }
    }

    fun loadActivityInfo(context: Context, packageName: String): PendingUsage {
        return PendingUsage(
            ActivityStatsStore.getActivityName(context, packageName),
            packageName,
            ActivityStatsStore.getChannel(context, packageName),
            ActivityStatsStore.getKey(context, packageName),
            ActivityStatsStore.getStartTime(context, packageName)
        )
    }
}
