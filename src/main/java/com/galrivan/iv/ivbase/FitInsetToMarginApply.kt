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
                val constraintSet = parent.o0(parent.getCurrentState())
                val constraint = constraintSet.A(fitInsets.id)

                // With no constraint for this view in the current set, margins go straight into
                // layout params.
                if (constraint == null) {
                    define()
                } else {
                    // The rect is written into every constraint set of the parent, so switching
                    // states keeps it. Only the set for the current state is passed back to the
                    // parent.
                    parent.getConstraintSetIds().forEach {
                        val targetConstraintSet = parent.o0(it)
                        targetConstraintSet.X(fitInsets.id, 6, rect.left)
                        targetConstraintSet.X(fitInsets.id, 3, rect.top)
                        targetConstraintSet.X(fitInsets.id, 7, rect.right)
                        targetConstraintSet.X(fitInsets.id, 4, rect.bottom)
                        if (targetConstraintSet == constraintSet) {
                            constraintSet.i(parent)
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
