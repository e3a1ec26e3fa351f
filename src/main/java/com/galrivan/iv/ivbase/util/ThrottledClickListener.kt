/*
 * Forwards a click only when more than intervalMillis has passed since the last forwarded click,
 * timed through a LongHolder that several listeners can share.
 */
package com.galrivan.iv.ivbase.util

import android.view.View
import kotlin.math.abs

class ThrottledClickListener(
    private val intervalMillis: Int,
    private val listener: View.OnClickListener?,
    private val timeRecord: LongHolder
) : View.OnClickListener {
    override fun onClick(v: View) {
        val now = System.currentTimeMillis()
        // abs lets a stored time that is later than now also count as elapsed. With an interval of
        // 1000 and a stored 5000, a click at 5800 is dropped and a click at 6001 passes.
        if (abs(now - timeRecord.value) > intervalMillis) {
            listener?.onClick(v)
            // Only forwarded clicks update the stored time, so dropped clicks never extend the
            // wait.
            timeRecord.value = now
        }
    }
}
