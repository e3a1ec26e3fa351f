/*
 * Loads an image for a mark and draws it scaled onto the parent's canvas. For type 1 marks,
 * bindData builds a rounded-corner ShapeAppearanceModel from the bound style and passes it with
 * the mark text to MarkImageLoader2. onBitmapLoaded stores the bitmap, works out the target size
 * through updateSize and calls setSize. drawMark paints the stored bitmap through the matrix that
 * updateSize set, so nothing appears before a bitmap arrives.
 */
package com.velreren.qyui.widget.mark

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.Gravity
import android.view.View
import com.velreren.qyui.component.QYCContextInit
import com.velreren.qyui.component.font.FontSizeHelper
import com.velreren.qyui.screen.ScreenUtils2
import app.devicecheck.DeviceChecks
import com.google.android.material.shape.ShapeAppearanceModel
import kotlin.math.min

/**
 * Bitmap mark.
 *
 */
internal open class BitmapMarkView(parent: View) : BaseQYMarkView(parent) {
    private var bitmap: Bitmap? = null

    private var mBuilder = ShapeAppearanceModel.builder()

    private var mark = ShapeAppearanceModel()
    private var hasSize = false

    override fun bindData(data: QYCMark, isVisible: Boolean) {
        if (data.markType == 1) {
            hasSize = this.data?.info?.run {
                offsetX > 0 || offsetY > 0 || scale > 0 || alpha > 0
            } ?: false
            val turnPixel = BaseQYMarkView.roundedCornerTreatment
            // With no style, the top-left, top-right and bottom-right sizes are zero, and the
            // bottom-left size also falls back to zero through the elvis after the if.
            mark = if (this.data?.info == null) {
                mBuilder.setTopLeftCorner(turnPixel)
                    .setTopLeftCornerSize(0f)
                    .setTopRightCorner(turnPixel)
                    .setTopRightCornerSize(0f)
                    .setBottomRightCorner(turnPixel)
                    .setBottomRightCornerSize(0f)
                    .setBottomLeftCorner(turnPixel)
            } else {
                // A size is zeroed when the mark sits flush: gravity START or TOP with zero left
                // and top margins gives 0, otherwise offsetX is used. The next two apply the same
                // rule with END or TOP and START or BOTTOM, taking offsetY and scale.
                val left =
                    if ((this.data?.info?.marginLeft ?: 0) == 0 && (this.data?.info?.marginTop ?: 0) == 0 && this.data?.info?.gravity == Gravity.START or Gravity.TOP) 0f else this.data?.info?.offsetX ?: 0f
                val top =
                    if ((this.data?.info?.marginRight ?: 0) == 0 && (this.data?.info?.marginTop ?: 0) == 0 && this.data?.info?.gravity == Gravity.END or Gravity.TOP) 0f else this.data?.info?.offsetY ?: 0f
                val scale =
                    if ((this.data?.info?.marginLeft ?: 0) == 0 && (this.data?.info?.marginBottom ?: 0) == 0 && this.data?.info?.gravity == Gravity.START or Gravity.BOTTOM) 0f else this.data?.info?.scale ?: 0f
                mBuilder.setTopLeftCorner(turnPixel)
                    .setTopLeftCornerSize(left)
                    .setTopRightCorner(turnPixel)
                    .setTopRightCornerSize(top)
                    .setBottomRightCorner(turnPixel)
                    .setBottomRightCornerSize(scale)
                    .setBottomLeftCorner(turnPixel)
            }.setBottomLeftCornerSize(this.data?.info?.alpha ?: 0f).build()

            MarkImageLoader2.load(parent.context, this, mark, this.data?.text)
        }
    }

    override fun drawMark(canvas: Canvas) {
        bitmap?.let {
            canvas.drawBitmap(it, matrix, bgPaint)
        }
    }

    override fun onBitmapLoaded(loadedBitmap: Bitmap?) {
        bitmap = loadedBitmap
        // A null result clears the bitmap so drawMark paints nothing, and the previous size stays
        // in place.
        loadedBitmap?.let {
            updateSize(it.width, it.height)
            setSize(markWidth, markHeight, true)
        }
    }

    open fun updateSize(srcWidth: Int, srcHeight: Int) {
        val context: Context? = this.parent.context
        if (context != null) {
            val markData: QYCMark? = data
            // The data's width and height are used only when both are positive. They are dp
            // values, scaled by the font helper and then converted to pixels. Otherwise
            // QYCContextInit is asked for a size.
            val size = if (markData == null || markData.width <= 0 || markData.height <= 0) {
                QYCContextInit.getInstance().getMarkSize(
                    context,
                    srcWidth,
                    srcHeight
                )
            } else {
                intArrayOf(
                    ScreenUtils2.dipToPixels(FontSizeHelper.scaleFontDefault(markData.width.toFloat())),
                    ScreenUtils2.dipToPixels(FontSizeHelper.scaleFontDefault(markData.height.toFloat()))
                )
            }
            if (size != null) {
                markWidth = size[0]
                markHeight = size[1]
            } else {
                // no size from the context init, derive it from the screen metrics
                val fallbackSize = makeColorSure(context, srcWidth, srcHeight)
                markWidth = fallbackSize[0]
                markHeight = fallbackSize[1]
            }
        } else {
            markWidth = srcWidth
            markHeight = srcHeight
        }
        matrix.reset()
        // Example: a 60x30 bitmap shown at 90x45 gets scale factors of 1.5 on both axes.
        matrix.setScale(markWidth / srcWidth.toFloat(), markHeight / srcHeight.toFloat())
    }

    companion object {
        /**
         * Divides the source size by a base density and multiplies it by the screen density capped
         * at 4, rounding to the nearest integer. Example: density 4 with base 3 turns width 60
         * into 80.
         */
        fun makeColorSure(
            context: Context,
            srcWidth: Int,
            srcHeight: Int
        ): IntArray {
            val iArr = IntArray(2)
            // A zero screen width means no metrics are available, so the source size is returned
            // unchanged.
            if (ScreenUtils2.getScreenWidth() == 0) {
                iArr[0] = srcWidth
                iArr[1] = srcHeight
            } else {
                val screenDensity: Float = ScreenUtils2.getScreenDensity()
                var floatValue: Float
                // The base is 3 on screens at least 1080 pixels wide unless DeviceChecks flags the
                // device. Otherwise it is the density capped at 3, or 2 below density 2, so
                // density 1.5 turns 60 into 60 / 2 * 1.5 = 45.
                if (ScreenUtils2.getScreenWidth() >= 1080 && !DeviceChecks.isSpecialDeviceWithContext(
                        context
                    )
                ) {
                    floatValue = 3f
                } else if (screenDensity >= 2.0f) {
                    floatValue = min(screenDensity, 3f)
                } else {
                    floatValue = 2f
                }
                iArr[0] = (srcWidth / floatValue * min(4f, screenDensity) + 0.5).toInt()
                iArr[1] = (srcHeight / floatValue * min(4f, screenDensity) + 0.5).toInt()
            }
            return iArr
        }
    }
}
