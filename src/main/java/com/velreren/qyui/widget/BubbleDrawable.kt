/*
 * Draws a bubble background: a four-sided shape with one or both sides slanted depending on the
 * style string, rounded by CornerPathEffect, optionally filled, and stroked with a drop shadow.
 * All settings are copied from a BubbleBuilder once at construction, so later builder changes
 * don't reach an existing drawable. onBoundsChange rebuilds the paths from the bounds, and draw
 * only replays them. When the arrow flag is set, triangles at the slanted edges are punched out
 * with a CLEAR paint.
 */
package com.velreren.qyui.widget

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.drawable.Drawable

class BubbleDrawable(builder: BubbleBuilder) : Drawable() {

  companion object {
    const val LEFT = "left"
    const val RIGHT = "right"
    const val MIDDLE = "middle"
  }

  private val strokePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
  private val fillPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
  private var path = Path()
  private val clearPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
  private val rightArrowPath = Path()
  private val leftArrowPath = Path()
  private val position: String
  private val filled: Boolean
  private val shadowColor: Int
  private val strokeColor: Int
  private val fillColor: Int
  private val shadowDx: Float
  private val shadowDy: Float
  private val arrowWidth: Float
  private val cornerRadius: Float
  private val shadowRadius: Float
  private val strokeWidth: Float
  private val arrow: Boolean
  private val strokeEnabled: Boolean
  private val paddingVertical: Int
  private val paddingHorizontal: Int

  init {
    position = builder.getStyle()
    filled = builder.isFilled()
    shadowColor = builder.getShadowColor()
    strokeColor = builder.getStrokeColor()
    fillColor = builder.getFillColor()
    shadowDx = builder.getShadowDx()
    shadowDy = builder.getShadowDy()
    arrowWidth = builder.getArrowWidth()
    cornerRadius = builder.getCornerRadius()
    shadowRadius = builder.getShadowRadius()
    strokeWidth = builder.getStrokeWidth()
    arrow = builder.isArrow()
    strokeEnabled = builder.isStrokeEnabled()
    paddingVertical = builder.getPaddingVertical()
    paddingHorizontal = builder.getPaddingHorizontal()

    initPaints()
  }

  private fun initPaints() {
    strokePaint.setColor(strokeColor)
    strokePaint.setStyle(Paint.Style.STROKE)
    strokePaint.strokeWidth = strokeWidth
    // The shadow sits on the stroke paint only, so with strokeEnabled false no shadow is drawn.
    if (shadowRadius > 0.0F) {
      strokePaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor)
    }


    // Fill and stroke share one corner effect, so both outlines round the same corners by
    // cornerRadius.
    val cornerEffect = CornerPathEffect(cornerRadius)
    strokePaint.setPathEffect(cornerEffect)


    fillPaint.setColor(fillColor)
    fillPaint.setStyle(Paint.Style.FILL)
    fillPaint.setPathEffect(cornerEffect)

    this.clearPaint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.CLEAR))
  }

  private fun buildPaths(w: Int, h: Int) {
    if (w > 0 && h > 0) {
      // The shape stops shadowDy above the bottom so the downward shadow stays inside the bounds:
      // h = 40 with shadowDy = 2 gives a 38 px bar.
      val barHeight: Float = h - shadowDy

      path.reset()
      leftArrowPath.reset()
      rightArrowPath.reset()

      rightArrowPath.moveTo(0f, 0f)
      rightArrowPath.lineTo(arrowWidth - shadowRadius / 2, 0f)
      rightArrowPath.lineTo(-shadowRadius / 2, barHeight)
      rightArrowPath.close()

      leftArrowPath.moveTo(w + shadowRadius / 2, 0f)
      leftArrowPath.lineTo(w.toFloat(), barHeight)
      leftArrowPath.lineTo(w.toFloat() - arrowWidth + shadowRadius, barHeight)
      leftArrowPath.close()

      val left: Float
      val right: Float
      val endBottomX: Float
      val endBottomY: Float

      // Each edge is inset by strokeWidth so the stroke isn't clipped. For LEFT with w = 100,
      // arrowWidth = 30, strokeWidth = 1 and barHeight = 38, the corners are (1,1), (99,1),
      // (69,37), (1,37), so the right side slants in. RIGHT starts the top edge at x = 31 instead,
      // and any other style slants both sides.
      val offset = strokeWidth
      if (position == LEFT) {
        left = offset
        right = w - offset
        endBottomX = w - arrowWidth - offset
        endBottomY = barHeight - offset
        // Empties the triangle at the left edge, which has no slant in this style.
        rightArrowPath.reset()
      } else if (position == RIGHT) {
        left = arrowWidth + offset
        right = w - offset
        endBottomX = right
        endBottomY = barHeight - offset
        leftArrowPath.reset()
      } else {
        left = arrowWidth + offset
        right = w - offset
        endBottomX = w - arrowWidth - offset
        endBottomY = barHeight - offset
      }

      path.moveTo(left, offset)
      path.lineTo(right, offset)
      path.lineTo(endBottomX, endBottomY)
      path.lineTo(offset, endBottomY)
      path.close()

    }
  }

  override fun draw(canvas: Canvas) {
    if (filled) {
      canvas.drawPath(path, fillPaint)
    }
    if (strokeEnabled) {
      canvas.drawPath(path, strokePaint)
    }

    if (arrow) {
      if (position == LEFT || position == MIDDLE) {
        canvas.drawPath(leftArrowPath, clearPaint)
      }
      if (position == RIGHT || position == MIDDLE) {
        canvas.drawPath(rightArrowPath, clearPaint)
      }
    }
  }

  override fun getOpacity(): Int {
    // Translucent because anti-aliased edges, the shadow and cleared areas all leave partly
    // transparent pixels.
    return PixelFormat.TRANSLUCENT
  }

  override fun setAlpha(alpha: Int) {
    // Has no effect
  }

  override fun setColorFilter(cf: ColorFilter?) {
    // Has no effect
  }

  /**
   * The padding set on the builder (vertical and horizontal), for the view this bubble backs.
   */
  override fun getPadding(padding: Rect): Boolean {
    // Horizontal padding goes on left and right, vertical on top and bottom; returning false when
    // both are zero tells callers there is no padding to apply.
    padding.set(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical)
    return paddingHorizontal != 0 || paddingVertical != 0
  }

  override fun onBoundsChange(bounds: Rect) {
    super.onBoundsChange(bounds)
    buildPaths(bounds.width(), bounds.height())
  }

}
