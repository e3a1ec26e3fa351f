/*
 * Loads images by URL through ImageLoader and puts the bitmap on an ImageView, optionally cropped
 * to a circle. Every public loader except loadImageWithRetry funnels into loadImageInternal.
 * loadImageInternal either loads into a throwaway view or loads by URL alone, and in both cases
 * hands the result to a listener. loadImageWithRetry instead works off the ImageView's tags and
 * can retry once with a backup URL.
 */
package com.galrivan.iv.ivbase.util

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Log
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import com.galrivan.iv.ivbase.IdRes
import app.startup.DeviceFeatures
import org.velreren.basecore.imageloader.AbstractImageLoader.ImageListener
import org.velreren.basecore.imageloader.ImageLoader

object ImageLoaderHelper {


    @JvmStatic
    fun loadImage(context: Context, imageView: ImageView?, url: String?) {
        // Uses the defaults: no caller listener and no circle, so the default listener sets the
        // plain bitmap on imageView.
        loadImageInternal(context, imageView, url)
    }



    /**
     * 加载图片（可指定监听器）
     *
     * @param context        上下文
     * @param imageView      ImageView 实例
     * @param url            图片URL
     * @param imageListener  图片加载监听器
     */

    @JvmStatic
    fun loadImageWithListener(
        context: Context,
        imageView: ImageView?,
        url: String?,
        imageListener: ImageListener?
    ) {
        // A non-null imageListener replaces the default one, so this helper then never sets
        // anything on imageView itself.
        loadImageInternal(context, imageView, url, imageListener)
    }


    /**
     * Loads with the listener given (or the default one that sets the bitmap on imageView), not
     * cropped to a circle.
     */
    @JvmStatic
    fun loadImageWithDefaults(
        context: Context,
        imageView: ImageView?,
        url: String?,
        imageListener: ImageListener? = null
    ) {
        // Calls the same path as loadImageWithListener; it differs only in letting Kotlin callers
        // omit the listener.
        loadImageInternal(context, imageView, url, imageListener)
    }

    /**
     * 通用图片加载方法
     *
     * @param context        上下文
     * @param imageView      ImageView 实例
     * @param url            图片URL
     * @param imageListener  图片加载监听器（可为 null）
     * @param isCircle       是否设置为圆形
     */

    @JvmStatic
    fun loadImageInternal(
        context: Context,
        imageView: ImageView?,
        url: String?,
        imageListener: ImageListener? = null,
        isCircle: Boolean = false
    ) {
        // Returns without loading or calling any listener when url is null or "".
        if (TextUtils.isEmpty(url) || url == null) return

        // Both branches build the same default listener; they differ only in whether ImageLoader
        // is given a view to load into.
        if (DeviceFeatures.isImageViewLoadingEnabled()) {
            // The load targets this new, unattached 200x200 view, not the caller's imageView,
            // which only receives the bitmap through the default listener.
            val imageView1 = ImageView(context)
            imageView1.layoutParams = ViewGroup.LayoutParams(200, 200)
            ImageLoader.loadImage(
                context,
                url,
                imageView1,
                imageListener ?: object : ImageListener {
                    override fun onErrorResponse(errorCode: Int) {
                        Log.i("QYImageLoader", "onErrorResponse errorCode: $errorCode")
                    }

                    override fun onSuccessResponse(bitmap: Bitmap?, url: String) {
                        if (bitmap != null) {
                            if (isCircle) {
                                val circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(context.resources, bitmap)
                                circularBitmapDrawable.setCircular(true)
                                imageView?.setImageDrawable(circularBitmapDrawable)
                            } else {
                                imageView?.setImageBitmap(bitmap)
                            }
                        }
                    }
                },
                false)
        } else {
            // Loads by URL with no view, so the result reaches imageView only through the
            // listener.
            ImageLoader.loadImage(context, url, imageListener ?: object : ImageListener {
                override fun onErrorResponse(errorCode: Int) {
                    Log.i("QYImageLoader", "onErrorResponse errorCode: $errorCode")
                }

                override fun onSuccessResponse(bitmap: Bitmap?, url: String) {
                    if (bitmap != null) {
                        if (isCircle) {
                            val circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.resources, bitmap)
                            circularBitmapDrawable.setCircular(true)
                            imageView?.setImageDrawable(circularBitmapDrawable)
                        } else {
                            imageView?.setImageBitmap(bitmap)
                        }
                    }
                }
            })
        }
    }

    /**
     * 加载图片，支持错误重试机制（备用URL）
     *
     * @param imageView     ImageView 实例
     */

    @JvmStatic
    fun loadImageWithRetry(imageView: ImageView) {
        // With no backup URL in the view's tag, ImageLoader loads the view directly and no retry
        // happens.
        if (imageView.getTag(IdRes.backupImageUrl) == null) {
            ImageLoader.loadImage(imageView)
        } else {
            ImageLoader.loadImage(imageView, object : ImageListener {
                override fun onErrorResponse(errorCode: Int) {
                    // 尝试加载备用图片URL
                    val tag: Any? = imageView.getTag(IdRes.backupImageUrl)
                    if (tag != null) {
                        val backupUrl = tag as String
                        if (!TextUtils.isEmpty(backupUrl)) {
                            // Makes the backup URL the view's plain tag and clears the backup tag
                            // before recursing. The recursive call then takes the no-backup
                            // branch, so a failing load is retried at most once.
                            imageView.setTag(backupUrl)
                            imageView.setTag(IdRes.backupImageUrl, null)
                            loadImageWithRetry(imageView)
                        }
                    }
                }

                // A success needs no action here; only errors trigger the retry.
                override fun onSuccessResponse(bitmap: Bitmap?, url: String?) {
                }
            })
        }
    }
}
