/*
 * Paints a rounded rectangle with an optional solid fill and an optional solid stroke, then lays a
 * soft border band over it. The band is built from four linear edge gradients and four radial
 * corner gradients. Instances come only from the nested Builder, which takes its defaults from the
 * token manager and clamps negative sizes to zero. onBoundsChange stores the bounds and rebuilds
 * all eight shaders, and draw does nothing until that has happened at least once. The fill and the
 * stroke share one paint whose style is switched for each call, while the band uses a separate
 * shader paint.
 */
package com.velreren.qyui.style.render

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RadialGradient
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import com.velreren.qyui.component.token.TokenHolder
import com.velreren.qyui.screen.ScreenUtils2 as ScreenUtils
import kotlin.math.min

/**
 * 渐变描边
 */
internal class GradientBorderDrawable private constructor() : Drawable() {
    
    /**
     * Distance in pixels over which each edge gradient fades from shadowColor to innerColor; build
     * always replaces this default.
     */
    private var cornerSize = 20f
    private var shadowColor = 0xAAFF0000.toInt()
    private var innerColor = 0
    private var fillColor = 0
    private var strokeColor = 0
    private var strokeWidth = 0f
    private var radius = 0f
    
    /**
     * Float copy of the current bounds; the shaders and the strips in draw are laid out from its
     * width, height, right and bottom.
     */
    private val bounds = RectF()
    /**
     * Reused rectangle: it first holds the bounds for the fill and stroke, then is moved from
     * corner to corner for the four arcs.
     */
    private val scratchRect = RectF()
    private val strokeRect = RectF()
    private val initialized = true
    
    /**
     * Built by updateGradients; they stay null until the first bounds change.
     */
    private var topGradient: LinearGradient? = null
    private var bottomGradient: LinearGradient? = null
    private var leftGradient: LinearGradient? = null
    private var rightGradient: LinearGradient? = null
    private var topLeftGradient: RadialGradient? = null
    private var topRightGradient: RadialGradient? = null
    private var bottomLeftGradient: RadialGradient? = null
    private var bottomRightGradient: RadialGradient? = null
    
    private val shaderPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val plainPaint = Paint()
    
    /**
     * Create the edge and corner gradients.
     */
    private fun updateGradients() {
        // Gradient coordinates start at 0 rather than at bounds.left or top, matching the strips
        // that draw lays out from 0. Each edge fades from shadowColor at the outer side to
        // innerColor cornerSize pixels in, and CLAMP holds innerColor beyond that.
        val width = bounds.width()
        val height = bounds.height()
        val cornerSize = cornerSize
        // edge gradients
        topGradient = LinearGradient(
            0f, 0f, 0f, cornerSize, shadowColor, innerColor, Shader.TileMode.CLAMP
        )
        bottomGradient = LinearGradient(
            0f, height - cornerSize, 0f, height, innerColor, shadowColor, Shader.TileMode.CLAMP
        )
        leftGradient = LinearGradient(
            0f, 0f, cornerSize, 0f, shadowColor, innerColor, Shader.TileMode.CLAMP
        )
        rightGradient = LinearGradient(
            width - cornerSize, 0f, width, 0f, innerColor, shadowColor, Shader.TileMode.CLAMP
        )
        // corner gradients
        val radius = if (radius > 0f) radius else Float.MIN_VALUE
        // A corner holds innerColor from its centre out to the middle stop, then fades to
        // shadowColor at the radius. The middle stop is 1 − cornerSize / radius, e.g. radius 20
        // with cornerSize 4 gives 0.8, so the fade covers the outer 4 pixels. The stop is 0 when
        // no radius is set. RadialGradient needs a positive radius, so a zero radius falls back to
        // Float.MIN_VALUE, the smallest positive float.
        val colors = intArrayOf(innerColor, innerColor, shadowColor)
        val stops = floatArrayOf(
            0f, if (this.radius > 0f) min(1f - this.cornerSize / radius, 1f) else 0f, 1f
        )
        // Each corner gradient is centred one radius in from both of its adjoining sides, which is
        // the centre of the arc drawn for that corner.
        topLeftGradient = RadialGradient(
            radius, radius, radius, colors, stops, Shader.TileMode.CLAMP
        )
        topRightGradient = RadialGradient(
            width - radius, radius, radius, colors, stops, Shader.TileMode.CLAMP
        )
        bottomLeftGradient = RadialGradient(
            radius, height - radius, radius, colors, stops, Shader.TileMode.CLAMP
        )
        bottomRightGradient = RadialGradient(
            width - radius, height - radius, radius, colors, stops, Shader.TileMode.CLAMP
        )
    }
    
    override fun draw(canvas: Canvas) {
        // bottomRightGradient is assigned last in updateGradients, so once it exists all eight
        // shaders exist.
        if (bottomRightGradient == null) {
            return
        }
        

        scratchRect.set(bounds)
    
                // draw background
        if (fillColor != 0) {
            // The fill and the stroke both use fillPaint, so its color, style and width are set
            // again before each call.
            fillPaint.color = fillColor
            fillPaint.style = Paint.Style.FILL
            canvas.drawRoundRect(scratchRect, radius, radius, fillPaint)
        }
        
        // draw foreground border
        if (strokeColor != 0 && strokeWidth > 0) {
            // The stroke is drawn only when its color is non-zero and its width positive; because
            // it is centred on the bounds edge, half of it falls outside the bounds.
            fillPaint.color = strokeColor
            fillPaint.style = Paint.Style.STROKE
            fillPaint.strokeWidth = strokeWidth
            canvas.drawRoundRect(scratchRect, radius, radius, fillPaint)
        }
        
        // The strips reach this far in from each side, covering both the stroke and the corner
        // radius. For example, radius 8 with stroke 1 gives 9-pixel-thick strips that stop 9
        // pixels short of each end.
        val edgeOffset = radius + strokeWidth

        // draw edges
        shaderPaint.shader = topGradient
        val edgeRect = edgeOffset * 1f
        canvas.drawRect(
            RectF(edgeRect, 0f, bounds.right - edgeRect, edgeOffset), shaderPaint
        )
        shaderPaint.shader = bottomGradient
        canvas.drawRect(
            RectF(edgeRect, bounds.bottom - edgeOffset, bounds.right - edgeRect, bounds.bottom),
            shaderPaint
        )
        shaderPaint.shader = leftGradient
        canvas.drawRect(RectF(0f, edgeRect, edgeOffset, bounds.bottom - edgeRect), shaderPaint)
        shaderPaint.shader = rightGradient
        canvas.drawRect(
            RectF(bounds.right - edgeOffset, edgeRect, bounds.right, bounds.bottom - edgeRect),
            shaderPaint
        )
        
        // draw corners
        val diameter = radius * 2
        // Each corner is a quarter-circle wedge of a square 2 × radius wide. With 100×60 bounds
        // and radius 8, the square moves from 0..16 to x 84..100 for the right corners and to y
        // 44..60 for the bottom ones.
        shaderPaint.shader = topLeftGradient
        scratchRect.set(0f, 0f, diameter, diameter)
        // Angles run clockwise from the positive x axis, so a 90-degree sweep from -180 covers the
        // top-left quadrant, from -90 the top-right, from 90 the bottom-left and from 0 the
        // bottom-right.
        canvas.drawArc(scratchRect, -180f, 90f, true, shaderPaint)
        shaderPaint.shader = topRightGradient
        scratchRect.offset(bounds.right - diameter, 0f)
        canvas.drawArc(scratchRect, -90f, 90f, true, shaderPaint)
        shaderPaint.shader = bottomLeftGradient
        // This single offset both undoes the horizontal shift and moves the square down to the
        // bottom edge.
        scratchRect.offset(-(bounds.right - diameter), bounds.bottom - diameter)
        canvas.drawArc(scratchRect, 90f, 90f, true, shaderPaint)
        shaderPaint.shader = bottomRightGradient
        scratchRect.offset(bounds.right - diameter, 0f)
        canvas.drawArc(scratchRect, 0f, 90f, true, shaderPaint)
        
    }
    
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
    
    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        // The shaders depend on width and height, so every bounds change rebuilds all eight of
        // them.
        this.bounds.set(bounds)
        updateGradients()
    }
    
    override fun setAlpha(alpha: Int) {
        fillPaint.alpha = alpha
    }
    
    override fun setColorFilter(filter: ColorFilter?) {
        fillPaint.colorFilter = filter
    }

    /**
     * Collects the settings, with defaults taken from the current tokens; each setter returns the
     * builder for chaining.
     */
    class Builder {

        private var shadowColor: Int

        private var fillColor: Int

        private var strokeWidth = 1f

        private var strokeColor: Int

        private var cornerSizeBase: Float
        private var radius: Float

        init {
            // The fill color defaults to the background token and shadowColor to the stroke token.
            // The radius defaults to the token corner radius, and the corner size to 2dp converted
            // to pixels.
            val colors = TokenHolder.TokenManager
            fillColor = colors.backgroundColor().getCurrentColor()//背景
            shadowColor = colors.strokeColor().getCurrentColor()//描边
            strokeWidth = 1f
            radius = colors.cornerRadius()
            //透明 + 黑色
            strokeColor = 0x0A0C0D0F
            cornerSizeBase = ScreenUtils.dipToPixelsFloat(2f)
        }

        fun setShadowColor(color: Int): Builder {
            this.shadowColor = color
            return this
        }

        fun setRadius(radius: Float): Builder {
            this.radius = radius
            return this
        }

        fun setStrokeWidth(width: Float): Builder {
            this.strokeWidth = width
            return this
        }

        fun setFillColor(color: Int): Builder {
            this.fillColor = color
            return this
        }

        fun setStrokeColor(color: Int): Builder {
            this.strokeColor = color
            return this
        }

        fun setCornerSize(cornerSize: Float): Builder {
            this.cornerSizeBase = cornerSize
            return this
        }

        fun build(): GradientBorderDrawable {
            // A zero width or a zero shadow color turns the border off by zeroing both, so neither
            // can stay set without the other.
            if (strokeWidth == 0f || shadowColor == 0) {
                // be transparent
                strokeWidth = 0f
                shadowColor = 0
            }
            return GradientBorderDrawable().apply {
                // Negative sizes are clamped to zero before they reach the drawable.
                cornerSize = cornerSizeBase.coerceAtLeast(0f)
                shadowColor = this@Builder.strokeColor
                fillColor = this@Builder.fillColor
                strokeColor = this@Builder.shadowColor
                strokeWidth = this@Builder.strokeWidth.coerceAtLeast(0f)
                radius = this@Builder.radius.coerceAtLeast(0f)
            }
        }

    }

}
