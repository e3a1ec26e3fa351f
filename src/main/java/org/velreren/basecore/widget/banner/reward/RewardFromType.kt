/*
 * Identifies where a reward originates: several native pages or the H5 task center.
 */
package org.velreren.basecore.widget.banner.reward

enum class RewardFromType {
    NativeDefault,
    NativePlayer,
    NatviePlayerVIP,
    // 首页
    NativeHome,
    // 我的
    NativeMyTab,
    // 任务中心
    H5TaskCenter;

    companion object
}
