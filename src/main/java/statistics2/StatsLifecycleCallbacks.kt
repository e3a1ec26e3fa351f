/*
 * Turns each activity's resume and pause into enter and exit reports, keyed by the resolved
 * activity name. The other lifecycle callbacks do nothing. Android delivers these events only
 * after the object is registered through Application.registerActivityLifecycleCallbacks.
 */
package statistics2

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.device3.ActivityNameResolver

/**
 * 统计生命周期回调 - 负责页面和应用生命周期的统计事件处理
 */
class StatsLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // 页面创建时不需要特殊处理
    }

    override fun onActivityStarted(activity: Activity) {
        // 页面启动时不需要特殊处理
    }

    override fun onActivityResumed(activity: Activity) {
        // Resume is reported as entering the page, so the time on a page runs from here until the
        // matching pause.
        StatisticsReporter.reportActivityEnter(activity, ActivityNameResolver.resolve(activity))
    }

    override fun onActivityPaused(activity: Activity) {
        // Pause closes the interval that began in onActivityResumed for the same activity.
        StatisticsReporter.reportActivityExit(activity, ActivityNameResolver.resolve(activity))
    }

    override fun onActivityStopped(activity: Activity) {
        // 页面停止时不需要特殊处理
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        // 保存实例状态时不需要特殊处理
    }

    override fun onActivityDestroyed(activity: Activity) {
        // 页面销毁时不需要特殊处理
    }



}
