/*
 * Draws a toggle switch on a canvas: a pill-shaped track with a round thumb that sits left when
 * unchecked and right when checked. Dimensions come from CSS pixel strings through Sizing. Height
 * and width are then scaled by FontSizeHelper using the scale flags read from XML. Colours come
 * from the applied token or TokenHolder.TokenManager, chosen by checked state, disabled flag and
 * style. onDraw clips to the pill, then drawThumb lays down the thumb shadow and drawTrack paints
 * the track and the thumb over it. onMeasure and setLayoutParams both pin the view to the computed
 * size, and a touch-down toggles the state.
 */
package com.velreren.qyui.component

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.CompoundButton

import com.velreren.qyui.component.font.FontSizeHelper
import com.velreren.qyui.component.token.TokenHolder
import com.velreren.qyui.component.token.TokenOverrides
import com.velreren.qyui.style.unit.Sizing
import receiver.SwitchTokenReceiver

class QYControlSwitch constructor(
    context: Context, attrs: AttributeSet?
) : CompoundButton(context, attrs), SwitchTokenReceiver {

    private var token: TokenOverrides? = null

    override fun applyToken(token: TokenOverrides) {
        this.token = token
    }

    private val tag = "QYControlSwitch"

    private var size: Int = 2
    private var allowScale: Boolean = true
    private var mScaleLevel: Int = 1
    private var allowScale3XL: Boolean = false

    private var style: Int = 0
    private var disabled: Boolean = false

    private var checked: Boolean = false

    init {
        // read from layout XML using typed attributes
        if (attrs != null) {
            // The typed array must be recycled once the values are read; each attribute falls back
            // to the same default as its field.
            context.obtainStyledAttributes(attrs, ComponentAttrs.QYControlSwitch).apply {
                size = getInt(ComponentAttrs.switchSize, 2)
                mScaleLevel = getInt(ComponentAttrs.scaleLevel, 1)
                allowScale3XL = getBoolean(ComponentAttrs.allowScale3XL, false)
                allowScale = getBoolean(ComponentAttrs.allowScale, true)
                recycle()
            }
            // Software rendering is set so the Paint shadow layer used in drawThumb is drawn; this
            // happens only when attrs is given.
            setLayerType(LAYER_TYPE_SOFTWARE, null)
        }
    }

    private val currentToken: TokenOverrides get() = token ?: TokenHolder.TokenManager

    /**
     * Size 0, 1 and anything else map to 36, 48 and 62 CSS px before scaling; for example size 1
     * resolves "48px" and then passes it through FontSizeHelper.
     */
    private val switchHeight: Float
        get() {
            val sizeCss = when (this.size) {
                0 -> "36px"
                1 -> "48px"
                else -> "62px"
            }
            val raw = Sizing.obtainFromCss(sizeCss).size
            return FontSizeHelper.scaleFontWithSize(raw, mScaleLevel, allowScale, allowScale3XL)
        }

    private val switchWidth: Float
        get() {
            val sizeCss = when (this.size) {
                0 -> "60px"
                1 -> "78px"
                else -> "102px"
            }
            val raw = Sizing.obtainFromCss(sizeCss).size
            return FontSizeHelper.scaleFontWithSize(raw, mScaleLevel, allowScale, allowScale3XL)
        }

    /**
     * Unlike height and width, the margin is not passed through FontSizeHelper.
     */
    private val thumbMargin: Float
        get() = when (this.size) {
            0 -> Sizing.obtainFromCss("2px").size
            1 -> Sizing.obtainFromCss("3px").size
            else -> Sizing.obtainFromCss("4px").size
        }

    /**
     * The thumb fills the height minus a margin above and below; if switchHeight were 62 and
     * thumbMargin 4, the thumb would be 54 across and centred 31 from the top.
     */
    private val thumbSize: Float
        get() {
            val value = (switchHeight) - 2 * thumbMargin
            return value
        }

    private val thumbShadowColor: Int
        get() = when (this.style) {
            0 -> 0x26000000
            else -> 0x26000000
        }

    private val thumbShadowRadius: Float
        get() = when (this.size) {
            0 -> Sizing.obtainFromCss("9px").size
            1 -> Sizing.obtainFromCss("12px").size
            else -> Sizing.obtainFromCss("16px").size
        }

    private val thumbShadowDetY: Float
        get() = when (this.size) {
            0 -> Sizing.obtainFromCss("3px").size
            1 -> Sizing.obtainFromCss("5px").size
            else -> Sizing.obtainFromCss("6px").size
        }

    private val thumbColor: Int
        get() = when (this.style) {
            0 -> -1
            1 -> -1
            2 -> -1
            // For style 3 while disabled, this throws if the token's disabled colour has no static
            // value.
            3 -> if (this.disabled) currentToken.disabledColor().staticColor!! else -1
            else -> -1
        }

    /**
     * Checked is tested first, then disabled, then style. Style 3 reads fixed static colours,
     * while the other styles pass style != 0 as the dark flag, so style 0 gets the light variant
     * and styles 1 and 2 the dark one.
     */
    private val trackColor: Int
        get() = when (checked) {
            false -> when (this.disabled) {
                false -> when (this.style) {
                    0 -> currentToken.uncheckedTrackColor().getColorForDarkFlag(!(this.style == 0))
                    1 -> currentToken.uncheckedTrackColor().getColorForDarkFlag(!(this.style == 0))
                    3 -> currentToken.uncheckedTrackColor().staticColor!!
                    else -> currentToken.uncheckedTrackColor().getColorForDarkFlag(!(this.style == 0))
                }
                true -> when (this.style) {
                    // Unchecked, disabled style 3 uses a fixed white at alpha 0x14 instead of a
                    // token colour.
                    3 -> 0x14FFFFFF
                    0 -> currentToken.disabledTrackColor().getColorForDarkFlag(!(this.style == 0))
                    else -> currentToken.disabledTrackColor().getColorForDarkFlag(!(this.style == 0))
                }
            }
            true -> when (this.disabled) {
                false -> when (this.style) {
                    3 -> currentToken.checkedColor().staticColor!!
                    0 -> currentToken.checkedColor().getColorForDarkFlag(!(this.style == 0))
                    else -> currentToken.checkedColor().getColorForDarkFlag(!(this.style == 0))
                }
                true -> when (this.style) {
                    3 -> currentToken.disabledTrackColor().staticColor!!
                    0 -> currentToken.disabledTrackColor().getColorForDarkFlag(!(this.style == 0))
                    else -> currentToken.disabledTrackColor().getColorForDarkFlag(!(this.style == 0))
                }
            }
        }

    private fun drawThumb(canvas: Canvas) {

        // The offscreen layer confines the CLEAR draws below to this layer, so only the shadow
        // falls through when restore composites it.
        canvas.saveLayer(0f, 0f, switchWidth, switchHeight, null)

        val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = thumbShadowColor
            style = Paint.Style.FILL
            isAntiAlias = true
            xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)
            // setShadowLayer(radius, dx, dy, color)
            setShadowLayer(thumbShadowRadius, 0f, thumbShadowDetY, thumbShadowColor)
        }

        // Draws the shadowed circle and then clears the same circle, leaving only the shadow ring
        // around where drawTrack will paint the thumb.
        if (!checked) {
            canvas.drawCircle(
                thumbMargin + thumbSize / 2f,
                thumbMargin + thumbSize / 2f,
                thumbSize / 2f,
                shadowPaint
            )
            shadowPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            canvas.drawCircle(
                thumbMargin + thumbSize / 2f,
                thumbMargin + thumbSize / 2f,
                thumbSize / 2f,
                shadowPaint
            )
        } else {
            // When checked, the thumb centre is a margin plus a radius in from the right edge.
            canvas.drawCircle(
                switchWidth - (thumbMargin + thumbSize / 2f),
                thumbMargin + thumbSize / 2f,
                thumbSize / 2f,
                shadowPaint
            )

            shadowPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            canvas.drawCircle(
                switchWidth - (thumbMargin + thumbSize / 2f),
                thumbMargin + thumbSize / 2f,
                thumbSize / 2f,
                shadowPaint
            )
        }

        canvas.restore()
    }

    /**
     * Called after drawThumb, so the track is painted over the shadow with SRC_OVER, and the thumb
     * fill and border come last on top.
     */
    private fun drawTrack(canvas: Canvas) {
        // 轨道
        run {
            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = trackColor
                style = Paint.Style.FILL
                isAntiAlias = true
                xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)
            }
            canvas.drawRoundRect(
                0f,
                0f,
                switchWidth,
                switchHeight,
                switchHeight / 2f,
                switchHeight / 2f,
                paint
            )
        }
        // 滑块
        run {
            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = thumbColor
                style = Paint.Style.FILL
                isAntiAlias = true
                xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)
            }
            // 画滑块分割线
            run {
                val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    // Black at alpha 10 of 255, used as a faint outline around the thumb.
                    color = 10 shl 24
                    style = Paint.Style.STROKE
                    isAntiAlias = true
                    strokeWidth = Sizing.obtainFromCss("1px").size
                }
                if (!checked) {
                    canvas.drawCircle(
                        thumbMargin + thumbSize / 2f,
                        thumbMargin + thumbSize / 2f,
                        thumbSize / 2f,
                        paint
                    )
                    canvas.drawCircle(
                        (thumbMargin + thumbSize / 2f),
                        thumbMargin + thumbSize / 2f,
                        thumbSize / 2f,
                        borderPaint
                    )
                } else {
                    canvas.drawCircle(
                        switchWidth - (thumbMargin + thumbSize / 2f),
                        thumbMargin + thumbSize / 2f,
                        thumbSize / 2f,
                        paint
                    )
                    canvas.drawCircle(
                        switchWidth - (thumbMargin + thumbSize / 2f),
                        thumbMargin + thumbSize / 2f,
                        thumbSize / 2f,
                        borderPaint
                    )
                }
            }
        }
    }

    override fun isChecked(): Boolean = checked

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        val path = Path()
        path.reset()

        path.addRoundRect(
            0f,
            0f,
            switchWidth,
            switchHeight,
            switchHeight / 2f,
            switchHeight / 2f,
            Path.Direction.CW
        )

        // The clip keeps the shadow and every later draw inside the rounded pill.
        canvas.clipPath(path)
        drawThumb(canvas)
        drawTrack(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The superclass measurement is replaced, so the view is always switchWidth by
        // switchHeight whatever the parent's measure specs allow.
        setMeasuredDimension(switchWidth.toInt(), switchHeight.toInt())
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // The switch toggles as soon as a finger goes down, and the down event is consumed; other
        // actions go to the superclass.
        if (event?.action == MotionEvent.ACTION_DOWN) {
            // toggle is a no-op while disabled, but the view is invalidated either way.
            toggle()
            invalidate()
            return true
        }
        return super.onTouchEvent(event)
    }

    override fun setChecked(isChecked: Boolean) {
        super.setChecked(isChecked)
        // Mirrors the state into the field that isChecked and the drawing code read; this method
        // does not invalidate by itself.
        this.checked = isChecked
    }

    override fun toggle() {
        if (disabled) return
        // Reads the mirrored field through the overridden isChecked.
        setChecked(!isChecked())
    }

    fun setQySwitchStyle(style: Int) {
        this.style = style
        invalidate()
    }

    fun setQySwitchDisabled(disabled: Boolean) {
        this.disabled = disabled
        invalidate()
    }

    fun setQySwitchSize(value: Int) {
        this.size = value
        // Size changes both dimensions, so layout is requested as well as a redraw.
        requestLayout()
        invalidate()
    }

    fun setQyAllowScale(value: Boolean) {
        // Relayout happens only when the flag actually changes, since it alters the scaled height
        // and width.
        if (allowScale != value) {
            allowScale = value
            requestLayout()
        }
    }

    fun setQyAllowScale3XL(value: Boolean) {
        if (allowScale3XL != value) {
            allowScale3XL = value
            requestLayout()
        }
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        // Replaces any requested width and height with the computed switch size before the params
        // are stored.
        params?.width = switchWidth.toInt()
        params?.height = switchHeight.toInt()
        super.setLayoutParams(params)
    }
}
