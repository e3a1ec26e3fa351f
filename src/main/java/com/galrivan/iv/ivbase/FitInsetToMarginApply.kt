/*
 * Writes a Rect as a view's margins, logging the values first. Under a MotionLayout that holds a
 * constraint for the view in its current state, the margins go into constraint sets; otherwise
 * they go into layout params through FitInsetToMarginApplyCallback.
 */
package com.galrivan.iv.ivbase

import android.graphics.Rect
import android.util.Log
import android.view.View
import androidx.constraintlayout.motion.widget.MotionLayout

internal object FitInsetToMarginApply : (View, Rect) -> Unit {
    override fun invoke(fitInsets: View, rect: Rect) {
        Log.d("WindowUtil", "fit window insets margin $rect $fitInsets")
        val define = FitInsetToMarginApplyCallback(fitInsets, rect)
        when (val parent = fitInsets.parent) {
            is MotionLayout -> {
                val constraintSet = parent.getConstraintSet(parent.getCurrentState())
                val constraint = constraintSet.getConstraint(fitInsets.id)

                if (constraint == null) {
                    define()
                } else {
                    // Every constraint set of the MotionLayout gets the same four margins, so
                    // other states keep them too. Only the set that matches the current state is
                    // applied to the layout right away.
                    parent.getConstraintSetIds().forEach {
                        val targetConstraintSet = parent.getConstraintSet(it)
                        targetConstraintSet.setMargin(fitInsets.id, 6, rect.left)
                        targetConstraintSet.setMargin(fitInsets.id, 3, rect.top)
                        targetConstraintSet.setMargin(fitInsets.id, 7, rect.right)
                        targetConstraintSet.setMargin(fitInsets.id, 4, rect.bottom)
                        if (targetConstraintSet == constraintSet) {
                            constraintSet.applyTo(parent)
                        }
                    }
                }
            }

            else -> {
                define()
            }
        }
    }
}
