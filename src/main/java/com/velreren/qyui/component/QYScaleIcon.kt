/*
 * Icon view that first measures itself as QYIcon does, then scales the measured width and height
 * separately with FontSizeHelper.scaleFontDefault and keeps the scaled result as its size.
 */
package com.velreren.qyui.component

import android.content.Context
import android.util.AttributeSet
import com.velreren.qyui.component.font.FontSizeHelper
import com.velreren.qyui.utils.ScaleSizeHelper
import org.velreren.basecore.aeanimation.QYIcon

class QYScaleIcon @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                   ) : QYIcon(context, attrs) {


    private var scaleSizeHelper = ScaleSizeHelper(this,context,attrs)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width  = measuredWidth
        val height = measuredHeight
        // toInt truncates, so a scaled value such as 24.9 becomes 24 pixels; width and height are
        // scaled independently.
        val widthScaled = FontSizeHelper.scaleFontDefault(width.toFloat()).toInt()
        val heightScaled = FontSizeHelper.scaleFontDefault(height.toFloat()).toInt()
        setMeasuredDimension(widthScaled,heightScaled)
    }

}
