package com.iqiyi.videoview.panelservice.qiguan.request

import com.iqiyi.videoview.panelservice.qiguan.data.ResultInfo

/**
 * The results of the last QiGuan recognition (who is on screen, which music plays) and the one
 * the user opened. LandscapeBaseMiddlePresenter stores the results before it opens the result
 * panel; the result panel picks one; the person and music panels show the picked one.
 */
object QiGuanAIUtil {

    /** People first, then music, as the recognition answered; null before any answer. */
    @Volatile
    var resultInfos: List<ResultInfo>? = null
        set(value) {
            field = value
            currentResultInfo = null
        }

    @Volatile
    private var currentResultInfo: ResultInfo? = null

    /** The result the user opened; the first result while none was opened. */
    fun getCurrentResultInfo(): ResultInfo? {
        return currentResultInfo ?: resultInfos?.firstOrNull()
    }

    fun setCurrentResultInfo(info: ResultInfo?) {
        currentResultInfo = info
    }

    /** Forgets the results and the pick, so a closed panel leaves nothing stale. */
    fun clear() {
        resultInfos = null
        currentResultInfo = null
    }
}
