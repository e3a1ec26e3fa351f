/*
 * Recolours drawables and bitmaps with a linear gradient built from a UIGradient and a text mode.
 * A resource key is resolved to a drawable id, preferring a "vector_"-prefixed name. The drawable
 * is rasterised into an ARGB_8888 bitmap at its intrinsic size. A gradient rectangle is then
 * painted over it with SRC_IN, so only pixels the drawable already covered take the gradient
 * colours and the original silhouette and alpha are kept. loadGradientBitmap chains lookup,
 * loading and tinting, while the other entry points start from a drawable or bitmap the caller
 * already has.
 */
package com.velreren.qyui.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.velreren.qyui.component.attr.QYCTextMode
import com.velreren.qyui.component.token.UIGradient

object GradientBitmapUtils {

    /**
     * The drawable must report a positive intrinsic width and height, since these become the
     * bitmap size. Bounds are set to the whole canvas so the drawable fills it.
     */
    fun drawableToBitmap(drawable: Drawable): Bitmap {
        val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * Maps the orientation to endpoints in bitmap coordinates. TL_BR runs corner to corner
     * downward, BL_TR runs from bottom-left up to top-right, and every other orientation falls
     * back to left-to-right along the top edge. CLAMP repeats the end colours past the endpoints,
     * and positions must be null or match the resolved colour count.
     */
    fun createGradient(bitmapWidth: Int, bitmapHeight: Int, uiGradient: UIGradient, mode: QYCTextMode): LinearGradient {
        return when (uiGradient.orientation) {
            GradientDrawable.Orientation.TL_BR -> LinearGradient(
                0f,
                0f,
                bitmapWidth.toFloat(),
                bitmapHeight.toFloat(),
                uiGradient.resolveColors(mode),
                uiGradient.positions,
                Shader.TileMode.CLAMP
            )

            GradientDrawable.Orientation.BL_TR -> LinearGradient(
                0f,
                bitmapHeight.toFloat(),
                bitmapWidth.toFloat(),
                0f,
                uiGradient.resolveColors(mode),
                uiGradient.positions,
                Shader.TileMode.CLAMP
            )

            else -> LinearGradient(
                0f,
                0f,
                bitmapWidth.toFloat(),
                0f,
                uiGradient.resolveColors(mode),
                uiGradient.positions,
                Shader.TileMode.CLAMP
            )
        }
    }

    /**
     * A missing resource and an exception thrown while loading both come back as null, so callers
     * handle a bad key the same way as an absent one.
     */
    fun loadDrawable(context: Context, resKey: String): Drawable? {
        return try {
            val id = getDrawableResId(context, resKey)
            if (id > 0) {
                ContextCompat.getDrawable(context, id)
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * For example, key "arrow" tries "vector_arrow" and then "arrow", while "vector_arrow" is
     * looked up unchanged both times. An empty key, or a miss on both names (getIdentifier returns
     * 0), gives -1.
     */
    fun getDrawableResId(context: Context, resKey: String): Int {
        if (TextUtils.isEmpty(resKey)) {
            return -1
        }
        val vectorKey = if (!resKey.startsWith("vector_")) "vector_$resKey" else resKey
        val resId = context.resources.getIdentifier(vectorKey, "drawable", context.packageName)
        if (resId > 0) {
            return resId
        }
        val originResId = context.resources.getIdentifier(resKey, "drawable", context.packageName)
        return if (originResId > 0) originResId else -1
    }

    /**
     * Performs the same rasterise-then-tint steps as toGradientDrawable, but returns the bitmap
     * itself instead of wrapping it.
     */
    fun drawGradientOnDrawable(drawable: Drawable, uiGradient: UIGradient, mode: QYCTextMode): Bitmap {
        val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)

        val width: Int = bitmap.width
        val height: Int = bitmap.height

        val gradient: LinearGradient = createGradient(width, height, uiGradient, mode)
        val paint = Paint()
        paint.shader = gradient
        // With SRC_IN, the gradient survives only where the drawable left non-transparent pixels
        // and is scaled by their alpha. Fully transparent areas stay clear.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawRect(0.0f, 0.0f, width * 1.0f, height * 1.0f, paint)
        return bitmap
    }

    /**
     * A null context or an unresolvable key returns null rather than throwing.
     */
    fun loadGradientBitmap(context: Context?, key: String, uiGradient: UIGradient, mode: QYCTextMode): Bitmap? {
        if (context == null) {
            return null
        }
        val drawable = loadDrawable(context, key) ?: return null
        return drawGradientOnDrawable(drawable, uiGradient, mode)
    }

    /**
     * The source is first drawn into a fresh bitmap of the same size, so tinting writes only to
     * the copy and the returned bitmap is a new object.
     */
    fun applyGradientToBitmap(originalBitmap: Bitmap, uiGradient: UIGradient, mode: QYCTextMode): Bitmap? {
        // get original bitmap size
        val width = originalBitmap.width
        val height = originalBitmap.height
        // new empty bitmap
        val configBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // create canvas
        val canvas = Canvas(configBmp)
        // draw originalBitmap to canvas
        canvas.drawBitmap(originalBitmap, 0f, 0f, null)
        // create Paint
        val paint = Paint()
        // create shader
        paint.shader = createGradient(width, height, uiGradient, mode)
        // set paint
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        // draw to gradient bitmap
        canvas.drawRect(0f, 0f, width * 1.0f, height * 1.0f, paint)
        return configBmp
    }

    fun toGradientDrawable(drawable: Drawable, uiGradient: UIGradient, mode: QYCTextMode): Drawable {
        val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)

        val width: Int = bitmap.width
        val height: Int = bitmap.height

        val gradient: LinearGradient = createGradient(width, height, uiGradient, mode)
        val paint = Paint()
        paint.shader = gradient
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawRect(0.0f, 0.0f, width * 1.0f, height * 1.0f, paint)

        // Passing no Resources leaves the BitmapDrawable at the default density instead of the
        // device's.
        return BitmapDrawable(null, bitmap)
    }
}
