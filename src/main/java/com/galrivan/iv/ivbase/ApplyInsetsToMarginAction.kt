/*
 * Wraps fixed per-side margins into an insets action: each call adds the given insets to those
 * fixed values and writes the sums as the view's margins through FitInsetToMarginApply.
 */
package com.galrivan.iv.ivbase

import android.graphics.Rect
import android.view.View
import androidx.core.graphics.Insets

internal class ApplyInsetsToMarginAction(
    private val insetLeft: Int,
    private val insetTop: Int,
    private val insetRight: Int,
    private val insetBottom: Int
) : (View, Insets) -> Unit {
    override fun invoke(applyInsets: View, insets: Insets) {
        setMarginInsets(applyInsets, insets, insetLeft, insetTop, insetRight, insetBottom)
    }
}

/**
 * Sets the view's margins to the fixed values plus the insets, side by side.
 */
internal fun setMarginInsets(
    view: View,
    insets: Insets,
    insetLeft: Int,
    insetTop: Int,
    insetRight: Int,
    insetBottom: Int
) {
    // Example: insetTop 8 with insets.top 24 gives rect.top 32.
    FitInsetToMarginApply(
        view,
        Rect(
            insetLeft + insets.left,
            insetTop + insets.top,
            insetRight + insets.right,
            insetBottom + insets.bottom
        )
    )
}
