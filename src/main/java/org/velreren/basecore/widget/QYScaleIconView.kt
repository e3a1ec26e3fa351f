/*
 * After the superclass measures, each measured dimension is passed through
 * FontSizeHelper.scaleFontDefault and the float result is truncated to Int.
 */
package org.velreren.basecore.widget

import android.content.Context
import android.util.AttributeSet
import com.velreren.qyui.component.font.FontSizeHelper
import org.velreren.basecore.aeanimation.QYIcon

class QYScaleIconView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : QYIcon(context, attrs) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val measuredWidth = measuredWidth
        val measuredHeight = measuredHeight
        setMeasuredDimension(FontSizeHelper.scaleFontDefault(measuredWidth.toFloat()).toInt(), FontSizeHelper.scaleFontDefault(measuredHeight.toFloat()).toInt())
    }
}
