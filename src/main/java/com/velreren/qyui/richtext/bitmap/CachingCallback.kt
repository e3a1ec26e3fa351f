/*
 * Wraps a callback so that a non-null bitmap is stored in the loader's cache under its URL before
 * the error and bitmap are forwarded unchanged.
 */
package com.velreren.qyui.richtext.bitmap

import android.graphics.Bitmap
import app.common.ResultCallback

class CachingCallback(
    private val callback: ResultCallback<Bitmap?>,
    private val loader: BitmapLoader,
    private val url: String
) : ResultCallback<Bitmap> {
    override fun onResult(e: Exception?, bitmap: Bitmap?) {
        bitmap?.apply {
            loader.mmCache.put(url, this)
        }
        callback.onResult(e, bitmap)
    }
}
