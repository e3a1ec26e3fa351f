/*
 * Frame layout that, on each measure pass, lets a ScaleSizeHelper built from its attributes adjust
 * margins and rewrite the measure specs.
 */
package com.velreren.qyui.component

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.velreren.qyui.utils.ScaleSizeHelper

class QYScaleFrameLayout @JvmOverloads constructor(context: Context,attrs: AttributeSet? = null) : FrameLayout(context,attrs) {
    private var mScaleSizeHelper = ScaleSizeHelper(this,context,attrs)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Margins are applied before the specs are rewritten, and the rewritten specs are what the
        // frame layout measures with.
        mScaleSizeHelper.applyMargins()
        val widthSpec = mScaleSizeHelper.measureWidth(widthMeasureSpec)
        val heightSpec =  mScaleSizeHelper.measureHeight(heightMeasureSpec)
        super.onMeasure(widthSpec,heightSpec)
    }

}
