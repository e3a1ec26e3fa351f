/*
 * A RelativeLayout that, after drawing its children, paints a white filled shape over its bottom
 * edge whose top follows a quadratic curve, so the content appears to end in an arc. The curve
 * depth comes from a styled attribute, defaulting to ScreenUtils2.toScreenFloat(10F). The path is
 * rebuilt on every size change and drawn in dispatchDraw, so it always matches the last laid-out
 * width and height.
 */
package org.velreren.basecard.v3.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.widget.RelativeLayout

import org.velreren.basecard.common.utils.ScreenUtils2

import res.DefaultConfigStore

class BannerArcLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private var arcHeight: Float = 0f
    private val path: Path
    private val clipPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        context.obtainStyledAttributes(attrs, DefaultConfigStore.BannerArcRelativeLayout).apply {
            arcHeight = getDimension(
                DefaultConfigStore.BannerArcRelativeLayout_bannerArcHeight,
                ScreenUtils2.toScreenFloat(10F)
            )
        }.recycle()

        clipPaint.color = Color.WHITE
        clipPaint.style = Paint.Style.FILL
        path = Path()
    }

    // Arc-shaped area along the bottom edge, filled over the children
    private fun updatePath() {
        path.reset()
        // The control point sits arcHeight below the bottom, so the curve's midpoint lands exactly
        // on the bottom edge; for example, height 200 and arcHeight 10 give ends at y=190 and a
        // middle at y=200.
        path.moveTo(0F, height - arcHeight)
        path.quadTo(
            (width / 2).toFloat(),
            height + arcHeight,
            width.toFloat(),
            height - arcHeight
        )
        // The fill runs 10 px past the bottom so the edge is fully covered.
        path.lineTo(width.toFloat(), height + 10F)
        path.lineTo(0F, height + 10F)
        path.close()
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Children are drawn first so the white shape paints over them.
        super.dispatchDraw(canvas)
        canvas.drawPath(path, clipPaint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Until the first size change the path is empty and nothing is painted.
        updatePath()
    }
}
