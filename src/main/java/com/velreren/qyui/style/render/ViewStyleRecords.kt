/*
 * Stores and looks up a view's StyleRenderRecord under a dedicated keyed view tag.
 */
package com.velreren.qyui.style.render

import android.view.View
import viewtag.ViewTagIds
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object ViewStyleRecords {

    private val tagKey = ViewTagIds.styleRecord

    /**
     * Two fixed threads with no idle timeout and an unbounded queue, so extra tasks wait rather
     * than being rejected.
     */
    private val executor: ExecutorService = ThreadPoolExecutor(
        2,
        2,
        0L,
        TimeUnit.MILLISECONDS,
        LinkedBlockingQueue()
    )

    @JvmStatic
    fun setRecord(target: View, recoder: StyleRenderRecord) {
        // This also lets the record take the plain view tag when the debug switch is on.
        recoder.attachTo(target)
        target.setTag(tagKey, recoder)
    }

    @JvmStatic
    fun clearRecord(target: View) {
        target.setTag(tagKey, null)
    }


    @JvmStatic
    fun getRecord(view: View?): StyleRenderRecord? {
        if (view == null) return null
        // A tag of any other type gives null.
        return when (val tag = view.getTag(tagKey)) {
            is StyleRenderRecord -> {
                return tag
            }
            else -> null
        }
    }

}
