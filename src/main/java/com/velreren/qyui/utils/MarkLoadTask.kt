/*
 * Loads a bitmap by url, cuts it to a Material shape and hands it to a caller's listener. load
 * starts the request only when a listener exists. On success the bitmap is scaled to the screen
 * height and masked on a background dispatcher, then delivered on the main thread. The canvas,
 * paint, rects and paths are fields reused by every mask pass.
 */
package com.velreren.qyui.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import com.velreren.qyui.component.QYCContextInit
import com.velreren.qyui.style.unit.Sizing
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.velreren.basecore.imageloader.AbstractImageLoader
import org.velreren.basecore.imageloader.ImageLoader
import com.google.android.material.shape.ShapeAppearanceModel
import com.google.android.material.shape.ShapeAppearancePathProvider

internal class MarkLoadTask(
    private val url: String?,
    private val listener: AbstractImageLoader.ImageListener?,
    private val shapeConfig: ShapeAppearanceModel?
) {
    private val canvas: Canvas = Canvas()
    /**
     * DST_OUT keeps destination pixels only where the drawn source is transparent, so every pixel
     * the mask path covers becomes transparent; the white colour only supplies full alpha.
     */
    private val paint: Paint = Paint().apply {
        isAntiAlias = true
        color = Color.WHITE
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
    }
    private val maskBounds = RectF()
    private val shapeBuilder = ShapeAppearancePathProvider()
    private val maskPath = Path()
    private val bitmapBounds = RectF()
    private val shapePath = Path()
    /**
     * Scales the bitmap to the screen height, then erases the part of it that the mask path
     * covers. A failure while scaling keeps the original size. Any later failure returns the
     * bitmap as it stands, possibly unmasked.
     */
    private fun applyMask(bitmap: Bitmap): Bitmap {
        var resBitmap = bitmap
        try {
            val oriW = resBitmap.width
            val oriH = resBitmap.height
            // 如果截屏尺寸和屏幕尺寸不一致时，先按照屏幕尺寸放大图片
            try {
                val screen = QYCContextInit.Companion.getInstanceLazy().getScreenSize()
                if (screen != null && screen.height > 0) {
                    val height = Sizing.obtain("${screen.height}px").size
                    val matrix = Matrix()
                    // scaleX reduces to height / oriH, the same factor as Y, so the aspect ratio
                    // is kept. For example, with oriW 540, oriH 960 and height 1920, both factors
                    // are 2 and the result is 1080 x 1920.
                    val scaleX = oriW * 1.0f / oriH * height / oriW
                    matrix.postScale(scaleX, height / oriH)
                    resBitmap = Bitmap.createBitmap(
                        resBitmap, 0, 0, oriW, oriH, matrix, false
                    )
                }
            } catch (e: Throwable) {
            }
            // The canvas now draws straight into resBitmap, so the mask changes this bitmap in
            // place.
            canvas.setBitmap(resBitmap)
            val imgW = resBitmap.width
            // 这里需要按图片的真实高度进行计算和填充
            val imgH = resBitmap.height
            // 1、获取目标图片尺寸，并获取Bitmap-绘制Canvas。
            canvas.apply {
                // 2、按配置信息，绘制Bitmap-绘制Canvas上Mask层，保存所有不透明区域的路径Mask 路径
                // 蒙版层叠加，并提供左上及右下两个关联点
                maskBounds.apply {
                    left = 0f
                    top = 0f
                    right = imgW.toFloat()
                    bottom = imgH.toFloat()
                }
                shapeBuilder.apply {
                    // Interpolation 1f applies the shape's corners fully; the outline, sized to
                    // the whole bitmap, is written into shapePath.
                    calculatePath(shapeConfig, 1f, maskBounds, shapePath)
                }
                // 先将Mask对应shape的路径，添加到蒙版层Path
                maskPath.apply {
                    // rewind clears the previous pass's contours, since the path is a shared
                    // field.
                    rewind()
                    addPath(shapePath)
                }

                // 然后，将当前填充的Bitmap所有轮廓描述路径，添加到蒙版层Path
                bitmapBounds.apply {
                    set(
                        0f, 0f, imgW.toFloat(), imgH.toFloat()
                    )
                }
                // The full-bitmap rect is wound counter-clockwise. Together with the shape outline
                // under the path's fill rule, it decides which area gets filled and therefore
                // cleared.
                maskPath.addRect(bitmapBounds, Path.Direction.CCW)
                // 按PorterDuff.Mode.DST_OUT的模式，填充蒙版层Path路径对应的所有不透明区域，可使Bitmap原有轮廓
                // 范围内，与蒙版层Path相交叉的区域裁剪为透明，也就是只保留了非透明路径区域的图层作为蒙板
                drawPath(maskPath, paint)
            }
        } catch (e: Throwable) {

        }
        return resBitmap
    }

    private fun createListener(): AbstractImageLoader.ImageListener {
        return object : AbstractImageLoader.ImageListener {
            override fun onErrorResponse(errorCode: Int) {
                listener?.onErrorResponse(errorCode)
            }

            override fun onSuccessResponse(source: Bitmap?, requestUrl: String?) {
                source ?: return
                ImageLoadHelper.scope.launch(Dispatchers.Main) {
                    withContext(Dispatchers.Default) {
                        try {
                            // Masking runs on Dispatchers.Default. The callback then reports the
                            // task's own url rather than requestUrl.
                            val bitmap = applyMask(source)
                            withContext(Dispatchers.Main) {
                                listener?.onSuccessResponse(bitmap, url)
                            }
                        } catch (e: Exception) {

                        }
                    }
                }

            }

        }
    }

    /**
     * With no listener, nothing is requested, since there would be nowhere to deliver a result.
     */
    fun load(context: Context) {
        listener?.let {
            ImageLoader.loadImage(context, url, createListener())
        }
    }
}
