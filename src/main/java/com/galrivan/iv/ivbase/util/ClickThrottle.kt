package com.galrivan.iv.ivbase.util

import android.os.SystemClock
import android.view.View

object ClickThrottle {
    /**
     * One timestamp is shared by every view using this object, so a click on one view also
     * suppresses clicks on the others within the interval.
     */
    private var lastClickTime: Long = 0

    @JvmStatic
    fun View?.setThrottledClickListener(intervalMillis: Int, listener: View.OnClickListener) {
        // A null view is ignored, so callers need no null check.
        this?.setOnClickListener { view -> onThrottledClick(intervalMillis, listener, view) }
    }

    @JvmStatic
    fun View?.setDefaultThrottledClickListener(listener: View.OnClickListener) {
        this.setThrottledClickListener(1000, listener)
    }

    /**
     * The same as the extension above, for Kotlin callers that pass the view as an argument.
     */
    @JvmName("setThrottledClickListenerOn")
    fun setThrottledClickListener(view: View?, intervalMillis: Int, listener: View.OnClickListener) {
        view.setThrottledClickListener(intervalMillis, listener)
    }

    /**
     * The same as the extension above, for Kotlin callers that pass the view as an argument.
     */
    @JvmName("setDefaultThrottledClickListenerOn")
    fun setDefaultThrottledClickListener(view: View?, listener: View.OnClickListener) {
        view.setDefaultThrottledClickListener(listener)
    }

    private fun onThrottledClick(intervalMillis: Int, listener: View.OnClickListener, view: View) {
        // elapsedRealtime is monotonic since boot, so wall-clock changes do not affect throttling.
        // With lastClickTime starting at 0, the first click passes once uptime exceeds the
        // interval.
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickTime > intervalMillis) {
            listener.onClick(view)
            lastClickTime = now
        }
    }
}
