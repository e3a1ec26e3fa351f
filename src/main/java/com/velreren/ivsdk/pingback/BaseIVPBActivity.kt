/*
 * Reports page views and time spent on a page through PingbackStatistics, tagged with the
 * subclass's page name. onResume sends a page event and stamps the time. onPause sends the elapsed
 * time: a resume at 1000 ms and a pause at 4000 ms sends 3000.
 */
package com.velreren.ivsdk.pingback

import androidx.fragment.app.FragmentActivity
import app.pingback.PingbackStatistics

open abstract class BaseIVPBActivity : FragmentActivity() {

    private var resumeTimeMillis: Long = 0 //用于统计页面停留时长

    abstract fun getPageName(): String ;

    override fun onPause() {
        if (resumeTimeMillis != 0L) { //发送卡片停留时长埋点
            val statistics = SpeakerPB2Statics().rpage(
                getPageName()
            )
            PingbackStatistics.sendDurationPingback(
                statistics,
                System.currentTimeMillis() - resumeTimeMillis
            )
        }
        // Cleared so that a pause with no new resume sends no second duration.
        resumeTimeMillis = 0L
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        val statistics = SpeakerPB2Statics().rpage(getPageName())
        PingbackStatistics.sendPagePingback(statistics)
        resumeTimeMillis = System.currentTimeMillis()
    }

}
