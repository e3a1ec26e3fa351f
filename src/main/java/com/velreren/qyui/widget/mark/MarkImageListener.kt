package com.velreren.qyui.widget.mark

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import java.lang.ref.WeakReference
import org.velreren.basecore.imageloader.AbstractImageLoader
import com.google.android.material.shape.ShapeAppearanceModel
import com.google.android.material.shape.ShapeAppearancePathProvider

/**
 * Receives a loaded mark image and checks that it still belongs to the mark view's current
 * request. It then optionally cuts the bitmap to the border shape and hands it to onBitmapLoaded.
 * The view is held weakly, and the scratch canvas, paint, paths and rects are allocated once per
 * listener and reused by applyMask.
 */
internal class MarkImageListener(
    markView: BaseQYMarkView,
    private val markKey: String?,
    private val shape: ShapeAppearanceModel?,
    private val skipMask: Boolean = false
) : AbstractImageLoader.ImageListener {
    private var markViewRef: WeakReference<BaseQYMarkView>? = WeakReference(markView)

    private val maskCanvas = Canvas()
    private val maskPaint = Paint().apply {
        isAntiAlias = true
        color = Color.WHITE
        // DST_OUT erases destination pixels wherever the path paints, leaving that area
        // transparent.
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
    }
    private val bounds = RectF()
    private val shapePathBuilder = ShapeAppearancePathProvider()
    private val maskPath = Path()
    private val fullRect = RectF()
    private val cornerPath = Path()

    /**
     * Works in place and returns the same bitmap instance. setBitmap throws on an immutable
     * bitmap, and that or any other failure is caught, so the bitmap is returned unmasked.
     */
    private fun applyMask(bitmap: Bitmap): Bitmap {
        return try {
            maskCanvas.setBitmap(bitmap)
            val canvas = maskCanvas
            bounds.left = 0f
            bounds.top = 0f
            bounds.right = bitmap.width.toFloat()
            bounds.bottom = bitmap.height.toFloat()
            //圆角path
            shapePathBuilder.calculatePath(shape, 1f, bounds, cornerPath)
            //角标图形外区域绘制
            maskPath.rewind()
            maskPath.addPath(cornerPath)
            fullRect.set(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
            maskPath.addRect(fullRect, Path.Direction.CCW)
            canvas.drawPath(maskPath, maskPaint)
            bitmap
        } catch (e: Throwable) {
            bitmap
        }
    }

    override fun onErrorResponse(code: Int) {

    }

    override fun onSuccessResponse(bitmap: Bitmap?, url: String?) {
        val view = markViewRef?.get()
        // A blank URL maps to an empty key, which is non-null and still matches. Results of an
        // older request are dropped.
        if (markKey != null && markKey == view?.markKey) {
            if (bitmap != null && !skipMask) {
                applyMask(bitmap)
            }
            view?.onBitmapLoaded(bitmap)
        }
    }

}
