/*
 * Lottie animation view that scales its own measured size: the normal measurement runs first, then
 * each side goes through FontSizeHelper.scaleFontDefault, with the float result truncated by
 * toInt.
 */
package com.velreren.qyui.component

import android.content.Context
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView
import com.velreren.qyui.component.font.FontSizeHelper

/**
 * description：scale image
 */

class QYScaleLottieAnimationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LottieAnimationView(context, attrs) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = measuredWidth
        val height = measuredHeight
        // Fractional pixels are dropped, not rounded, so a scaled value of 99.9 becomes 99.
        setMeasuredDimension(FontSizeHelper.scaleFontDefault(width.toFloat()).toInt(), FontSizeHelper.scaleFontDefault(height.toFloat()).toInt())
    }
}
