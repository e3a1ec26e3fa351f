/*
 * Draws a mark from a bitmap for two mark types. For type 4 the bitmap is either a gradient-filled
 * icon built locally or an image loaded from the mark text. For type 8 it is one of two tinted
 * drawables. bindData produces the bitmap and calls setSize, which posts a redraw. drawMark then
 * scales the bitmap to the mark size through the inherited matrix.
 */
package com.velreren.qyui.widget.mark

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import com.velreren.qyui.component.attr.QYCTextMode
import com.velreren.qyui.component.token.TokenManager
import com.velreren.qyui.component.token.UIColor
import com.velreren.qyui.component.token.UIGradient
import com.velreren.qyui.style.unit.Sizing
import com.velreren.qyui.utils.GradientBitmapUtils
import org.velreren.basecore.imageloader.AbstractImageLoader
import org.velreren.basecore.imageloader.ImageLoader

class ImageMarkView(parent: View): BaseQYMarkView(parent) {
    private var bitmap: Bitmap? = null

    //点击处理(仅作用于图片左上角点)
    private val hitRect: RectF =
        RectF(0f, 0f, Sizing.obtainFromCss("98px").size, Sizing.obtainFromCss("98px").size)

    /**
     * Tests against a square fixed at construction, with side Sizing.obtainFromCss("98px"),
     * measured from the origin of the event's coordinates.
     */
    override fun hitTest(event: MotionEvent): Boolean {
        return hitRect.contains(event.x, event.y)
    }

    /**
     * Reads markData rather than data; both hold the same value because setData assigns markData
     * before calling here. Types other than 4 and 8, and type-8 names other than the two handled,
     * return early and leave the previous bitmap and size unchanged.
     */
    override fun bindData(data: MarkData, clear: Boolean) {
        var currentBitmap: Bitmap? = null
        when (data.markType) {
            4 -> {
                if (markData?.text == "base_collect_fill" || markData?.text == "base_collect") {
                    val uiGradient = if (markData?.text == "base_collect_fill") {
                        TokenManager.collectFillGradient()
                    } else {
                        UIGradient(
                            arrayOf(
                                UIColor(Color.WHITE, -1), UIColor(Color.WHITE, -1)
                            ), floatArrayOf(0f, 1f), 135
                        )
                    }

                    // The angle is forced to 135 for both gradients, including the token gradient.
                    uiGradient.setAngle(135)
                    currentBitmap = GradientBitmapUtils.loadGradientBitmap(
                        parent.context, markData?.text!!, uiGradient, QYCTextMode.BOTH
                    )
                } else {
                    // The request text is captured so the callback can tell whether the mark was
                    // rebound while loading. A result for stale data is ignored.
                    val requestText = markData?.text
                    ImageLoader.loadImage(
                        parent.context,
                        requestText,
                        object : AbstractImageLoader.ImageListener {
                            override fun onErrorResponse(code: Int) {
                                // 加载失败回调
                            }

                            override fun onSuccessResponse(bitmap: Bitmap?, url: String?) {
                                // 加载成功回调
                                if (bitmap != null && markData?.markType == 4 && markData?.text == requestText) {
                                    this@ImageMarkView.bitmap = bitmap
                                    setSize(
                                        Sizing.obtainFromCss("36px").size.toInt(),
                                        Sizing.obtainFromCss("36px").size.toInt(),
                                        true
                                    )
                                }
                            }
                        }
                    )
                    // Returning here skips the synchronous assignment below. Bitmap and size are
                    // set only inside onSuccessResponse.
                    return
                }
            }

            8 -> {
                if (markData?.text != "base_addition_on" && markData?.text != "base_addition") {
                    return
                }
                var drawable: Drawable? = null
                if (markData?.text == "base_addition_on") {
                    drawable = GradientBitmapUtils.loadDrawable(parent.context, "base_addition_on")
                    drawable?.setTint(0xFF00D157.toInt())
                }
                if (markData?.text == "base_addition") {
                    drawable = GradientBitmapUtils.loadDrawable(parent.context, "base_addition")
                    // -0x1 is 0xFFFFFFFF, opaque white. The on-state tint 0xFF00D157 is also fully
                    // opaque.
                    drawable?.setTint(-0x1)
                }
                if (drawable == null) {
                    return
                }
                currentBitmap = GradientBitmapUtils.drawableToBitmap(drawable)
            }

            else -> return
        }
        bitmap = currentBitmap
        setSize(Sizing.obtainFromCss("36px").size.toInt(), Sizing.obtainFromCss("36px").size.toInt(), true)
    }

    override fun drawMark(canvas: Canvas) {
        val bitmap = bitmap ?: return
        val bitmapWidth = bitmap.width
        val bitmapHeight = bitmap.height
        if (bitmapHeight <= 0 || bitmapHeight <= 0) {
            return
        }
        if (bitmap.isRecycled) {
            return
        }
        markData?.let {
            // The scale is recomputed only when bitmap and mark sizes differ. For example, a
            // 72-pixel-wide bitmap in a 36-pixel-wide mark gives a horizontal scale of 0.5.
            if (bitmapWidth != markWidth || bitmapHeight != markHeight) {
                //重新计算
                val scaleWidth = markWidth.toFloat() / bitmapWidth
                val scaleHeight = markHeight.toFloat() / bitmapHeight
                mMatrix.reset()
                mMatrix.setScale(
                    scaleWidth, scaleHeight
                )
            }
            // Drawn at the canvas origin with the shared companion paint; render has already
            // translated the canvas to the mark's position.
            canvas.drawBitmap(bitmap, mMatrix, mBgPaint)
        }
    }

}
