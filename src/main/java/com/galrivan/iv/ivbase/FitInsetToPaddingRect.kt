package com.galrivan.iv.ivbase

import android.graphics.Rect
import android.view.View
import androidx.core.view.ViewCompat

/**
 * Snapshot of the view's padding, one Rect side per edge.
 */
internal object FitInsetToPaddingRect : (View) -> Rect {
    override fun invoke(fitInsets: View): Rect {
        return Rect(
            ViewCompat.F(fitInsets),
            fitInsets.paddingTop,
            ViewCompat.E(fitInsets),
            fitInsets.paddingBottom
        )
    }
}
