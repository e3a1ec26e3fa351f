/*
 * Keeps one shared list of page-init listeners and hands each page trace to them.
 * createCardPageTrace builds a trace with empty or zero defaults, registerCardPageCallBack adds a
 * listener only once, and triggerCallBack passes a trace to the listeners in the order they were
 * added. Both of these are synchronized on the object, so registering and dispatching never run at
 * the same time.
 */
package org.velreren.basecard.v3.init

import org.velreren.basecard.common.exception.CardRuntimeExceptionUtils

object CardPageTraceController {
    private val callBackListI: ArrayList<ICardPageInitCallBack> = ArrayList()
    private var mICardPageInitCallBack: ICardPageInitCallBack? = null

    data class CardPageTrace(
        var pageName: String?,
        var pageInfo: String?,
        var pageType: Int?,
        var pageInitStartTime: Long?,
        var pageShowEndTime: Long?
    )

    interface ICardPageInitCallBack {
        fun onBack(trace: CardPageTrace)
    }

    fun createCardPageTrace(): CardPageTrace {
        //默认初始化
        return CardPageTrace("","",0, 0L, 0L)
    }

    @Synchronized
    fun registerCardPageCallBack(back: ICardPageInitCallBack) {
        if (!callBackListI.contains(back)) {
            callBackListI.add(back)
        }
    }

    @Synchronized
    fun triggerCallBack(trace: CardPageTrace?) {
        try {
            if (trace == null) {
                return
            }
            // The catch surrounds the whole loop, so an exception from one listener stops the
            // dispatch, and the listeners after it do not receive this trace.
            for (back in callBackListI) {
                if (back != null) {
                    back.onBack(trace)
                }
            }
        } catch (e: Exception) {
            CardRuntimeExceptionUtils.printStackTrace(e)
        }
    }
}
