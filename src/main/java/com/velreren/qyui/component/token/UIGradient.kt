/*
 * Holds a themed gradient made of colour tokens, optional stop positions and an angle that can be
 * changed later. Callers resolve the colours for one text mode and turn the angle into a
 * GradientDrawable orientation. A call to setAngle changes what later orientation reads return.
 */
package com.velreren.qyui.component.token

import android.graphics.drawable.GradientDrawable

import com.velreren.qyui.component.attr.QYCTextMode

open class UIGradient(
    val colors: Array<UIColor>,
    val positions: FloatArray?,
    private var angle: Int?,
) {

    /**
     * Keeps the order of colors, so entry i comes from colors[i]. Each colour falls back as
     * UIColor.getColorForMode does.
     */
    fun resolveColors(mode: QYCTextMode): IntArray {
        return colors.map { it.getColorForMode(mode) }.toIntArray()
    }

    fun setAngle(angle: Int?) {
        this.angle = angle
    }

    fun getOrientation(): GradientDrawable.Orientation {
        // Only exact multiples of 45 from 0 to 315 are mapped. Null, 360, -90 or 30 all fall back
        // to LEFT_RIGHT, the same result as 90.
        return when (angle) {
            0 -> GradientDrawable.Orientation.BOTTOM_TOP
            45 -> GradientDrawable.Orientation.BL_TR
            90 -> GradientDrawable.Orientation.LEFT_RIGHT
            135 -> GradientDrawable.Orientation.TL_BR
            180 -> GradientDrawable.Orientation.TOP_BOTTOM
            225 -> GradientDrawable.Orientation.TR_BL
            270 -> GradientDrawable.Orientation.RIGHT_LEFT
            315 -> GradientDrawable.Orientation.BR_TL
            else -> GradientDrawable.Orientation.LEFT_RIGHT
        }
    }

    /** [getOrientation] as a property, for Kotlin callers. */
    val orientation: GradientDrawable.Orientation
        /**
         * The JVM name stops this getter from clashing with the getOrientation() function, which
         * has the same signature.
         */
        @JvmName("orientationValue") get() = getOrientation()

    override fun toString(): String {
        return "UIGradient{ light:$colors, dark:$positions, static:$angle }"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UIGradient) return false

        // Arrays are compared element by element using UIColor.equals. Two null positions arrays
        // count as equal.
        if (!colors.contentEquals(other.colors)) return false
        if (!positions.contentEquals(other.positions)) return false
        if (angle != other.angle) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses content hashes to match the content-based equals.
        var result = colors.contentHashCode()
        result = 31 * result + (positions?.contentHashCode() ?: 0)
        result = 31 * result + (angle?.hashCode() ?: 0)
        return result
    }
}
