/*
 * Static entry points for image loading that wrap each request in a new task object and start it
 * at once. Apart from the shared coroutine scope, nothing is kept between calls.
 */
package com.velreren.qyui.utils

import android.content.Context
import android.widget.ImageView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.Dispatchers
import org.velreren.basecore.imageloader.AbstractImageLoader
import com.google.android.material.shape.ShapeAppearanceModel

object ImageLoadHelper {

    @JvmStatic
    val scope: CoroutineScope = CoroutineScope(SupervisorJob().plus(Dispatchers.Main))

    @JvmStatic
    fun loadImage(context: Context, url: String?, builder: ShapeAppearanceModel?, listener: AbstractImageLoader.ImageListener?) {
        val task = MarkLoadTask(url, listener, builder)
        task.load(context)
    }

    //Display an image with the given options;
    @JvmStatic
    fun displayImage(imageView: ImageView, url: String?, options: DisplayOptions?) {
        displayImageWithFallback(imageView, url, null, options)
    }

    //Display an image with the given options and a fallback image url;
    @JvmStatic
    fun displayImageWithFallback(imageView: ImageView, url: String?, fallback: String?, options: DisplayOptions?) {
        val task = LoaderTask(imageView, url, fallback, options)
        task.load()
    }
}
