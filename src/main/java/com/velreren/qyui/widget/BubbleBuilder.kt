package com.velreren.qyui.widget

import android.graphics.Color
import com.velreren.qyui.screen.ScreenUtils2

/**
 * style becomes BubbleDrawable's position. Any value other than "left" or "right" takes the middle
 * layout.
 */
class BubbleBuilder(private val style: String) {

  /**
   * Colors are #AARRGGBB. An alpha of 0x0D is 13/255, so this stroke is about 5% opaque.
   */
  private var strokeColor = Color.parseColor("#0D000000")
  private var shadowColor = Color.parseColor("#0A0C0D0F")
  private var fillColor = Color.parseColor("#FFF2F5FA")
  private var strokeWidth = 1f
  private var cornerRadius = ScreenUtils2.dipToPixelsFloat(5f + 5f)
  private var arrowWidth = ScreenUtils2.dipToPixelsFloat(10f)
  /**
   * Unlike the two values above, the shadow values are not passed through dipToPixels.
   */
  private var shadowRadius = 4f
  private var shadowDx = 0f
  private var shadowDy = 0f + 2f
  private var filled = false
  private var arrow = false

  fun setStrokeWidth(strokeWidth: Float): BubbleBuilder {
    this.strokeWidth = strokeWidth
    return this
  }

  fun setShadowDx(dx: Float): BubbleBuilder {
    this.shadowDx = dx
    return this;
  }

  fun setShadowDy(dy: Float): BubbleBuilder {
    this.shadowDy = dy;
    return this;
  }

  fun setCornerRadius(cornerRadius: Float): BubbleBuilder {
    this.cornerRadius = cornerRadius;
    return this;
  }

  fun setFilled(filled: Boolean): BubbleBuilder {
    this.filled = filled
    return this
  }

  fun setFillColor(fillColor: Int): BubbleBuilder {
    this.fillColor = fillColor
    return this
  }

    fun setStrokeColor(strokeColor: Int): BubbleBuilder {
        this.strokeColor = strokeColor
        return this
    }

    fun setShadowColor(shadowColor: Int): BubbleBuilder {
        this.shadowColor = shadowColor
        return this
    }

    fun setArrowWidth(arrowWidth: Float): BubbleBuilder {
        this.arrowWidth = arrowWidth
        return this
    }

    fun setShadowRadius(shadowRadius: Float): BubbleBuilder {
        this.shadowRadius = shadowRadius
        return this
    }

    /**
     * The drawable copies every value when it is constructed, so setter calls made after build()
     * do not affect it.
     */
    fun build(): BubbleDrawable {
        return BubbleDrawable(this)
    }

  fun getStrokeColor(): Int {
    return strokeColor
  }

  fun getShadowColor(): Int {
    return shadowColor
  }

  fun getFillColor(): Int {
    return fillColor
  }

  fun getStrokeWidth(): Float {
    return strokeWidth
  }

  fun getCornerRadius(): Float {
    return this.cornerRadius
  }

  fun getArrowWidth(): Float {
    return arrowWidth
  }

  fun getShadowRadius(): Float {
    return shadowRadius
  }

  fun getShadowDx(): Float {
    return shadowDx
  }

  fun getShadowDy(): Float {
    return shadowDy
  }

  fun isFilled(): Boolean {
    return filled
  }

  fun getStyle(): String {
    return style
  }

  fun isArrow(): Boolean {
    return arrow
  }


}
