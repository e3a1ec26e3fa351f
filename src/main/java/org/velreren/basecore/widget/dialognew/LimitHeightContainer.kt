/*
 * Caps the height offered to this LinearLayout's children at 340dp, converted to pixels once at
 * construction.
 */
package org.velreren.basecore.widget.dialognew

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import density.DensityUtils

//限制线性container的最大高度
class LimitHeightContainer : LinearLayout {
    private val maxHeight: Int

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val maxHeightDpi = 340
        maxHeight = DensityUtils.dipToPx(context, maxHeightDpi.toFloat())
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        var heightMeasureSpec = heightMeasureSpec
        val mode = MeasureSpec.getMode(heightMeasureSpec)
        // The mode is kept, so with a 1020 px cap, AT_MOST 1200 becomes AT_MOST 1020 and EXACTLY
        // shrinks the same way. UNSPECIFIED ignores the size, so no cap applies.
        val heightSize = MeasureSpec.getSize(heightMeasureSpec).coerceAtMost(maxHeight)

        heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, mode)

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

    }
}
