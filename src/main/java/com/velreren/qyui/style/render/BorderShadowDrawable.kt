/*
 * Draws a rounded-rectangle outline whose stroke paint carries a shadow layer, optionally with a
 * filled rounded rectangle inside it. The drawable is configured once, from a ShadowConfigBuilder
 * in the constructor. The init block copies builder values into read-only fields and prepares both
 * paints. onBoundsChange then insets the bounds to get the outer and inner rectangles, and draw
 * paints the stroke first and the fill over it. Bounds must be set before drawing, because both
 * rectangles start at zero size.
 */
package com.velreren.qyui.style.render

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable

/**
 * 边界阴影Drawable
 * 设计目标是实现可在View上draw:
 * 1、双层Drawable:外层绘制阴影+stroke（描边），里层绘制fill（填充）
 * 2、通过Builder构造
 */
class BorderShadowDrawable(builder: ShadowConfigBuilder) : Drawable() {

    private val outerRect = RectF()
    private val innerRect = RectF()
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val fillPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val spread: Float
    private val blurRadius: Float
    private val shadowColor: Int
    private val drawFill: Boolean
    private val fillColor: Int
    private val strokeColor: Int
    private val strokeWidth: Float
    private val cornerRadius: Float
    private val shadowDx: Float
    private val shadowDy: Float

    init {
        spread = builder.blurRadius
        // The blur comes from maxAlpha when it is positive and otherwise falls back to spread;
        // e.g. maxAlpha 0 with a builder blurRadius of 6 gives spread 6 and blur 6.
        blurRadius = if (builder.maxAlpha > 0) builder.maxAlpha else spread
        shadowColor = builder.color
        strokeColor = builder.cornerRadius
        strokeWidth = builder.offsetX
        cornerRadius = builder.offsetY
        fillColor = builder.shape
        shadowDx = builder.spread
        shadowDy = builder.strokeWidth
        drawFill = builder.isInner
        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeWidth = strokeWidth
        fillPaint.style = Paint.Style.FILL
        strokePaint.color = strokeColor
        // The shadow layer is set on the stroke paint only, so the shadow follows the outline and
        // the fill is drawn without one.
        strokePaint.setShadowLayer(blurRadius, shadowDx, shadowDy, shadowColor)
        fillPaint.color = fillColor
    }

    override fun draw(canvas: Canvas) {
        canvas.drawRoundRect(outerRect, cornerRadius, cornerRadius, strokePaint)
        if (drawFill) {
            canvas.drawRoundRect(innerRect, cornerRadius, cornerRadius, fillPaint)
        }
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        val outerBounds = Rect(bounds)
        // Each side is inset by spread plus stroke width, truncated to whole pixels, to leave room
        // for the shadow; e.g. bounds 0..100 with spread 6 and stroke 2 give 8..92.
        outerBounds.inset((spread + strokeWidth).toInt(), (spread + strokeWidth).toInt())
        outerRect.set(outerBounds)

        val innerBounds = Rect(outerBounds)
        // The fill rectangle is inset by a further stroke width, so with the numbers above it
        // spans 10..90.
        innerBounds.inset(strokeWidth.toInt(), strokeWidth.toInt())
        innerRect.set(innerBounds)
    }

    override fun setAlpha(alpha: Int) {
        // Paint.setAlpha replaces the alpha channel of each paint's color, so this overrides any
        // alpha that came with the configured colors.
        fillPaint.alpha = alpha
        strokePaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
    }

}
