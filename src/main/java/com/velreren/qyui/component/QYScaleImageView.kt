/*
 * Image view that measures as usual, then passes each measured side through
 * FontSizeHelper.scaleFontDefault and truncates the result to whole pixels.
 */
package com.velreren.qyui.component

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.velreren.qyui.component.font.FontSizeHelper
import com.velreren.qyui.utils.ScaleSizeHelper

/**
 * description：scale image
 */

class QYScaleImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {
    private val scaleHelper: ScaleSizeHelper = ScaleSizeHelper(this, context, attrs)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = measuredWidth
        val height = measuredHeight
        // Scaling follows super.onMeasure, so it acts on the already constrained size, and nothing
        // here clamps the scaled values back to the specs.
        setMeasuredDimension(FontSizeHelper.scaleFontDefault(width.toFloat()).toInt(), FontSizeHelper.scaleFontDefault(height.toFloat()).toInt())
    }
}
