/*
 * Draws a radio button from a tinted drawable rather than the AppCompat default look. It keeps its
 * own checked and disabled flags, picks a drawable from the type and those flags, tints it with a
 * token colour, and fixes the view to a square. Colours come from the token passed to applyToken,
 * or from TokenHolder.TokenManager until one is applied.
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

import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.content.ContextCompat

import com.velreren.qyui.component.token.TokenHolder
import com.velreren.qyui.component.token.TokenOverrides
import com.velreren.qyui.style.unit.Sizing
import app.res6.ResourceIds
import receiver.RadioTokenReceiver

class QYControlRadio constructor(
    context: Context, attrs: AttributeSet?
) : AppCompatRadioButton(context, attrs), RadioTokenReceiver {

    private var token: TokenOverrides? = null

    private var disabled = false

    private var size = 1
    private var type = 1
    /**
     * Copy of the checked state that drawing reads; setChecked keeps it in step with the
     * superclass.
     */
    private var checked = super.isChecked()
    private var color = 0xFF00FF00.toInt()

    private var mode: Int = 2

    /**
     * A token set through applyToken takes precedence; otherwise the shared
     * TokenHolder.TokenManager is used.
     */
    private val currentToken: TokenOverrides get() = token ?: TokenHolder.TokenManager
    override fun applyToken(token: TokenOverrides) { this.token = token }

    private val checkedStatusColor: Int
        get() = when (type) {
            0 -> currentToken.checkedColor().lightColor
            else -> currentToken.checkedColor().lightColor
        }

    private val paintColor: Int
        get() = when {
            // Disabled is tested first, so a disabled and checked radio gets the disabled colour,
            // not the checked one.
            disabled -> currentToken.disabledColor().lightColor
            checked -> checkedStatusColor
            else -> currentToken.normalColor().lightColor // regular
        }

    // Drawable selection by type and state
    private val showBitmap: Drawable?
        get() {
            // With type 1 an unchecked, enabled radio gets no drawable, so onDraw draws nothing
            // for it; types other than 0 and 1 also get null.
            var bitmap: Drawable? = if (type == 1 && (checked || disabled)) ContextCompat.getDrawable(context, ResourceIds.radioChecked) else null
            if (type == 0) {
                if (checked || disabled) bitmap = ContextCompat.getDrawable(context, ResourceIds.radioCheckedAlt)
                // This runs after the line above, so for type 0, disabled and unchecked ends up
                // with the unchecked drawable.
                if (!checked) bitmap = ContextCompat.getDrawable(context, ResourceIds.radioUncheckedAlt)
            }
            return bitmap
        }

    // Fixed 36px square
    private val widthOrHeight: Float
        get() = when (size) {
            1 -> Sizing.obtainFromCss("36px").size
            0 -> Sizing.obtainFromCss("36px").size
            else -> Sizing.obtainFromCss("36px").size
        }

    override fun isChecked(): Boolean = checked

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        // Returns before any superclass drawing, so a null drawable leaves the view blank.
        val bitmap = showBitmap ?: return
        val w = widthOrHeight.toInt()
        val h = widthOrHeight.toInt()
        bitmap.bounds = Rect(0, 0, w, h)
        // SRC_IN keeps the drawable's alpha shape and replaces its pixels with paintColor.
        val filter = PorterDuffColorFilter(paintColor, PorterDuff.Mode.SRC_IN)
        bitmap.colorFilter = filter
        bitmap.draw(canvas)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Consuming the event while disabled stops the superclass from pressing or toggling the
        // button.
        if (disabled) return true
        return super.onTouchEvent(event)
    }

    /**
     * Any background passed in is dropped; the view never has one.
     */
    override fun setBackground(background: Drawable?) { super.setBackground(null) }

    override fun setChecked(checked: Boolean) {
        // Programmatic changes are ignored too while disabled.
        if (disabled) return
        super.setChecked(checked)
        this.checked = checked
        invalidate()
    }

    fun setQyType(type: Int) { this.type = type; invalidate() }
    fun setQySize(size: Int) { this.size = size; invalidate() }
    fun setQyColor(color: Int) { this.color = color; invalidate() }
    fun setQyDisabled(disabled: Boolean) { this.disabled = disabled; invalidate() }
    override fun setQyMode(mode: Int) {
        super.setQyMode(mode)
        this.mode = mode
    }

    // The view is always a fixed square, whatever size the caller asks for
    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        // Overwrites whatever width and height the caller set with the fixed square size.
        params?.width = widthOrHeight.toInt()
        params?.height = widthOrHeight.toInt()
        super.setLayoutParams(params)
    }
}
