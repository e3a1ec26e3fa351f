/*
 * ProgressBar whose measurement goes through ScaleSizeHelper: margins are applied, then the helper
 * rewrites the width and height specs before ProgressBar measures itself with them.
 */
package com.velreren.qyui.component

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar
import com.velreren.qyui.utils.ScaleSizeHelper

class QYScaleProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ProgressBar(context, attrs) {
    private val scaleHelper: ScaleSizeHelper = ScaleSizeHelper(this, context, attrs)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        scaleHelper.applyMargins()
        val fixedParams = scaleHelper.measureWidth(widthMeasureSpec)
        super.onMeasure(fixedParams, scaleHelper.measureHeight(heightMeasureSpec))
    }
}
