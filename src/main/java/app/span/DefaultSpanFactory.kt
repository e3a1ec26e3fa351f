/*
 * Supplies spans for rich text: empty fixed-width gaps through FixedWidthSpan, and images scaled
 * to the requested size inside a VerticalCenterImageSpan with left and right margins.
 */
package app.span

import android.graphics.Bitmap
import android.text.style.ImageSpan
import android.text.style.ReplacementSpan
import app.config5.AppEnv
import com.velreren.qyui.utils.BitmapScaler

open class DefaultSpanFactory : SpanFactory {

    override fun createReplacementSpan(width: Int): ReplacementSpan {
        return FixedWidthSpan(width)
    }

    override fun createImageSpan(
        width: Int,
        height: Int,
        marginLeft: Int,
        marginRight: Int,
        bitmap: Bitmap
    ): ImageSpan {
        // 缩放到width & height
        val scaledBitmap = BitmapScaler.scaleBitmap(bitmap, width, height)
        // The span needs a Context; the app-wide one from AppEnv is used, so callers do not pass
        // one.
        val imageSpan = VerticalCenterImageSpan(AppEnv.getAppContext(), scaledBitmap)
        imageSpan.setMarginLeft(marginLeft)
        imageSpan.setMarginRight(marginRight)
        return imageSpan
    }
}
