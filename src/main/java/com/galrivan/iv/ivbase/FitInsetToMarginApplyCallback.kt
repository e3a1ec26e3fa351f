/*
 * Writes rect into a view's margins, left as start and right as end, then reassigns the params so
 * the change takes effect.
 */
package com.galrivan.iv.ivbase

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.core.view.MarginLayoutParamsCompat

internal class FitInsetToMarginApplyCallback(private val view: View, private val rect: Rect) :
    () -> Unit {
    override fun invoke() {
        val layoutParams = view.layoutParams
        // This cast is unchecked: params that are not MarginLayoutParams throw ClassCastException
        // here.
        layoutParams as ViewGroup.MarginLayoutParams
        MarginLayoutParamsCompat.setMarginStart(layoutParams, rect.left)
        layoutParams.topMargin = rect.top
        MarginLayoutParamsCompat.setMarginEnd(layoutParams, rect.right)
        layoutParams.bottomMargin = rect.bottom
        view.layoutParams = layoutParams
    }
}
