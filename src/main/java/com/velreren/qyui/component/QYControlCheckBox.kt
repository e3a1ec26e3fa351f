/*
 * Draws a square check box itself from one of two drawable resources, tinted with SRC_IN from
 * token colors. onDraw never calls super, and setBackground always clears the background, so only
 * this drawable shows. The fields checked, size, staticModel and disabled are read on every draw.
 * checked picks the drawable and the color. disabled overrides the color and swallows touches.
 * staticModel switches every color to its static variant. The side length comes from size and the
 * app font size level, and it is also forced onto any layout params that are set. The token comes
 * from applyToken, or from the default holder when none has been applied.
 */
package com.velreren.qyui.component

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import attribute.ComponentStyle
import com.velreren.qyui.component.font.IFontSizeLevelProvider
import com.velreren.qyui.component.token.TokenHolder
import com.velreren.qyui.component.token.TokenOverrides
import com.velreren.qyui.style.unit.Sizing
import app.res6.ResourceIds
import player.ui.TokenReceiver

class QYControlCheckBox @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    AppCompatCheckBox(context, attrs), TokenReceiver {
    /**
     * Mirrors the checked state; isChecked returns this field instead of the parent's state.
     */
    private var checked = false

    // 0 为 24px，其他为 36px
    private var size = 1
    /**
     * When true, each color is read from the token's staticColor instead of its current color.
     */
    private var staticModel = false
    private var disabled = false

    override fun isChecked(): Boolean {
        return checked
    }

    override fun setChecked(checked: Boolean) {
        super.setChecked(checked)
        this.checked = checked
    }

    private var token: TokenOverrides? = null


    override fun setSizes(sizes: Int) {
        super.setSizes(sizes)
    }

    /**
     * Width and height are always overwritten with the computed side, so callers cannot size the
     * box differently; null params are passed through as they are.
     */
    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        // 这里做字体字号兼容
        val widthOrHeight = getWidthOrHeight()
        params?.width = widthOrHeight.toInt()
        params?.height = widthOrHeight.toInt()
        super.setLayoutParams(params)
    }

    override fun setQyVersion(version: Int) {
        super.setQyVersion(version)
    }

    override fun applyInfo(info: ComponentStyle?) {
        super.applyInfo(info)
    }


    /**
     * Only stores the token; the new colors appear at the next redraw.
     */
    override fun applyToken(token: TokenOverrides) {
        this.token = token
    }

    override fun setQyMode(mode: Int) {
        super.setQyMode(mode)
    }

    /**
     * Each setter invalidates because onDraw reads these fields directly.
     */
    fun setQyStaticModel(staticModel: Boolean) {
        this.staticModel = staticModel
        invalidate()
    }

    fun setQySize(size: Int) {
        this.size = size
        invalidate()
    }

    fun setQyDisabled(disabled: Boolean) {
        this.disabled = disabled
        invalidate()
    }

    /**
     * A new Rect and a new color filter are allocated on every draw; nothing is drawn when the
     * drawable or the color is null.
     */
    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        val drawable = getShowDrawable()
        if (drawable != null && getPaintColor() != null) {
            drawable.bounds =
                Rect(0, 0, getWidthOrHeight().toInt(), getWidthOrHeight().toInt())
            drawable.colorFilter = PorterDuffColorFilter(getPaintColor()!!, PorterDuff.Mode.SRC_IN)
            drawable.draw(canvas)
        }
    }

    private fun getPaintColor(): Int? {
        // Priority: disabled beats checked, and checked beats the secondary base color. For
        // example, a box that is both checked and disabled gets the quaternary color.
        val paint = if (staticModel) getToken().qy_ali_color_icon_secondary().staticColor else getToken().qy_ali_color_icon_secondary().getCurrentColor()
        var paint2 = paint
        if (checked) {
            paint2 = if (staticModel) {
                getToken().checkedColor().staticColor
            } else {
                getToken().checkedColor().getCurrentColor()
            }
        }
        var paint3 = paint2
        if (disabled) {
            paint3 = if (staticModel) {
                getToken().qy_ali_color_icon_quaternary().staticColor
            } else {
                getToken().qy_ali_color_icon_quaternary().getCurrentColor()
            }
        }
        return paint3
    }

    private fun getShowDrawable(): Drawable? {
        // Unchecked uses thirdResId and checked uses secondResId; the drawable is loaded again on
        // every call.
        var drawable = ContextCompat.getDrawable(context, ResourceIds.thirdResId)
        if (checked) {
            drawable = ContextCompat.getDrawable(context, ResourceIds.secondResId)
        }
        return drawable
    }

    private fun getWidthOrHeight(): Float {
        // Example: size 0 at LEVEL_2 gives the parsed 24px size times 1.2; any size other than 0
        // uses 36px.
        return scaleByFontSize(Sizing.parse(if (size == 0) "24px" else "36px").size)
    }

    private fun getToken(): TokenOverrides {
        return token ?: TokenHolder.defaultToken
    }

    override fun setBackground(background: Drawable?) {
        // Whatever background is passed in is dropped.
        super.setBackground(null)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Returning true consumes the event, so a disabled box never toggles, yet the touch still
        // counts as handled.
        if (disabled) return true
        return super.onTouchEvent(event)
    }

    private fun scaleByFontSize(value: Float): Float {
        // Levels other than LEVEL_1 and LEVEL_2 return the value unscaled.
        val factor = when (QYCContextInit.getInstance().getFontSizeLevel()) {
            IFontSizeLevelProvider.FontSizeLevel.LEVEL_1 -> 1.1f
            IFontSizeLevelProvider.FontSizeLevel.LEVEL_2 -> 1.2f
            else -> return value
        }
        return value * factor
    }
}
