/*
 * Keeps an image view's layout height matched to its bitmap's aspect ratio, recomputing it when
 * the view's size changes or a new drawable is set.
 */
package org.velreren.basecore.widget.dialognew

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * 根据图片宽高比例动态设定高度值：

 *  1. 高度=宽度 * 图片原高 / 图片原宽

 *  2. 当不对图片进行缩放展示时，高度等于图片原高。
 */
class EmotionImageView : AppCompatImageView {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}

    private fun updateHeightByDrawable(tag: String) {
        val drawable = drawable
        // Only a BitmapDrawable's pixel size is read; other drawables, and a zero bitmap or view
        // width, leave the height unchanged.
        if (drawable is BitmapDrawable) {
            val bitmapWidth = drawable.bitmap.width
            val bitmapHeight = drawable.bitmap.height
            val widthSize = width
            if (bitmapWidth > 0 && bitmapHeight > 0 && widthSize > 0) {
                // A width of 300 and a 200x100 bitmap give 300 / 200 * 100 = 150; the cast
                // truncates any fraction.
                val param = 1.0f * widthSize / bitmapWidth * bitmapHeight
                val h = param.toInt()
                if (layoutParams.height != h) {
                    // Assigning the field does not request layout, so the height applies on the
                    // next layout pass.
                    layoutParams.height = h
                }
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldW: Int, oldH: Int) {
        super.onSizeChanged(w, h, oldW, oldH)
        updateHeightByDrawable("onSizeChanged $w;$h")
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        updateHeightByDrawable("setImageDrawable")
    }
}
