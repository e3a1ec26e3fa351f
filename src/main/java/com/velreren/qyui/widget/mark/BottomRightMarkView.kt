/*
 * Subclass of TextMarkView that reports view type 3 and otherwise inherits all its behaviour.
 */
package com.velreren.qyui.widget.mark

import android.view.View

internal class BottomRightMarkView(parent: View) : TextMarkView(parent) {
    override fun getViewType(): Int = 3
}
