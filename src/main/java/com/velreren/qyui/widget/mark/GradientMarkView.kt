/*
 * Paints a shadow strip across the whole canvas width: a vertical gradient from fully transparent
 * at the top to roughly quarter-opaque black at the bottom. On bind the mark claims a size of 1 by
 * 30dp. Each draw reuses a paint and rectangle shared by all instances, plus a gradient cached per
 * height.
 */
package com.velreren.qyui.widget.mark

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Shader
import android.view.View
import android.util.SparseArray
import com.velreren.qyui.screen.ScreenUtils2

/**
 * Shadow gradient mark.
 *
 */
internal class GradientMarkView(parent: View) : BaseQYMarkView(parent) {
    private var gradient: LinearGradient? = null

    /**
     * Gradients are cached by height, so marks of equal height share one shader instance for the
     * life of the process.
     */
    private fun getGradient(markHeight: Int): LinearGradient {
        return GRADIENT_CACHE.get(markHeight) ?: LinearGradient(
            0f, 0f, 0f, (markHeight * 1.0f),
            intArrayOf(CLEAR_COLOR, SHADOW_COLOR), null, Shader.TileMode.CLAMP
        ).apply {
            GRADIENT_CACHE.put(markHeight, this)
        }
    }

    override fun bindData(data: QYCMark, isVisible: Boolean) {
        setSize(1, GRADIENT_HEIGHT, isVisible)
    }

    override fun drawMark(canvas: Canvas) {
        // Capped at 30dp, so a taller mark still gets a 30dp strip.
        val markHeight = minOf(this.markHeight, GRADIENT_HEIGHT)
        gradient = getGradient(markHeight)
        PAINT.shader = gradient

        RECT.apply {
            left = 0
            right = canvas.width
            top = 0
            bottom = markHeight
        }
        canvas.drawRect(RECT, PAINT)
    }

    companion object {
        private val CLEAR_COLOR = Color.argb(0, 0, 0, 0)
        private val SHADOW_COLOR = Color.argb(0x40, 0, 0, 0)

        private val GRADIENT_HEIGHT = ScreenUtils2.dipToPixels(30f)
        private val RECT = Rect()
        private val PAINT = Paint()
        private val GRADIENT_CACHE = SparseArray<LinearGradient>()
    }
}
