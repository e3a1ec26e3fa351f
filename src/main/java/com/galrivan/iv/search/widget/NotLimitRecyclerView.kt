/*
 * Lets a wrap_content list grow to its full content by replacing the wrapped axis's spec with
 * AT_MOST of Integer.MAX_VALUE shr 1, which is 2^30−1, the largest size a measure spec can hold.
 */
package com.galrivan.iv.search.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View.MeasureSpec.AT_MOST
import android.view.View.MeasureSpec.makeMeasureSpec
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.recyclerview.widget.RecyclerView

class NotLimitRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {
    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        var realWidthSpec = widthSpec
        var realHeightSpec = heightSpec
        if (layoutParams.height == WRAP_CONTENT) {
            realHeightSpec = makeMeasureSpec(Integer.MAX_VALUE shr 1, AT_MOST)
        }else if (layoutParams.width == WRAP_CONTENT) {
            realWidthSpec = makeMeasureSpec(Integer.MAX_VALUE shr 1, AT_MOST)
        }
        super.onMeasure(realWidthSpec, realHeightSpec);
    }
}
