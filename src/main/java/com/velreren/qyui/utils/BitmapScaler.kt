/*
 * Resizes a bitmap toward a target size. When one target is zero or negative, that side is derived
 * from the other side's scale, so the aspect ratio is kept.
 */
package com.velreren.qyui.utils

import android.graphics.Bitmap

object BitmapScaler {
    @JvmStatic
    fun scaleBitmap(bitmap: Bitmap, targetWidth: Int, targetHeight: Int): Bitmap {
        val width = bitmap.width
        val height = bitmap.height
        //scale bitmap if needed;
        if (targetWidth != -1 && targetWidth != width || targetHeight != -1 && targetHeight != height) {
            var newWidth = targetWidth
            var newHeight = targetHeight
            val widthScale = newWidth * 1.0f / width
            val heightScale = newHeight * 1.0f / height
            // For example, a 200x100 source with target (-1, 50) gives heightScale 0.5, so
            // newWidth becomes 100. If both targets are non-positive, the input bitmap is returned
            // as is.
            if (newWidth <= 0) {
                newWidth = (width * heightScale).toInt()
            }
            if (newHeight <= 0) {
                newHeight = (height * widthScale).toInt()
            }
            if (newWidth > 0 && newHeight > 0) {
                return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true)
            }
        }
        return bitmap
    }
}
