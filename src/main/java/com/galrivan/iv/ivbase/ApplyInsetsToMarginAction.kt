package com.galrivan.iv.ivbase

import android.view.View
import androidx.core.graphics.Insets

/**
 * Applies insets as margins, forwarding the four fixed values given at construction.
 */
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
