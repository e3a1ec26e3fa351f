/*
 * Writes a Rect as the view's relative padding, left as start and right as end, after logging it;
 * it is the inverse of FitInsetToPaddingRect.
 */
package com.galrivan.iv.ivbase

import android.graphics.Rect
import android.util.Log
import android.view.View
import androidx.core.view.ViewCompat

internal object FitInsetToPaddingApply : (View, Rect) -> Unit {
    override fun invoke(fitInsets: View, rect: Rect) {
        Log.d("WindowUtil", "fit window insets padding $rect $fitInsets")
        ViewCompat.setPaddingRelative(
            fitInsets,
            rect.left,
            rect.top,
            rect.right,
            rect.bottom
        )
    }
}
