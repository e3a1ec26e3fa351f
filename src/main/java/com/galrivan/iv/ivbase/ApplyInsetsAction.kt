/*
 * An insets action whose invoke ignores the view and the insets entirely.
 */
package com.galrivan.iv.ivbase

import android.view.View
import androidx.core.graphics.Insets

internal object ApplyInsetsAction : (View, Insets) -> Unit {
    override fun invoke(view: View, insets: Insets) {}
}
