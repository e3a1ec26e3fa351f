/*
 * Loads an image into an ImageView and shows it only if the view still asks for that image. load
 * tags the view with the url and starts a loader call, using the local cache directory when one is
 * given. The success callback runs the optional processing off the main thread. It then rechecks
 * the tag and sets the drawable on the main thread.
 */
package com.velreren.qyui.utils

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.widget.ImageView
import com.velreren.qyui.component.ViewTagIds
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.velreren.basecore.imageloader.AbstractImageLoader
import org.velreren.basecore.imageloader.ImageLoader

internal class LoaderTask(
    imageView: ImageView,
    private val imageUrl: String?,
    private val localCacheDir: String?,
    private val listener: DisplayOptions?
) {
    /**
     * The listener is held strongly so processing always runs; the view is weakly held, so a
     * pending load never keeps it alive and a cleared reference just skips display.
     */
    private val viewRef = WeakReference(imageView)
    /**
     * Returns a fresh listener on each call. A null bitmap ends it at once. Otherwise the
     * coroutine moves from Main to Default so processing runs off the main thread, then back to
     * Main for setImageDrawable, because views must be touched on the main thread.
     */
    private fun createImageListener(): AbstractImageLoader.ImageListener {
        return object : AbstractImageLoader.ImageListener {
            override fun onErrorResponse(errorCode: Int) {}
            override fun onSuccessResponse(source: Bitmap?, requestUrl: String?) {
                source ?: return
                ImageLoadHelper.scope.launch(Dispatchers.Main) {
                    withContext(Dispatchers.Default) {
                        try {
                            // With no listener, the original bitmap is shown unchanged.
                            val bitmap = listener?.process(source) ?: source
                            val cachedView = viewRef.get()
                            val currentTag = cachedView?.getTag(ViewTagIds.IMAGE_URL)
                            // Only apply the bitmap if the view still shows this url
                            if (currentTag is String && currentTag == imageUrl) {
                                    withContext(Dispatchers.Main) {
                                        // The view is read again because it may have been cleared
                                        // while switching threads; a null just skips display.
                                        viewRef.get()?.setImageDrawable(BitmapDrawable(bitmap))
                                    }
                                }
                        } catch (e: Exception) {
                        }
                    }
                }
            }
        }
    }

    fun load() {
        val cacheView = viewRef.get() ?: return
        // The success path compares against this tag. A later load on the same view with another
        // url therefore makes this load's result be dropped.
        cacheView.setTag(ViewTagIds.IMAGE_URL, imageUrl)
        cacheView.setTag(imageUrl)
        // isEmpty is true for both null and "", so both take the plain loadImage path.
        if (TextUtils.isEmpty(localCacheDir)) {
            ImageLoader.loadImage(cacheView, createImageListener())
        } else {
            ImageLoader.loadImageWithLocalCacheDir(
                cacheView.context,
                imageUrl,
                localCacheDir,
                cacheView,
                createImageListener(),
                true
            )
        }
    }

}
