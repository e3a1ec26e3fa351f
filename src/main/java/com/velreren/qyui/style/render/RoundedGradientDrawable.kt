/*
 * Extends GradientDrawable with gradient colors resolved per theme mode and a rounded outline
 * based on one radius. applyGradient resolves each color for the given mode, then sets the colors
 * and the orientation. setRadius and hasRoundedCorners decide whether getOutline reports a round
 * rectangle.
 */
package com.velreren.qyui.style.render

import android.graphics.Outline
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.os.Build
import com.velreren.qyui.component.attr.QYCTextMode
import com.velreren.qyui.component.token.UIGradient

class RoundedGradientDrawable : GradientDrawable() {

    private val clipPath = Path()

    private val cornerRadii = FloatArray(8)
    private var radius = 0
    private val bounds: RectF = RectF()


    /**
     * Returns false for null; otherwise true unless every entry equals the first and that value is
     * positive. For example, eight 8s give false and all zeros give true.
     */
    private fun needsClipPath(fs: FloatArray?): Boolean {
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

    fun applyGradient(gradient: UIGradient, mode: QYCTextMode) {
        // Each color is resolved for the given mode, keeping the gradient's own order.
        val colorIntArr = gradient.colors.map {
            it.getColorForMode(mode)
        }.toIntArray()

        // 到底是支持 colors 还是 colors + stops，还是改一个 rgba 的interface，颜色局限在 Solid
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // GradientDrawable accepts color positions only from API 29 (Q); on older versions the
            // positions are ignored and the colors are spread evenly.
            setColors(colorIntArr, gradient.positions)
        } else {
            setColors(colorIntArr)
        }

        orientation = gradient.orientation
    }

    fun setRadius(radius: Int) {
        // A zero or negative radius only updates the stored value and leaves cornerRadii as
        // before.
        if (radius > 0) {
            cornerRadii.fill(radius.toFloat())
        }
        this.radius = radius

        if (!needsClipPath(cornerRadii)) {
            clipPath.reset()
        }
    }

    override fun getOutline(outline: Outline) {
        if (hasRoundedCorners()) {
            // An outline is produced only for a positive radius or for uniform positive corner
            // radii; otherwise the outline is left as it was passed in.
            outline.setRoundRect(getBounds(), radius.toFloat())
            outline.alpha = 0.0f
        }
    }
}
