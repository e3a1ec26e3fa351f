/*
 * Reads a view's current margins into a Rect, with start in left and end in right.
 */
package com.galrivan.iv.ivbase

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.motion.widget.MotionLayout

internal object FitInsetToMargin : (View) -> Rect {
    override fun invoke(fitInsets: View): Rect {
        val define = FitInsetToMarginCallback(fitInsets)
        // Both branches read the same four margins. Under a MotionLayout whose current constraint
        // set has a constraint with a transform for this view, safe casts give 0 for params that
        // are not margin params. Otherwise FitInsetToMarginCallback reads them, and it needs
        // MarginLayoutParams.
        return when (val parent = fitInsets.parent) {
            is MotionLayout -> {
                val constraintSet = parent.getConstraintSet(parent.getCurrentState())
                val constraint = constraintSet.getConstraint(fitInsets.id)
                val constraintTransform = constraint?.transform

                if (constraint != null && constraintTransform != null) {
                    Rect(
                        (fitInsets.layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart ?: 0,
                        (fitInsets.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0,
                        (fitInsets.layoutParams as? ViewGroup.MarginLayoutParams)?.marginEnd ?: 0,
                        (fitInsets.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
                    )
                } else {
                    define()
                }
            }

            else -> {
                define()
            }
        }
    }
}
