/*
 * Bitmap mark that stretches its bitmap to fill the mark size, scaling each axis independently.
 */
package com.velreren.qyui.widget.mark

import android.view.View

/**
 * 支持缩放角标样式
 */
internal class ScaleMarkView(
    parent: View
) : BitmapMarkView(parent) {

    override fun updateSize(bitmapWidth: Int, bitmapHeight: Int) {
        mMatrix.reset()
        mMatrix.setScale(
            markWidth.toFloat() / bitmapWidth,
            markHeight.toFloat() / bitmapHeight
        )
    }

}
