/*
 * Draws a 1px line through the center of the view, horizontal or vertical depending on
 * orientation, in the token's divider color. The paint is built once in init. Its color changes
 * only when setQyMode recomputes it, so a token or static flag set later takes effect only after
 * the next setQyMode. Orientation comes from the XML attribute or from setQyOrientation.
 */
package com.velreren.qyui.component

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.View
import attribute.ComponentStyle
import com.velreren.qyui.component.attr.QYCTextMode
import com.velreren.qyui.component.token.TokenHolder
import com.velreren.qyui.component.token.TokenOverrides
import com.velreren.qyui.style.unit.Sizing
import player.ui.SizeAware

class QYControlDivider @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : View(context, attrs), SizeAware {
    private var token: TokenOverrides? = null

    private val paint: Paint
    /**
     * Turned into a text mode by QYCTextMode.fromInt when the paint color is computed.
     */
    private var mode: Int = 2
    private var staticMode = false

    // 0 为横线，1 为竖线
    private var orientation: Int = 0

    /**
     * The fields declared above are already initialized here, so the first color uses the default
     * token and mode 2.
     */
    init {
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.apply {
            color = getPaintColor()
            style = Paint.Style.FILL
            strokeWidth = Sizing.parse("1px").size
            isAntiAlias = true
            xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)
        }

        attrs?.let {
            // The attribute defaults to 0, a horizontal line; the typed array is recycled right
            // after it is read.
            context.obtainStyledAttributes(it, R.styleable.QYControlDivider).also { a ->
                orientation = a.getInt(R.styleable.QYControlDivider_qyDividerOrientation, 0)
                a.recycle()
            }
        }
    }

    private fun getPaintColor(): Int {
        var paint = getToken().dividerColor().getColorForMode(QYCTextMode.fromInt(mode))
        if (staticMode) {
            // The !! throws if the token has no static divider color.
            paint = getToken().dividerColor().staticColor!!
        }
        return paint
    }

    override fun setQyMode(mode: Int) {
        // The color is recomputed here because onDraw only reads the paint and never the token.
        this.mode = mode
        paint.color = getPaintColor()
        // 不使用 invalidate, 使用 postInvalidate
        postInvalidate()
    }

    override fun setQyVersion(version: Int) {
        super.setQyVersion(version)
    }

    override fun applyInfo(info: ComponentStyle?) {
        super.applyInfo(info)
    }

    override fun applyToken(token: TokenOverrides) {
        // Only stores the token; the paint keeps its old color until setQyMode runs.
        this.token = token
    }

    override fun setSizes(sizes: Int) {
        super.setSizes(sizes)
    }

    private fun getToken(): TokenOverrides {
        return token ?: TokenHolder.defaultToken
    }

    fun setQyStatic(isStatic: Boolean) {
        // Takes effect only at the next setQyMode, and no redraw is requested.
        this.staticMode = isStatic
    }

    override fun setQyOrientation(orientation: Int) {
        // No redraw is requested; the new orientation shows on the next draw.
        this.orientation = orientation
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        // Example: a 100x9 view draws from (0,4) to (100,4), since 9 / 2 is 4 in integer division.
        // Any orientation other than 0 or 1 draws nothing.
        if (orientation == 0) {
            canvas.drawLine(0F, (height / 2).toFloat(), width.toFloat(), (height / 2).toFloat(), paint)
        }
        if (orientation == 1) {
            canvas.drawLine((width / 2).toFloat(), 0F, (width / 2).toFloat(), height.toFloat(), paint)
        }
    }
}
