/*
 * Fetches image bytes for a URL through HttpRequester and decodes them with BitmapFactory. Bitmaps
 * are kept in an LruCache keyed by URL. The asynchronous path runs on a dedicated dispatcher,
 * checks the cache first, and delivers the result or the exception on the main thread. The public
 * callback is wrapped in CachingCallback, so the bitmap is put into the cache again on delivery.
 * The companion exposes one shared instance.
 */
package com.velreren.qyui.richtext.bitmap

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.util.LruCache
import app.common.ResultCallback
import dispatch.DispatcherHolder
import app.check.HttpRequester
import java.io.IOException

open class BitmapLoader : BitmapProcessor {
    /**
     * LruCache's default sizeOf counts entries, so this holds 16 bitmaps whatever their pixel
     * size.
     */
    internal val mmCache: LruCache<String, Bitmap> by lazy { LruCache<String, Bitmap>(16) }

    override fun getCache(url: String): Bitmap? {
        return mmCache.get(url)
    }

    fun load(context: Context, url: String): Bitmap? {
        return onLoad(context, url)?.apply {
            mmCache.put(url, this)
        }
    }

    open fun onLoad(context: Context, url: String): Bitmap? {
        // A null body becomes an IOException. decodeByteArray returns null for data it cannot
        // decode, and then load caches nothing and returns null.
        val imageBytes = HttpRequester.get(url) ?: throw IOException(
                String.format("Image URL %s ,cannot get bitmap", url))
        return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
    }


    open fun onLoad(context: Context, url: String, callback: ResultCallback<Bitmap>) {
        workHandler.post {
            try {
                // This runs on the worker thread. Network and decoding exceptions reach the
                // callback as the error with a null bitmap.
                val bitmap = getCache(url) ?: load(context, url)
                uiHandler.post { callback.onResult(null, bitmap) }
            } catch (e: Exception) {
                uiHandler.post { callback.onResult(e, null) }
            }
        }
    }

    override fun load(context: Context, url: String, callback: ResultCallback<Bitmap?>) {
        onLoad(context, url, CachingCallback(callback, this, url))
    }

    companion object {
        private const val TAG = "BitmapLoader"
        private val workHandler by lazy { DispatcherHolder.createDispatcher("BitmapLoader") }
        private val uiHandler by lazy { Handler(Looper.getMainLooper()) }
        private val bitmapLoader: BitmapProcessor = BitmapLoader()

        val instance: BitmapProcessor
            get() = bitmapLoader
    }
}
