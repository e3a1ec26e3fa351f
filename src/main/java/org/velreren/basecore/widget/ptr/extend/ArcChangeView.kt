/*
 * A plain View whose top two corners are rounded by cornerRadius, with its background and content
 * clipped to that shape before the normal draw.
 */
package org.velreren.basecore.widget.ptr.extend

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class ArcChangeView(
        context: Context,
        attrs: AttributeSet? = null) : View(context, attrs) {
    private var cornerRadius: Float = 10f
    private val path = Path()
    /**
     * Does not invalidate; callers must redraw after changing the radius.
     */
    fun setCornerRadius(cornerRadius: Float) {
        this.cornerRadius = cornerRadius
    }

    override fun draw(canvas: Canvas) {
        path.reset()
        val rectF = RectF(0f, 0f, width.toFloat(), height.toFloat())
        // Radii are x,y pairs for top-left, top-right, bottom-right and bottom-left, so only the
        // top corners curve.
        path.addRoundRect(rectF, floatArrayOf(
                cornerRadius, cornerRadius,
                cornerRadius, cornerRadius,
                0f, 0f,
                0f, 0f
        ), Path.Direction.CW)
        canvas.clipPath(path)
        super.draw(canvas)
    }


}
