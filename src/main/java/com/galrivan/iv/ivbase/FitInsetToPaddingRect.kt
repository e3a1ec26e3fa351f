/*
 * Reads a view's padding as a Rect, start in left and end in right, in the same layout that
 * FitInsetToPaddingApply writes back.
 */
package com.galrivan.iv.ivbase

import android.graphics.Rect
import android.view.View
import androidx.core.view.ViewCompat

internal object FitInsetToPaddingRect : (View) -> Rect {
    override fun invoke(fitInsets: View): Rect {
        return Rect(
            ViewCompat.getPaddingStart(fitInsets),
            fitInsets.paddingTop,
            ViewCompat.getPaddingEnd(fitInsets),
            fitInsets.paddingBottom
        )
    }
}
