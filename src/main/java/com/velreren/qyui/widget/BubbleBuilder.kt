package com.velreren.qyui.widget

import android.graphics.Color
import com.velreren.qyui.component.token.TokenOverrides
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
  private var strokeEnabled = true
  private var paddingVertical = 0
  private var paddingHorizontal = 0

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
     * Takes the fill and border colors of the token set's tabs (the selected tab's background and
     * the tab border) and fills the bubble; later setters override them.
     */
    fun setToken(token: TokenOverrides?): BubbleBuilder {
        if (token != null) {
            this.fillColor = token.tabSelectBgColor().getColor()
            this.strokeColor = token.tabBorderColor().getColor()
        }
        this.filled = true
        return this
    }

    /** The corner radius from a token, in pixels; same as setCornerRadius. */
    fun setRadiusToken(radius: Float): BubbleBuilder {
        return setCornerRadius(radius)
    }

    /** Same as setStrokeColor. */
    fun setBorderColor(borderColor: Int): BubbleBuilder {
        return setStrokeColor(borderColor)
    }

    /**
     * Whether the border is drawn (on by default).
     */
    fun setStrokeEnabled(enabled: Boolean): BubbleBuilder {
        this.strokeEnabled = enabled
        return this
    }

    /** Same as setStrokeEnabled. */
    fun setBorderEnabled(enabled: Boolean): BubbleBuilder {
        return setStrokeEnabled(enabled)
    }

    /** The shadow's x offset in px (same as setShadowDx). */
    fun setOffsetX(offsetX: Int): BubbleBuilder {
        return setShadowDx(offsetX.toFloat())
    }

    /** The shadow's y offset in px (same as setShadowDy). */
    fun setOffsetY(offsetY: Int): BubbleBuilder {
        return setShadowDy(offsetY.toFloat())
    }

    /**
     * The padding above and below the content, px; the drawable reports it as its padding.
     */
    fun setPaddingVertical(padding: Int): BubbleBuilder {
        this.paddingVertical = padding
        return this
    }

    /**
     * The padding left and right of the content, px.
     */
    fun setPaddingHorizontal(padding: Int): BubbleBuilder {
        this.paddingHorizontal = padding
        return this
    }

    /** Same as setPaddingVertical. */
    fun setEdgeHeight(padding: Int): BubbleBuilder {
        return setPaddingVertical(padding)
    }

    /** Same as setPaddingHorizontal. */
    fun setEdgeWidth(padding: Int): BubbleBuilder {
        return setPaddingHorizontal(padding)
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



  fun isStrokeEnabled(): Boolean {
    return strokeEnabled
  }

  fun getPaddingVertical(): Int {
    return paddingVertical
  }

  fun getPaddingHorizontal(): Int {
    return paddingHorizontal
  }
}
