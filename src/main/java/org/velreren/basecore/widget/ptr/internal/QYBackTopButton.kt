/*
 * Builds a square back-to-top button. The constructor derives the button's size, inner shadow
 * background, arrow icon and padding from a 10 dp blur and a 48 dp base. onMeasure then forces
 * that size whatever the parent allows.
 */
package org.velreren.basecore.widget.ptr.internal

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.velreren.qyui.component.token.TokenManager
import com.velreren.qyui.screen.ScreenUtils2
import com.velreren.qyui.style.render.ShadowConfigBuilder
import density.DensityUtils
import org.velreren.basecore.aeanimation.QYIcon

/**
 * 回到顶部按钮
 */
class QYBackTopButton : QYIcon {
    /**
     * The constructor replaces this value. Its own sum, 48 + 2 × 10, is also 68 dp, but there each
     * part is rounded to pixels separately.
     */
    private var size = DensityUtils.dipToPixelsInt(context, 68f)

    constructor(context: Context) : this(context, null, 0) {

    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        val blur = DensityUtils.dipToPixelsInt(getContext(), 10f)
        val offsetY = DensityUtils.dipToPixelsInt(getContext(), 48f)
        val padding = offsetY
        // The shadow blur needs room on both sides, so the square is the 48 dp body plus 10 dp on
        // each side.
        size = offsetY + blur * 2
        val shape = TokenManager.shapeToken().value
        val radiusToken = TokenManager.radiusToken().value
        background = ShadowConfigBuilder()
                .setBlurRadius(blur.toFloat())
                .setColor(0xFF14161A.toInt())
                .setOffsetX(TokenManager.offsetXToken())
                .setOffsetY(padding / 2.0f)
                .setInner(true)
                .setShape(shape)
                .setCornerRadius(radiusToken)
                .setSpread(0.0f)
                .setStrokeWidth(0f)
                .build()
        setIcon("base_arrow_up", TokenManager.iconToken().value)
        // An inset of 10 + 11 = 21 dp on each side leaves 68 − 42 = 26 dp for the arrow.
        val iPadding = blur + DensityUtils.dipToPixelsInt(getContext(), 11f)
        setPadding(iPadding, iPadding, iPadding, iPadding)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Both dimensions get the same EXACTLY spec, so the view always measures size × size
        // pixels.
        val sizeSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)
        super.onMeasure(sizeSpec, sizeSpec)
    }

    fun setOnClickTopListener(listener: View.OnClickListener? = null) {
        // Wraps the listener so it is handed this button. With null, clicks still reach the view
        // but do nothing.
        setOnClickListener { _ ->
            listener?.onClick(this)
        }
    }

    companion object {
        private val defaultSize = ScreenUtils2.dipToPixels(70f)
    }
}
