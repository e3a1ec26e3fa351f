package com.velreren.qyui.style.render

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.StateListDrawable
import android.view.View
import app.gradient.Gradient
import com.facebook.drawee.view.SimpleDraweeView
import com.velreren.qyui.style.css.BackgroundShadow

/**
 * Builds a view's background from the css colours of its StyleSet: a rounded fill (solid or
 * gradient) with an optional border (solid or gradient), selected and pressed states, a pressed
 * ripple and an outer shadow. The css `color` (foreColor) is the content colour: text renderers
 * apply it, the background leaves it alone.
 */
class ForeAndBackgroundDrawableRender {

    companion object {
        /**
         * Whether gif backgrounds get the rounded corners of their css too; set from the card
         * switch when the card style renderer starts.
         */
        @Volatile
        var gifCornerEnabled: Boolean = false
    }

    /**
     * Sets the view's background. With nothing to draw the background is cleared.
     */
    fun applyBackgroundDrawable(
        view: View,
        foreColor: Int?,
        backColor: Int?,
        backSelectedColor: Int?,
        borderColor: Int?,
        borderWidth: Int?,
        radii: FloatArray?,
        radius: Float?,
        pressedRippleColor: Int?,
        pressedColor: Int?,
        pressBorderColor: Int?,
        pressBorderWidth: Int?,
        pressRadii: FloatArray?,
        pressRadius: Float?,
        backGradient: Gradient?,
        borderGradient: Gradient?,
        shadow: BackgroundShadow?
    ) {
        val normal = createShape(backColor, backGradient, borderColor, borderGradient, borderWidth, radii, radius)
        var background: Drawable? = normal
        if (backSelectedColor != null || pressedColor != null) {
            val states = StateListDrawable()
            if (pressedColor != null) {
                states.addState(
                    intArrayOf(android.R.attr.state_pressed),
                    createShape(
                        pressedColor, null, pressBorderColor ?: borderColor, null,
                        pressBorderWidth ?: borderWidth, pressRadii ?: radii, pressRadius ?: radius
                    )
                )
            }
            if (backSelectedColor != null) {
                states.addState(
                    intArrayOf(android.R.attr.state_selected),
                    createShape(backSelectedColor, null, borderColor, borderGradient, borderWidth, radii, radius)
                )
            }
            states.addState(intArrayOf(), normal ?: GradientDrawable())
            background = states
        }
        if (pressedRippleColor != null) {
            // The ripple is clipped to the same rounded shape as the fill.
            val mask = createShape(android.graphics.Color.WHITE, null, null, null, null, radii, radius)
            background = RippleDrawable(ColorStateList.valueOf(pressedRippleColor), background, mask)
        }
        if (shadow != null && shadow.valid()) {
            val shadowDrawable = ShadowConfigBuilder()
                .setColor(shadow.color)
                .setBlurRadius(shadow.radius)
                .setOffsetX(shadow.dx)
                .setOffsetY(shadow.dy)
                .setCornerRadius((radius ?: radii?.firstOrNull() ?: 0f).toInt())
                .build()
            background = if (background == null) shadowDrawable else LayerDrawable(arrayOf(shadowDrawable, background))
        }
        view.background = background
    }

    /**
     * A drawee view draws its own image over the background: when the style set gives a
     * background, the drawee's placeholder is cleared so the css background shows through.
     */
    fun applyToDraweeView(view: SimpleDraweeView, hasBackground: Boolean) {
        if (hasBackground && view.hasHierarchy()) {
            view.hierarchy.setPlaceholderImage(null)
        }
    }

    private fun createShape(
        color: Int?,
        gradient: Gradient?,
        borderColor: Int?,
        borderGradient: Gradient?,
        borderWidth: Int?,
        radii: FloatArray?,
        radius: Float?
    ): GradientDrawable? {
        if (color == null && gradient == null && borderColor == null && borderGradient == null) {
            return null
        }
        val drawable = GradientDrawable()
        if (gradient != null) {
            drawable.colors = gradient.toColorArray()
            drawable.orientation = orientationOf(gradient.angle)
        } else if (color != null) {
            drawable.setColor(color)
        }
        val width = borderWidth ?: 0
        if (width > 0) {
            if (borderColor != null) {
                drawable.setStroke(width, borderColor)
            } else if (borderGradient != null) {
                // GradientDrawable strokes with one colour; a border gradient uses its start colour.
                drawable.setStroke(width, borderGradient.startColor)
            }
        }
        if (radii != null && radii.size == 8) {
            drawable.cornerRadii = radii
        } else if (radius != null) {
            drawable.cornerRadius = radius
        }
        return drawable
    }

    /** Css angles: 0 runs bottom to top, 90 left to right; others fall back to left to right. */
    private fun orientationOf(angle: Int?): GradientDrawable.Orientation {
        return when (angle) {
            0 -> GradientDrawable.Orientation.BOTTOM_TOP
            45 -> GradientDrawable.Orientation.BL_TR
            135 -> GradientDrawable.Orientation.TL_BR
            180 -> GradientDrawable.Orientation.TOP_BOTTOM
            225 -> GradientDrawable.Orientation.TR_BL
            270 -> GradientDrawable.Orientation.RIGHT_LEFT
            315 -> GradientDrawable.Orientation.BR_TL
            else -> GradientDrawable.Orientation.LEFT_RIGHT
        }
    }
}
