/*
 * Extends ColorDrawable with one corner radius or eight per-corner radii, and reports a rounded
 * outline from them. The radius property and setCornerRadii keep radiusValue and cornerRadii in
 * step when all corners match. getOutline reads both through hasRoundedCorners.
 */
package com.velreren.qyui.style.render

import android.graphics.Outline
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable

/**
 * 支持圆角的background
 *
 * 比setRadius多了setCornerRadii方法【如果要设置上下左右不同角度的Radius】
 */

class RoundedColorDrawable2 : ColorDrawable() {

    private val clipPath = Path()
    private var radiusValue = 0
    val cornerRadii = FloatArray(8)
    private val bounds: RectF = RectF()


    /**
     * True unless all entries are equal and positive. For example, eight 12s give false; a 0 among
     * 12s gives true; all zeros or an empty array give true; null gives false.
     */
    private fun needsClipPath(fs: FloatArray?): Boolean{
        if (fs == null) {
            return false
        }

        var lastRadius = -1f
        var hasSameCornerRadius = true
        for (i in fs.indices) {
            if (i == 0) {
                lastRadius = fs[i]
            } else {
                if (lastRadius != fs[i]) {
                    hasSameCornerRadius = false
                    break
                }
            }
        }
        return !hasSameCornerRadius || !(lastRadius > 0.0f)
    }


    fun hasRoundedCorners(): Boolean {
        return if (radius > 0) {
            true
        } else !needsClipPath(cornerRadii)
    }

    var radius: Int
        get() = radiusValue
        set(radius) {
            // Only a positive radius overwrites all eight corners; zero or less changes
            // radiusValue but leaves the per-corner values alone.
            if (radius > 0) {
                cornerRadii.fill(radius.toFloat())
            }
            radiusValue = radius

            if (!needsClipPath(cornerRadii)) {
                clipPath.reset()
            }
        }


    override fun getOutline(outline: Outline) {
        if (hasRoundedCorners()) {
            // The outline always uses the single radius; when the corners are not rounded, the
            // outline is left as it was passed in.
            outline.setRoundRect(getBounds(), radius.toFloat())
            outline.alpha = 0.0f
        }
    }

    fun setCornerRadii(fs: FloatArray?) {
        if (fs == null) {
            cornerRadii.fill(0.0f)
        } else {
            // Exactly eight values are copied, so a shorter array makes arraycopy throw.
            System.arraycopy(fs, 0, cornerRadii, 0, 8)
        }
        if (!needsClipPath(fs)) {
            // Uniform positive radii also set radiusValue, truncated, so 12.7 becomes 12. A null
            // array zeroes both the corners and radiusValue.
            radiusValue = cornerRadii[0].toInt()
            clipPath.reset()
        }
    }
}
