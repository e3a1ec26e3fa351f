/*
 * Fills a GradientDrawable with color tokens resolved for a QYCTextMode, either as one flat color
 * or as a multi-stop gradient. When pillShape is set, draw recomputes the corner radius from the
 * current bounds before drawing.
 */
package com.velreren.qyui.style.render

import android.graphics.Canvas
import android.graphics.drawable.GradientDrawable
import android.os.Build
import com.velreren.qyui.component.attr.QYCTextMode
import com.velreren.qyui.component.token.UIColor
import com.velreren.qyui.component.token.UIGradient

class GradientTokenDrawable() : GradientDrawable() {
  // when set, corners are rounded to half the height
  var pillShape = false

  fun setSolidColor(color: UIColor, mode: QYCTextMode) {
    orientation = Orientation.LEFT_RIGHT
    val colors = IntArray(2)
    colors[0] = (color.getColorForMode(mode))
    // Two equal entries give a uniform fill through the same setColors path that gradients use.
    colors[1] = colors[0]
    setColors(colors)
  }

  fun setGradientColors(gradient: UIGradient, mode: QYCTextMode) {
    val colors = gradient.colors.map {
      it.getColorForMode(mode)
    }.toIntArray()
    // Stop positions are passed only on API 29 and up; older versions space the colors evenly.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      setColors(colors, gradient.positions)
    } else {
      setColors(colors)
    }
    orientation = gradient.orientation
  }

  override fun draw(canvas: Canvas) {
    if (pillShape) {
      cornerRadius = bounds.height() * 0.5f
    }
    super.draw(canvas)
  }
}
