/*
 * Reads a view's margins as a Rect, with marginStart in left and marginEnd in right.
 */
package com.galrivan.iv.ivbase

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.core.view.MarginLayoutParamsCompat

internal class FitInsetToMarginCallback(private val view: View) : () -> Rect {
    override fun invoke(): Rect {
        // This cast is unchecked: the view must have MarginLayoutParams, or a ClassCastException
        // is thrown before any field is read.
        val params = view.layoutParams as ViewGroup.MarginLayoutParams
        return Rect(
            MarginLayoutParamsCompat.getMarginStart(params),
            (view.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0,
            MarginLayoutParamsCompat.getMarginEnd(params),
            (view.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
        )
    }
}
