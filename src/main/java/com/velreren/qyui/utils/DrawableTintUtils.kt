/*
 * Tints an icon with a gradient token's colours for a text mode. tintDrawable resolves the colours
 * and, when there is only one, puts a plain SRC_IN colour filter on the mutated icon; with more it
 * wraps the icon in GradientTintDrawable. That drawable rebuilds its linear shader whenever its
 * bounds change. In draw it paints the icon into an offscreen layer, then the gradient rectangle
 * with SRC_IN, so the gradient shows only where the icon has pixels.
 */
package com.velreren.qyui.utils

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import com.velreren.qyui.component.attr.QYCTextMode
import com.velreren.qyui.component.token.UIGradient

/**
 * Tints drawables (icons) with a gradient token: the icon's shape filled with the gradient's
 * colours for the given mode, along the gradient's direction.
 */
object DrawableTintUtils {

    @JvmStatic
    fun tintDrawable(drawable: Drawable, gradient: UIGradient, mode: QYCTextMode): Drawable {
        val colors = gradient.resolveColors(mode)
        if (colors.size == 1) {
            // mutate gives this drawable its own state, so the filter does not tint other
            // drawables loaded from the same resource.
            val tinted = drawable.mutate()
            tinted.setColorFilter(colors[0], PorterDuff.Mode.SRC_IN)
            return tinted
        }
        // Positions are used only when their count matches the colours; otherwise null makes
        // LinearGradient spread the colours evenly, e.g. three colours with two positions give
        // stops at 0, 0.5 and 1.
        val positions = gradient.positions?.takeIf { it.size == colors.size }
        return GradientTintDrawable(drawable.mutate(), colors, positions, gradient.getOrientation())
    }

    /** Draws the icon, then the gradient over it, kept only where the icon is (SRC_IN). */
    private class GradientTintDrawable(
        private val icon: Drawable,
        private val colors: IntArray,
        private val positions: FloatArray?,
        private val orientation: GradientDrawable.Orientation
    ) : Drawable() {

        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        }

        override fun onBoundsChange(bounds: Rect) {
            super.onBoundsChange(bounds)
            // The icon always covers the same box as this wrapper, so the gradient lines up with
            // it.
            icon.bounds = bounds
            // LinearGradient uses absolute coordinates, so the shader must be rebuilt for every
            // new bounds; until bounds are first set the paint has no shader.
            paint.shader = shaderFor(RectF(bounds))
        }

        private fun shaderFor(r: RectF): Shader {
            // Start and end points of the gradient line; e.g. TL_BR on bounds (0,0,40,20) runs
            // from (0,0) to (40,20), and the else branch (LEFT_RIGHT and others) runs from the
            // left middle to the right middle.
            val (x0, y0, x1, y1) = when (orientation) {
                GradientDrawable.Orientation.TOP_BOTTOM -> floatArrayOf(r.centerX(), r.top, r.centerX(), r.bottom)
                GradientDrawable.Orientation.BOTTOM_TOP -> floatArrayOf(r.centerX(), r.bottom, r.centerX(), r.top)
                GradientDrawable.Orientation.RIGHT_LEFT -> floatArrayOf(r.right, r.centerY(), r.left, r.centerY())
                GradientDrawable.Orientation.BL_TR -> floatArrayOf(r.left, r.bottom, r.right, r.top)
                GradientDrawable.Orientation.TR_BL -> floatArrayOf(r.right, r.top, r.left, r.bottom)
                GradientDrawable.Orientation.TL_BR -> floatArrayOf(r.left, r.top, r.right, r.bottom)
                GradientDrawable.Orientation.BR_TL -> floatArrayOf(r.right, r.bottom, r.left, r.top)
                else -> floatArrayOf(r.left, r.centerY(), r.right, r.centerY())
            }
            return LinearGradient(x0, y0, x1, y1, colors, positions, Shader.TileMode.CLAMP)
        }

        override fun draw(canvas: Canvas) {
            val b = bounds
            if (b.isEmpty) {
                return
            }
            // The layer makes SRC_IN compose against the icon alone, not against whatever is
            // already on the canvas under it.
            val save = canvas.saveLayer(RectF(b), null)
            icon.draw(canvas)
            canvas.drawRect(b, paint)
            canvas.restoreToCount(save)
        }

        override fun getIntrinsicWidth(): Int = icon.intrinsicWidth

        override fun getIntrinsicHeight(): Int = icon.intrinsicHeight

        override fun setAlpha(alpha: Int) {
            icon.alpha = alpha
            // Both get the alpha so the gradient fades together with the icon it is masked by.
            paint.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            // The filter goes to the icon only; the gradient paint keeps its colours.
            icon.colorFilter = colorFilter
        }

        @Deprecated("Deprecated in Java")
        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
    }
}
