/*
 * Loads corner-mark images into ImageViews, keeps decoded bitmaps in an in-memory map keyed by URL
 * plus style cache key, and works out the mark's display size. loaderImage uses a cached bitmap
 * when one exists; otherwise it starts a download, and IconDownloadListener applies and caches the
 * result only if the view's tag still matches the URL. When the style set gives neither width nor
 * height, adjustViewSize sets the layout size from the Mark on the view. Any side still missing
 * comes from adjustImageMarkSize, which chooses a sizing rule by package type, foldable device, or
 * screen width and density. roundedBitmap clips a bitmap to a rounded rectangle, and
 * asyncRoundedBitmap does the same on ImageViewUtils' executor.
 */
package org.velreren.basecard.v3.mark

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.facebook.drawee.view.SimpleDraweeView
import com.velreren.qyui.component.font.FontSizeHelper
import com.velreren.qyui.screen.ScreenUtils2 as ScreenInfo
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.font.CssFontSizeLevelManager
import density.DensityUtils
import app.devicecheck.DeviceChecks
import org.velreren.basecard.common.utils.ScreenUtils2
import org.velreren.basecard.v3.data.element.Mark
import org.velreren.basecard.v3.utils.ImageViewUtils
import org.velreren.basecore.imageloader.AbstractImageLoader
import org.velreren.context.QyContext
import java.lang.ref.WeakReference
import res.ViewIds
import app.screen.ScreenUtils2 as MarkLimitConfig
import app.screen.PopWrapLauncher
import style.StyleManager

object MarkImageLoader {

    interface RoundedBitmapCallBack {
        fun onBack(bitmap: Bitmap?)
    }

    /**
     * onBack is called on the executor's thread, so a callback that touches views has to move to
     * the UI thread itself.
     */
    fun asyncRoundedBitmap(source: Bitmap?, width: Int, height: Int, radii: FloatArray, roundedBitmapCallBack: RoundedBitmapCallBack) {
        val executorService = ImageViewUtils.getExecutorService()
        executorService.execute {
            val roundedBitmap = roundedBitmap(source, width, height, radii)
            roundedBitmapCallBack.onBack(roundedBitmap)

        }
    }

    /**
     * A null source gives null. A width or height of zero or less falls back to the source's own
     * size. radii follows Path.addRoundRect: eight values, an x and y radius for each corner,
     * clockwise from top-left.
     */
    fun roundedBitmap(source: Bitmap?, width: Int, height: Int, radii: FloatArray): Bitmap? {
        source ?: return null
        var width = width
        var height = height
        if (width <= 0) {
            width = source.width
        }
        if (height <= 0) {
            height = source.height
        }
        //1.创建一个与传入尺寸等同的空bitmap
        val maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        //2.将上面的bitmap作为组件的画布
        val canvas = Canvas(maskBitmap)
        //3.创建画笔，以能够画圆角的形式在空bitmap上面画出组件形状
        val paint = Paint()
        // Anti-aliasing smooths the curved edges of the mask, and that smoothness carries over
        // into the clipped result.
        paint.isAntiAlias = true
        paint.isFilterBitmap = true
        // Used as both source and destination in drawBitmap, so the source is drawn unscaled from
        // its top-left and anything beyond width×height is cut off.
        val rect = Rect(0, 0, width, height)
        val path = Path()
        path.addRoundRect(RectF(0f, 0f,
                width.toFloat(),
                height.toFloat()), radii, Path.Direction.CW)
        //4.在空bitmap上面按照组件形状画一个圆角矩形
        canvas.drawPath(path, paint)
        //设置BlendMode，图像绘制中，SRC_IN表示只绘制与空bitmap重叠部分。对于ImageView来说也就是最终只显示组件裁剪的部分（比如原来是直角，不圆角组件，最终就显示直角，如果组件4个角是圆角，那么最终显示的也就是圆角）
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        //5.在空bitmap的基础上叠加一张原始的组件尺寸的bitmap，即在5的基础上其实还是先擦除空bitmap上面的部分区域然后在绘制正常的组件形状，最终得到的就是原始的bitmap在组件形状上的呈现了
        canvas.drawBitmap(source, rect, rect, paint)
        return maskBitmap
    }

    /**
     * 根据角标图片的原始宽高计算角标的显示宽高
     *
     * @return [宽, 高]
     */
    fun adjustImageMarkSize(context: Context, markWidth: Int, markHeight: Int): IntArray {
        // HD package: height is the default limit converted from dp to px, reduced in proportion
        // above density 2.25, and width keeps the aspect ratio. Example: with a 100 px limit at
        // density 3, height becomes 100*2.25/3 = 75 and a 60×20 mark becomes 225×75.
        if (PopWrapLauncher.isHdPackage()) {

            val qyContext = QyContext.getAppContext()
            val markImgHeITcm = DensityUtils.dipToPixels(qyContext, MarkLimitConfig.getDefaultLimit().toFloat())
            val userDensity = ScreenUtils2.getScreenDensity()

            //用户密度下的最大高度
            var userMaxHe = markImgHeITcm
            if (userDensity > 2.25) {
                userMaxHe =
                    (markImgHeITcm * 2.25 / userDensity).toInt()
            }

            // Integer division, so markHeight must be non-zero.
            return intArrayOf(markWidth * userMaxHe / markHeight, userMaxHe)

        } else if (DeviceChecks.isFoldableDevice(QyContext.getAppContext())) {
            // Only the source aspect ratio is kept; the height comes from the style set, not from
            // the bitmap.
            val markImageHW = markWidth.toFloat() / markHeight
            // 判断是否包含样式表需要用到的 key，用于单独处理 elder 场景
            val h17InfoSet = StyleManager.findStyleSet(context, "card3_image_mark_1")
            val scale = if (CssFontSizeLevelManager.INSTANCE.getDefaultLevel() == CssFontSizeLevelManager.FontSizeLevel.LEVEL_3) MarkElderUtils.ELDER_IMAGE_MARK_SCALE_VALUE else 1f
            // takeIf drops a zero height and the elvis also covers a missing style set, so both
            // cases fall back to 17dp; at font level 3 the result is then multiplied by the elder
            // scale.
            val defaultValue = h17InfoSet?.height?.sizeInt.takeIf {
                it != 0
            } ?: ScreenUtils2.dp2px(17.0f)
            // These shadow the parameters; from here on, markHeight and markWidth are the display
            // size.
            val markHeight = (defaultValue * scale).toInt() // 角标本身
            val markWidth = ((markHeight * markImageHW).toInt()) // 角标本身
            return intArrayOf(markWidth, markHeight)
        } else {
            val screenWidth = ScreenInfo.getScreenWidth()
            if (screenWidth != 0) {
                val density = ScreenInfo.getScreenDensity()
                var reference = 3f
                // The reference density is 3 on screens at least 1080 px wide that are not special
                // devices. Otherwise it is the device density capped at 3, or 2 when density is
                // below 2.
                if (1080 > screenWidth || DeviceChecks.isSpecialDeviceWithContext(context)) {
                    if (density >= 2) {
                        reference = Math.min(density, 3f)
                    } else {
                        // defalut density 2
                        reference = 2f
                    }
                }
                // Each side is divided by the reference, multiplied by density capped at 3.8, and
                // rounded with +0.5. Example: at 1080 px wide and density 4, a 60×20 mark becomes
                // 60/3*3.8+0.5 = 76.5 → 76 by 25.8 → 25.
                val mark = intArrayOf(
                    ((markWidth / reference * Math.min(3.8f, density) + 0.5).toInt()),
                    ((markHeight / reference * Math.min(3.8f, density) + 0.5).toInt())
                )
                return mark
            } else {
                // A screen width of zero means no screen information is available, so the raw size
                // is returned.
                return intArrayOf(markWidth, markHeight)
            }

        }
    }

    fun loaderImage(imageView: ImageView, url: String?, styleSet: StyleSet?) {
        // A null or empty URL hides the view without clearing its current image.
        if (TextUtils.isEmpty(url)) {
            imageView.visibility = View.GONE
            return
        }

        imageView.visibility = View.VISIBLE
        // The style cache key is part of the key, so the same URL under different styles is cached
        // separately; a null style set puts the text "null" into the key.
        val styleKey = "${url}_${styleSet?.styleParseInfo?.cacheKey}"
        val bitmap = bitmapCache[styleKey]
        if (bitmap != null) {
            imageView.tag = url
            setImageViewBitmap(imageView, bitmap)
            if (styleSet?.width == null && styleSet?.height == null) {
                adjustViewSize(imageView, bitmap)
            }
        } else {
            // The tag is set before the download so the listener can reject a response meant for a
            // URL this view no longer shows.
            imageView.tag = url
            ImageViewUtils.loadImage(imageView.context, url, IconDownloadListener(imageView, styleSet, styleKey), true)
        }
    }

    /**
     * A response is applied only if the view's tag still equals the loaded URL, which discards
     * results for a view that has since been bound to another URL.
     */
    private class IconDownloadListener(val view: ImageView, val styleSet: StyleSet?, val cacheKey: String) : AbstractImageLoader.ImageListener {

        private val mViewRef: WeakReference<View>

        init {
            mViewRef = WeakReference(view)
        }

        /**
         * On error the view is hidden and nothing is cached.
         */
        override fun onErrorResponse(code: Int) {
            val view = mViewRef.get() ?: return
            view.visibility = View.GONE
        }

        override fun onSuccessResponse(bitmap: Bitmap, url: String) {
            val view = mViewRef.get() ?: return
            if (url == view.tag) {
                if (styleSet?.width == null && styleSet?.height == null) {
                    adjustViewSize(view, bitmap)
                }
                setImageViewBitmap(this.view, bitmap)
                // Only responses that pass the tag check are cached, under the key built in
                // loaderImage.
                bitmapCache[cacheKey] = bitmap
            }
        }
    }

    private fun setImageViewBitmap(imageView: ImageView, bitmap: Bitmap) {
        if (imageView is SimpleDraweeView) {
            // Fresco's hierarchy takes the image as a drawable; progress 1 marks it fully loaded,
            // and true shows it immediately.
            imageView.hierarchy.setImage(BitmapDrawable(imageView.getResources(), bitmap), 1F, true)
        } else {
            imageView.setImageBitmap(bitmap)
        }
    }

    private fun adjustViewSize(imageView: View, bitmap: Bitmap) {
        val context = imageView.context
        if (imageView.layoutParams != null) {
            val layoutParams = imageView.layoutParams

            // Sizes come first from a Mark stored under ViewIds.F_CONTENT, with icon dp run
            // through font scaling (3XL scaling unless disable3XL) before conversion to px.
            val tag = imageView.getTag(ViewIds.F_CONTENT)
            var width = 0
            var height = 0
            if (tag is Mark) {
                if (tag.icon_width > 0) {
                    val actualDp = FontSizeHelper.scaleFontWithSize(tag.icon_width.toFloat(), 1, true, !tag.disable3XL)
                    width = DensityUtils.dipToPixels(imageView.context, actualDp)
                }

                if (tag.icon_height > 0) {
                    val actualDp = FontSizeHelper.scaleFontWithSize(tag.icon_height.toFloat(), 1, true, !tag.disable3XL)
                    height = DensityUtils.dipToPixels(imageView.context, actualDp)
                }
            }

            // Any side that is still zero, because there is no Mark or its icon size is not
            // positive, is taken from adjustImageMarkSize on the bitmap's dimensions.
            if (width == 0 || height == 0) {
                val bitmapWidth = MarkElderUtils.getBitmapWidth(bitmap)
                val bitmapHeight = MarkElderUtils.getBitmapHeight(bitmap)
                val markSizes = adjustImageMarkSize(context, bitmapWidth, bitmapHeight)

                if (width == 0) {
                    width = markSizes[0]
                }

                if (height == 0) {
                    height = markSizes[1]
                }
            }

            // Layout params are reassigned only on a change, because assigning them requests a new
            // layout.
            if (layoutParams.width != width || layoutParams.height != height) {
                layoutParams.width = width
                layoutParams.height = height
                imageView.layoutParams = layoutParams
            }
        }
        // The view is made visible even when it has no layout params and so was not resized.
        imageView.visibility = View.VISIBLE
    }

    /**
     * Filled by IconDownloadListener and read by loaderImage; the key format is built in
     * loaderImage.
     */
    val bitmapCache = mutableMapOf<String, Bitmap>()
}
